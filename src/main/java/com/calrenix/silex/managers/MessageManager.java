/*
 * Routes the app's SMS traffic with one configured server number. Outgoing commands are checked
 * against the stored number and handed to SmsSender. Incoming SMS from that number are parsed by
 * their first character into PlainText, Incident or Alarm, stored through MessageSQLiteOpenHelper,
 * pushed to visible fragments, and announced by notification, sound and vibration. A single shared
 * instance is used, and getInstance must be called before anything else. Every getInstance call
 * refreshes the server number from preferences and replaces the held Context. The read methods
 * delegate to the database helper that the first call created.
 */
package com.calrenix.silex.managers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.Toast;

import com.calrenix.silex.MainActivity;
import com.calrenix.silex.R;
import com.calrenix.silex.database.MessageSQLiteOpenHelper;
import com.calrenix.silex.fragments.ArmFragment;
import com.calrenix.silex.fragments.HistoryFragment;
import com.calrenix.silex.models.Alarm;
import com.calrenix.silex.models.Incident;
import com.calrenix.silex.models.PlainText;
import com.calrenix.silex.models.SilexMessage;
import com.calrenix.silex.network.SmsSender;
import com.calrenix.silex.utils.Cryptography;
import com.calrenix.silex.views.dialogs.MessageDialog;

/**
 * <para>
 * MessageManager is a manager that controls and manage the messages (both
 * sending {@link #send(String, String)} and receiving {@link #receive(SmsMessage)}),
 * It also manage the storage of the received messages {@link #setMessage(SilexMessage)}
 * and provide them {@link #getMessages()} by the request, it has some methods to help
 * don't manage all the messages and abandon only {@link Alarm} and {@link Incident}
 * methods to get them individually out of all the messages.
 * MessageManager is a singleton class.
 * </para>
 */
public class MessageManager {

    /**
     * The shared instance, created lazily by getInstance and never reset.
     */
    private static MessageManager messageManager;

    /**
     * Server number read from the "server_text" preference. While it is null, both send methods
     * refuse to send and receive drops every SMS.
     */
    private String server;
    private Context context;
    /**
     * Built once from the Context passed to the first getInstance call; later calls keep it even
     * when they bring another Context.
     */
    private MessageSQLiteOpenHelper dbHelper;

    public static MessageManager getInstance(Context context) {
        String server
                = PreferenceManager.getDefaultSharedPreferences(context).getString("server_text", null);

        // Only the first call builds the instance and its database helper. Later calls overwrite
        // server and context, so a changed preference takes effect on the next getInstance call.
        if (messageManager == null) {
            messageManager = new MessageManager(server, context);
            messageManager.dbHelper = new MessageSQLiteOpenHelper(context);
        } else {
            messageManager.server = server;
            messageManager.context = context;
        }
        return messageManager;
    }

    private MessageManager(String server, Context context) {
        this.server = server;
        this.context = context;
    }

    public String getServer() {
        return server;
    }

    /**
     * sends ARM, DISARM and ... statics commands to the server
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean send(String text) {
        boolean result;
        // Accepts only an 11-character number starting with "09". Anything else, including null,
        // shows a toast and returns false without sending.
        if (server == null || !server.startsWith("09") || server.length() != 11) {
            result = false;
            Toast.makeText(context, "Please specify " + context.getString(R.string.settings) + " in Settings", Toast.LENGTH_LONG).show();
        } else {
            // Cryptography.encrypt returns its input unchanged, so the whole command goes out as
            // given.
            String encryptedText = Cryptography.encrypt(text);
            SmsSender.getInstance(context).sendMessage(server, encryptedText);
            result = true;
        }
        return result;
    }

    /**
     * this method is to send commands such as CHANGE THE PASSWORD, ...
     * commands that should include some data and the password should be encrypted
     */
    public boolean send(String password, String text) {
        boolean result;
        if (server == null || !server.startsWith("09") || server.length() != 11) {
            result = false;
            Toast.makeText(context, "Please specify System SIM-Card Number in Settings", Toast.LENGTH_LONG).show();
        } else {
            String encryptedPassword = Cryptography.encrypt(password);
            // Only the first "PW" is replaced, and the rest of the text is sent as is. For
            // example, Commands.ARM "#PW#1#" with password "1234" becomes "#1234#1#". In
            // Commands.PASSWORD the first match is the leading PW, so the NEWPW parts stay
            // untouched.
            String message = text.replaceFirst("PW", encryptedPassword);
            SmsSender.getInstance(context).sendMessage(server, message);
            result = true;
        }
        return result;
    }

