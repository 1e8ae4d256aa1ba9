/*
 * Shared base of the Robolectric tests. Static fields outlive a test within one run, so before
 * each test it clears the MessageManager and SmsSender instances and the record of the last SMS
 * sent. The helpers then do what a user or the phone would: store settings, start MainActivity,
 * drain the main looper, answer the latest dialog, read the last SMS sent to SERVER and deliver an
 * incoming SMS as a broadcast. The sample bodies cover the three message kinds that MessagesTest
 * parses.
 */
package com.calrenix.silex;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calrenix.silex.managers.MessageManager;
import com.calrenix.silex.network.SmsSender;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Base of the tests: resets the app's singletons, which outlive one Robolectric test, and does
 * what a user or the phone does.
 */
public abstract class SilexTest {

    protected static final String SERVER = "09123456789";
    /**
     * MessagesTest expects this body to give id 1, type 1, state 1, admin 1, remote 2, battery 85
     * and the time 2026/12/16 09:30:00.
     */
    protected static final String INCIDENT = "1" + "00001" + "01" + "1" + "20261216093000" + "1" + "02" + "0" + "1" + "85";
    /**
     * The content starts after the newline, so " zone" on the date line is not part of it.
     */
    protected static final String ALARM = "*0" + "2026/12/16 10:00" + " zone\n" + "Burglary in zone 2";
    /**
     * The content follows the space after the minute.
     */
    protected static final String PLAIN_TEXT = "00" + "2026/12/16 11:00" + " " + "Battery low";

    @Before
    public void resetSingletons() {
        // The fields are set by name through reflection. A null makes the next getInstance build a
        // new instance.
        ReflectionHelpers.setStaticField(MessageManager.class, "messageManager", null);
        ReflectionHelpers.setStaticField(SmsSender.class, "smsSender", null);
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    protected static void saveSettings(String server, int operator, boolean armStay, boolean door) {
        // commit writes synchronously, so an activity started right after reads these values.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_text", server).putInt("pref_operator_list", operator)
                .putBoolean("arm_stay_checkbox", armStay).putBoolean("door_checkbox", door)
                .commit();
    }

    protected static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work that startup posted to the main looper, such as fragment transactions, before
        // the test looks at the views.
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the latest dialog's fields in order and presses Send. */
    protected static void answerDialog(String... values) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup layout = (ViewGroup) shadowOf(dialog).getView();
        int next = 0;
        // EditTexts are filled in layout order, one value each. Passing fewer values than there
        // are fields makes the index run past the array.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof EditText)
                ((EditText) child).setText(values[next++]);
        }
        // Send is the positive button.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The text of the last SMS sent to the panel, or null when none went to it. */
    protected static String lastSms() {
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // An SMS sent to any number other than SERVER counts as none.
        return sms == null || !SERVER.equals(sms.getDestinationAddress()) ? null : sms.getText();
    }

    /** Delivers an SMS as the phone does: an SMS_RECEIVED broadcast with a UCS-2 SMS-DELIVER PDU. */
    protected static void deliverSms(String from, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // "+989123456789" leaves twelve digits, an even count, so every pair below is complete.
        String digits = from.substring(1);   // an international number with an even digit count
        pdu.write(0x00);                     // no service centre address
        pdu.write(0x04);                     // SMS-DELIVER
        // The address length counts digits, not bytes.
        pdu.write(digits.length());
        pdu.write(0x91);                     // international
        for (int i = 0; i < digits.length(); i += 2)
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        pdu.write(0x00);                     // protocol identifier
        pdu.write(0x08);                     // UCS-2
        pdu.write(new byte[]{0x62, 0x21, 0x61, (byte) 0x90, 0x03, 0x00, 0x00}, 0, 7);
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // For UCS-2 the length counts bytes, two per character of these bodies.
        pdu.write(text.length);
        pdu.write(text, 0, text.length);

        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // getMessagesFromIntent reads the "pdus" and "format" extras.
        intent.putExtra("pdus", new Object[]{pdu.toByteArray()});
        intent.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Drains the looper so that the receiver and the screen updates have run before the test
        // checks them.
        idle();
    }
}
