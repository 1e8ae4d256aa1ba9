/*
 * Robolectric tests that press command buttons, fill the dialogs through SilexTest.answerDialog
 * and compare the last SMS sent to SERVER with the expected text. The expected strings show the
 * command format: the password between hashes, then the code, with starred fields for commands
 * that carry data.
 */
package com.calrenix.silex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 and 7: commands sent by SMS from the Arm tab's buttons and the More tab. */
@RunWith(RobolectricTestRunner.class)
public class CommandsTest extends SilexTest {

    @Test
    public void eachArmTabButtonVibratesAndSendsItsCommandWithThePassword() {
        // Ticking both options makes Arm Stay and Door visible, so all six buttons can be clicked.
        saveSettings(SERVER, 1, true, true);
        MainActivity activity = start();
        int[] buttons = {R.id.btnArm, R.id.btnSync, R.id.btnDisarm, R.id.btnArmStay, R.id.btnStopDialing, R.id.btnDoor};
        // Paired by index with buttons: for example btnSync sends code 50 and btnDoor code 11.
        String[] sent = {"#123456#1#", "#123456#50#", "#123456#3#", "#123456#2#", "#123456#4#", "#123456#11#"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            answerDialog("123456");
            assertEquals(sent[i], lastSms());
        }
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // The shadow keeps only the duration of the last vibration, so this checks the 100 ms of
        // the last press.
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void aShortPasswordOrNoSavedNumberSendsNothing() {
        saveSettings(SERVER, 1, false, false);
        MainActivity activity = start();
        activity.findViewById(R.id.btnArm).performClick();
        // A three-digit password fails the length check, so nothing reaches SERVER.
        answerDialog("123");
        assertNull(lastSms());
        assertEquals("Password should be 6 Character", ShadowToast.getTextOfLatestToast());

        // Putting a null string removes the stored number.
        saveSettings(null, 1, false, false);
        activity = start();
        activity.findViewById(R.id.btnArm).performClick();
        // This time the six-digit password passes the length check, yet nothing is sent, because
        // no number is saved.
        answerDialog("123456");
        assertNull(lastSms());
        assertEquals("Please specify System SIM-Card Number in Settings", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMoreTabChangesThePasswordChargesAndAsksForCredit() {
        saveSettings(SERVER, 1, false, false);
        MainActivity activity = start();
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(2).select();
        idle();

        activity.findViewById(R.id.btnChangePassword).performClick();
        // Fields in order: old password, new password, repeated new password. The two new ones
        // differ here, so nothing is sent.
        answerDialog("123456", "654321", "654322");
        assertNull(lastSms());
        activity.findViewById(R.id.btnChangePassword).performClick();
        answerDialog("123456", "654321", "654321");
        // The old password fills PW, and code 20 is followed by the new password twice, separated
        // by stars.
        assertEquals("#123456#20*654321*654321#", lastSms());

        activity.findViewById(R.id.btnCharge).performClick();
        // Fields in order: the charge code 1234, then the password. The sent text carries 1234
        // after code 60 and 140.
        answerDialog("1234", "123456");
        assertEquals("#123456#60*140*#1234#", lastSms());

        activity.findViewById(R.id.btnCredit).performClick();
        answerDialog("123456");
        assertEquals("#123456#70*140*11#", lastSms());
    }
}
