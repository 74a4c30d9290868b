/*
 * Stand-in for Google Analytics' Logger (Play services), which can't be had here: it keeps the
 * log level it is given; there is nothing to log.
 */
package com.google.android.gms.analytics;

public class Logger {

    private int logLevel;

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public static final class LogLevel {
        public static final int VERBOSE = 0;

        private LogLevel() {
        }
    }
}
