/*
 * Holds command templates whose "PW" is replaced with the password by MessageManager.send(String,
 * String) before sending. Also maps an operator index to credit and charge rule strings.
 */
package com.calrenix.silex.utils;

/**
 * <para>
 * Commands holds the SMS command templates that the Server
 * understands and the operator specific credit and charge rules.
 * </para>
 */
@SuppressWarnings("UnusedDeclaration")
public class Commands {

    public static final String SYNC = "#PW#50#";
    public static final String ARM = "#PW#1#";
    public static final String ARM_STAY = "#PW#2#";
    public static final String DISARM = "#PW#3#";
    public static final String STOP_DIALING = "#PW#4#";
    /**
     * That replacement changes only the first "PW", the one after the leading "#", so the NEWPW
     * parts are left as they are.
     */
    public static final String PASSWORD = "#PW#20*NEWPW*NEWPW#";
    /**
     * CR is not touched by the PW replacement.
     */
    public static final String CREDIT = "#PW#70CR#";
    public static final String CHARGE = "#PW#60CR#";
    public static final String DOOR = "#PW#11#";

    public static String getCreditRule(int operatorIndex) {
        String rule = null;
        // Indexes 1–4 are mapped, and 3 and 4 share the same rule; any other index returns null.
        switch (operatorIndex) {
            case 1:
                rule = "*140*11";
                break;
            case 2:
                rule = "*141*1";
                break;
            case 3:
                rule = "*140";
                break;
            case 4:
                rule = "*140";
                break;
        }

        return rule;
    }

    public static String getChargeRule(int operatorIndex) {

        String rule = null;
        // Same index range as getCreditRule; outside 1–4 the result is null.
        switch (operatorIndex) {
            case 1:
                rule = "*140*#";
                break;
            case 2:
                rule = "*141*";
                break;
            case 3:
                rule = "*140*";
                break;
            case 4:
                rule = "*141*";
                break;
        }

        return rule;
    }

}
