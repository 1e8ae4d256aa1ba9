/*
 * Parses an alarm SMS after its two leading characters are removed. Characters 0–9 become the
 * date, characters 11–15 become the time with ":00" appended, and everything after the first
 * newline becomes the content. load instead keeps stored text as the content only.
 */
package com.calrenix.silex.models;

import android.util.Log;

/**
 * <para>
 * Alarm is a SilexMessage that represents an alarm received from
 * the Server.
 * </para>
 */
public class Alarm extends SilexMessage {

    public static final int KIND = 0x2A;

    public Alarm(String message) {
        super(message.substring(2));
    }

    public Alarm(String date, String time, String content) {
        super(date, time, content);
    }

    @Override
    protected void convert(String message) {
        try {
            this.date = message.substring(0, 10);
            this.time = message.substring(11, 16) + ":00";
            // Without a newline, indexOf returns -1, so the content becomes the whole message,
            // date and time included.
            this.content = message.substring(message.indexOf('\n') + 1);
        } catch (Exception e) {
            // A body shorter than 16 characters throws; the error is only logged, and fields not
            // yet assigned keep their earlier values.
            Log.e("HomeAlarm", e.getMessage());
        }
    }

    @Override
    protected void load(String message) {
        this.content = message;
    }

    @Override
    public int getKind() {
        return KIND;
    }
}
