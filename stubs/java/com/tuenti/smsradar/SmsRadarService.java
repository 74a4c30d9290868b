/*
 * Stand-in for SmsRadar's SmsRadarService (the device's SMS reader, which no registry serves):
 * the service the manifest declares and SmsRadar starts; with no phone here it reads no SMS.
 */
package com.tuenti.smsradar;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SmsRadarService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
