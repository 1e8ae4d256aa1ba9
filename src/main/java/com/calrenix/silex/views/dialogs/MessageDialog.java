/*
 * Shows a message in a one-button dialog on the main activity, or as a long toast when that
 * activity is finishing. A single shared instance is kept and its context replaced on each
 * getInstance call.
 */
package com.calrenix.silex.views.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.Toast;

import com.calrenix.silex.MainActivity;

public class MessageDialog {

    private static MessageDialog dialog;
    private Context context;

    public static MessageDialog getInstance(Context context){
        if(dialog == null)
            dialog = new MessageDialog(context);
        else
            dialog.context = context;

        return dialog;
    }

    private MessageDialog(Context context){
        this.context = context;
    }

    public void openDialog(String message) {
        // The dialog is built on MainActivity.getInstance() rather than the stored context, which
        // supplies only the TextView and the toast.
        if(MainActivity.getInstance().isFinishing() == false) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.getInstance());
            builder.setTitle("Message");

            final TextView textView = new TextView(context);
            textView.setText(message);
            builder.setView(textView);

            builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.show();
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

}