    /**
     * receive a server message and do the proper actions; as open activities, notifications and ...
     */
    public void receive(SmsMessage smsMessage) {
        String sender = smsMessage.getOriginatingAddress();
        // PhoneNumberUtils.compare tolerates formatting differences between the stored number and
        // the sender address. SMS from any other sender, or any SMS when no server is set, are
        // dropped before parsing.
        if (server == null || sender == null || !PhoneNumberUtils.compare(server, sender)) {
            return;
        }

        String shortText, longText;
        SilexMessage silexMessage = null;

        // The first character of the body selects the message kind by comparison with each class's
        // KIND constant; each constructor strips its own prefix.
        switch (smsMessage.getMessageBody().charAt(0)) {
            case PlainText.KIND:
                silexMessage = new PlainText(smsMessage.getMessageBody());
                shortText = "Message";
                longText = silexMessage.getContent();
                break;
            case Incident.KIND:
                silexMessage = new Incident(smsMessage.getMessageBody());
                shortText = "Update";
                longText = "App has been synchronized";
                break;
            case Alarm.KIND:
                silexMessage = new Alarm(smsMessage.getMessageBody());
                shortText = "Danger";
                longText = "Alarm";
                break;
            // Unrecognised kinds are shown in a dialog and still notified with the raw body, but
            // they are never stored.
            default:
                shortText = "message";
                longText = smsMessage.getMessageBody();
                // show any other message in a dialog
                MessageDialog messageDialog = MessageDialog.getInstance(context);
                messageDialog.openDialog(smsMessage.getMessageBody());
                break;
        }

        // Only parsed kinds are stored and then passed on; fragments that are missing or not
        // visible are left alone.
        if (silexMessage != null) {
            // store the message
            setMessage(silexMessage);
            // update the ArmFragment if visible
            ArmFragment armFragment = ArmFragment.getInstance();
            if (armFragment != null && armFragment.isVisible()) {
                armFragment.setSilexMessage(silexMessage);
            }
            // update the HistoryFragment if visible
            HistoryFragment historyFragment = HistoryFragment.getInstance();
            if (historyFragment != null && historyFragment.isVisible()) {
                historyFragment.loadIncidents();
            }
        }

        /* Notification */
        try {

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher).setTicker(shortText)
                    .setWhen(System.currentTimeMillis());

            Intent notificationIntent = new Intent(context, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front instead of
            // stacking a new one.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 and no flags, so the same PendingIntent is reused for every
            // notification.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

            Notification notification = builder.setContentTitle("Silex")
                    .setContentText(longText).setContentIntent(contentIntent).build();

            // Auto-cancel removes the notification once it is tapped. The fixed id 0 in notify
            // makes each new message replace the previous notification rather than add another.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(0, notification);

        } catch (Exception e) {
            // Any failure while building or posting the notification is only logged, so the sound
            // and vibration still run.
            Log.w(MainActivity.class.getName(), e.getMessage());
        }

        // Sound and vibration share one try block. A failure in either is swallowed silently, and
        // a failure in the sound also skips the vibration.
        try {
            /* Ringtone */
            MediaPlayer mp = MediaPlayer.create(context, Settings.System.DEFAULT_NOTIFICATION_URI);
            // MediaPlayer.create returns null when the default notification sound can't be
            // prepared, and playback is skipped in that case.
            if (mp != null) {
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // The player is released when playback completes, since no reference to it
                        // is kept.
                        mediaPlayer.release();
                    }
                });
                mp.start();
            }

            /* Vibrate */
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates for 1000 milliseconds.
            v.vibrate(1000);
        } catch (Exception e) {
        }
    }

    /**
     * get the last Incident stored in the MessageSQLiteOpenHelper
     */
    public Incident getLastIncident() {
        // Delegates to the helper built by the first getInstance call.
        return dbHelper.getLastIncident();
    }

    public Alarm getLastAlarm() {
        return dbHelper.getLastAlarm();
    }

    /**
     * gets all the stored messages
     */
    public SilexMessage[] getMessages() {
        return dbHelper.getMessages();
    }

    /**
     * stores a SilexMessage in the MessageSQLiteOpenHelper
     */
    public void setMessage(SilexMessage message) {
        dbHelper.setMessage(message);
    }

}
