/*
 * Splits the SMS broadcast into SmsMessage parts with the platform helper and passes each part, in
 * order, to the shared MessageManager, which decides what the message is.
 */
package com.calrenix.silex.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.calrenix.silex.managers.MessageManager;

/**
 * <para>
 * SmsReceiver takes the SMS_RECEIVED broadcast that the manifest registers it for and hands
 * each of its messages to {@link MessageManager#receive(SmsMessage)}.
 * </para>
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        for (SmsMessage smsMessage : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            // A long SMS arrives as several parts, and each part is handed over on its own,
            // without being joined to the others.
            MessageManager.getInstance(context).receive(smsMessage);
        }
    }

}
