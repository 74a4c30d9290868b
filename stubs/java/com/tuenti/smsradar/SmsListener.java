/*
 * Stand-in for SmsRadar's SmsListener (the device's SMS reader, which no registry serves): what
 * SmsRadar calls for each SMS sent or received.
 */
package com.tuenti.smsradar;

public interface SmsListener {

    void onSmsSent(Sms sms);

    void onSmsReceived(Sms sms);
}
