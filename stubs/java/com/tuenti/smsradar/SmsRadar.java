/*
 * Stand-in for SmsRadar (the device's SMS reader, which no registry serves and which needs a
 * phone): it keeps the listener and runs SmsRadarService while the app listens, but reads no SMS,
 * so the user types the code.
 */
package com.tuenti.smsradar;

import android.content.Context;
import android.content.Intent;

public class SmsRadar {

    static SmsListener smsListener;

    public static void initializeSmsRadarService(Context context, SmsListener listener) {
        smsListener = listener;
        context.startService(new Intent(context, SmsRadarService.class));
    }

    public static void stopSmsRadarService(Context context) {
        smsListener = null;
        context.stopService(new Intent(context, SmsRadarService.class));
    }
}
