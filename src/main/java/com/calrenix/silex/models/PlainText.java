/*
 * Parses a plain-text SMS after its two leading characters are removed. Characters 0–9 are the
 * date and characters 11–15 the time, with ":00" appended. The content starts at index 17. load
 * instead takes stored text as the content without re-parsing it.
 */
package com.calrenix.silex.models;

import android.util.Log;

/**
 * <para>
 * PlainText is a SilexMessage derived class that only represents
 * a message that has received from the Server.
 * </para>
 */
public class PlainText extends SilexMessage {

    /** the code for the PlainText type */
    public static final int KIND = 0x30;

    public PlainText(String message) {
        super(message.substring(2));
    }

    public PlainText(String date, String time, String content) {
        super(date, time, content);
    }

    @Override
    protected void convert(String message) {
        try {
            this.date = message.substring(0, 10);
            this.time = message.substring(11, 16) + ":00";
            // Index 17 skips the date (0–9), a separator (10), the time (11–15) and a separator
            // (16). A body of exactly 17 characters gives empty content, and a shorter one throws
            // and is only logged.
            this.content = message.substring(17);
        } catch (Exception e) {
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
