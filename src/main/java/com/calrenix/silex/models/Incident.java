/*
 * Decodes an incident SMS, after one leading character is removed, as fixed-width digit fields.
 * These are the id, type, state, a date and time, admin, remote, alarm and battery flags, and a
 * battery percentage. The raw text is kept as content. load re-parses it the same way, so an
 * incident rebuilt from its content regains every field.
 */
package com.calrenix.silex.models;

import android.util.Log;

/**
 * <para>
 * Incident is a SilexMessage derived class that represents an Incident
 * that has received from the Server.
 * </para>
 */
public class Incident extends SilexMessage {

    public static final int KIND = 0x31;

    private int id;
    private int type;
    private int state;
    private int admin;
    private int remote;
    private boolean alarmed;
    private boolean battery;
    private int batteryPercent;

    public Incident(String message) {
        super(message.substring(1));
    }

    public Incident(String date, String time, String content) {
        super(date, time, content);
    }

    @Override
    protected void convert(String message) {
        try {
            // Content is set before any parsing so that it survives a malformed message; a full
            // parse needs at least 29 characters.
            this.content = message;
            // Positions are 0–4 id, 5–6 type, 7 state, 8–21 date and time, 22 admin, 23–24 remote,
            // 25 alarm flag, 26 battery flag and 27–28 battery percent.
            this.id = Integer.parseInt(message.substring(0, 5));

            this.type = Integer.parseInt(message.substring(5, 7));
            this.state = Integer.parseInt(message.substring(7, 8));

            // Digits 8–15 are grouped 4/2/2 with slashes and digits 16–21 as 2/2/2 with colons, so
            // "12345678" at 8–15 becomes "1234/56/78".
            this.date = message.substring(8, 12) + "/" + message.substring(12, 14) + "/" + message.substring(14, 16);
            this.time = message.substring(16, 18) + ":" + message.substring(18, 20) + ":" + message.substring(20, 22);

            this.admin = Integer.parseInt(message.substring(22, 23));
            this.remote = Integer.parseInt(message.substring(23, 25));

            // A flag is true only when its character is "1"; any other character gives false.
            this.alarmed = message.substring(25, 26).equals("1");
            this.battery = message.substring(26, 27).equals("1");
            this.batteryPercent = Integer.parseInt(message.substring(27, 29));

        } catch (Exception e) {
            // A non-digit or a short body stops parsing at the failing field. Later fields stay at
            // their defaults, and the error is only logged.
            Log.e("HomeAlarm", e.getMessage());
        }
    }

    @Override
    protected void load(String message) {
        convert(message);
    }

    public int getKind() {
        return KIND;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getAdmin() {
        return admin;
    }

    public void setAdmin(int admin) {
        this.admin = admin;
    }

    public int getRemote() {
        return remote;
    }

    public void setRemote(int remote) {
        this.remote = remote;
    }

    public boolean isAlarmed() {
        return alarmed;
    }

    public void setAlarmed(boolean alarmed) {
        this.alarmed = alarmed;
    }

    public boolean isBattery() {
        return battery;
    }

    public void setBattery(boolean battery) {
        this.battery = battery;
    }

    public int getBatteryPercent() {
        return batteryPercent;
    }

    public void setBatteryPercent(int batteryPercent) {
        this.batteryPercent = batteryPercent;
    }


}
