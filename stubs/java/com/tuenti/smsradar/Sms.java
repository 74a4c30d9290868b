/*
 * Stand-in for SmsRadar's Sms (the device's SMS reader, which no registry serves): one SMS, its
 * address and its text.
 */
package com.tuenti.smsradar;

public class Sms {

    private final String address;
    private final String msg;

    public Sms(String address, String msg) {
        this.address = address;
        this.msg = msg;
    }

    public String getAddress() {
        return address;
    }

    public String getMsg() {
        return msg;
    }
}
