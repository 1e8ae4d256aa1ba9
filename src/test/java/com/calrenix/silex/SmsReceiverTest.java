/*
 * Delivers SMS broadcasts to a running MainActivity and checks what reception leaves behind:
 * stored messages, the Arm and History tabs, the dialog for text of no known format, and the
 * notification with its vibration. Every delivery comes from PANEL except in the last test, whose
 * sender must be ignored.
 */
package com.calrenix.silex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrenix.silex.managers.MessageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Job 5: the panel's replies, delivered as the phone delivers an SMS. */
@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest extends SilexTest {

    /**
     * +98 followed by SERVER without its leading 0. The tests expect this to match the saved
     * number, while +989351112233 does not.
     */
    private static final String PANEL = "+989123456789";

    private MainActivity activity;

    @Before
    public void openTheArmTab() {
        // Operator 1 with both options off, and SERVER saved, so PANEL is accepted.
        saveSettings(SERVER, 1, false, false);
        // the shadow plays the notification sound once it knows the sound's length
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Settings.System.DEFAULT_NOTIFICATION_URI), new ShadowMediaPlayer.MediaInfo(500, 0));
        // Started once per test, so each delivery updates a UI that is already showing.
        activity = start();
    }

    @Test
    public void anIncidentIsStoredShownAndNotified() {
        // One incident refreshes the Arm tab and adds a single History row.
        deliverSms(PANEL, INCIDENT);
        assertEquals("2026/12/16\t\t09:30:00", text(R.id.tvDateTime));
        assertEquals("85%", text(R.id.tvBattery));
        assertEquals(1, ((ListView) activity.findViewById(R.id.lvMessages)).getCount());

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Silex", shadowOf(notification).getContentTitle().toString());
        assertEquals("App has been synchronized", shadowOf(notification).getContentText().toString());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // A received incident vibrates for 1000 ms, against 100 ms for a button press in
        // CommandsTest.
        assertEquals(1000, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void anAlarmOrAPlainTextShowsItsText() {
        deliverSms(PANEL, ALARM);
        assertEquals("Burglary in zone 2", text(R.id.tvPlainText));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivWarning).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnStopDialing).getVisibility());

        // The plain text replaces the alarm's text, and its date line uses a single tab, where an
        // incident uses two.
        deliverSms(PANEL, PLAIN_TEXT);
        assertEquals("Battery low", text(R.id.tvPlainText));
        assertEquals("2026/12/16\t11:00:00", text(R.id.tvDateTime));
        // Both the alarm and the plain text are stored.
        assertEquals(2, MessageManager.getInstance(activity).getMessages().length);
    }

    @Test
    public void anyOtherTextOpensTheMessageDialogAndIsNotStored() {
        // "Hello" matches none of the formats.
        deliverSms(PANEL, "Hello");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog's view is the TextView itself, not a layout.
        assertEquals("Hello", ((TextView) shadowOf(dialog).getView()).getText().toString());
        assertEquals(0, MessageManager.getInstance(activity).getMessages().length);
    }

    @Test
    public void anSmsFromAnotherNumberChangesNothing() {
        // The same incident body, sent from a number other than the saved one.
        deliverSms("+989351112233", INCIDENT);
        assertEquals(0, MessageManager.getInstance(activity).getMessages().length);
        // With no incident stored, the date view stays empty.
        assertEquals("", text(R.id.tvDateTime));
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
