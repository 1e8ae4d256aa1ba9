/*
 * Sends SMS through the default SmsManager and reports each send and delivery outcome as a toast.
 * One shared instance registers two broadcast receivers when it is built. They listen for the
 * SMS_SENT and SMS_DELIVERED actions that sendMessage attaches as PendingIntents, so the action
 * strings in both places must match. Later getInstance calls only swap the Context used for
 * sending and for toasts.
 */
package com.calrenix.silex.network;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

/**
 * <para>
 * SmsSender has the ability to send SMS messages and receive Status
 * of them from the rightful SMS Gateway.
 * </para>
 */
public class SmsSender {

    private static SmsSender smsSender;

    /**
     * The default SmsManager, taken once when the instance is created.
     */
    private final SmsManager sms = SmsManager.getDefault();
    private Context context;

    private SmsSender(Context context) {
        this.context = context;
        // Receivers are registered once, with the Context given to the first getInstance call.
        registerReceiver();
    }

    public static SmsSender getInstance(Context context) {
        if (smsSender == null) {
            smsSender = new SmsSender(context);
        } else {
            smsSender.context = context;
        }
        return smsSender;
    }

    private void registerReceiver() {

        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";

        // register sms sent receiver
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String text = null;

                // Result codes that are not listed leave text null, so no toast appears.
                switch (getResultCode()) {

                    case Activity.RESULT_OK:
                        text = "Send successfully";
                        break;

                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        text = "General Failure";
                        break;

                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        text = "No Service";
                        break;

                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        text = "Null PDU";
                        break;

                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        text = "Radio off";
                        break;

                }

                if(text != null) {
                    // Uses the outer field rather than the callback's Context, so the toast comes
                    // from the latest Context passed to getInstance.
                    Toast.makeText(SmsSender.this.context, text, Toast.LENGTH_SHORT).show();
                }

            }
        };
        IntentFilter intentFilter = new IntentFilter(SENT);
        context.registerReceiver(broadcastReceiver, intentFilter);

        // register sms delivered receiver
        broadcastReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {

                String text = null;

                switch (getResultCode())
                {
                    case Activity.RESULT_OK:
                        text = "SMS delivered";
                        break;
                    // RESULT_CANCELED is reported as not delivered; other codes show nothing.
                    case Activity.RESULT_CANCELED:
                        text = "SMS not delivered";
                        break;
                }

                if(text != null) {
                    Toast.makeText(SmsSender.this.context, text, Toast.LENGTH_SHORT).show();
                }

            }
        };
        intentFilter = new IntentFilter(DELIVERED);
        context.registerReceiver(broadcastReceiver, intentFilter);

    }

    public void sendMessage(String server, String message) {
        // A null server sends nothing and reports nothing.
        if (server != null) {
            String SENT = "SMS_SENT";
            String DELIVERED = "SMS_DELIVERED";

            // With request code 0 and no flags, repeated calls get the same PendingIntent for each
            // action. The receivers tell outcomes apart only by result code, not by message.
            PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent(SENT), 0);
            PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0, new Intent(DELIVERED), 0);

            // A null service centre address lets the platform use its default.
            sms.sendTextMessage(server, null, message, sentPI, deliveredPI);
            // the message body carries the password, so it is not logged
            Log.v("sms-send: ", "message sent");
        }
    }

}
