/*
 * Asks for the six-digit panel password in an AlertDialog built in code and, on Send, hands the
 * password and the command to MessageManager. A single static instance is kept, and getInstance
 * points it at the caller's activity. The dialog and the MessageManager lookup both use the
 * activity from the latest getInstance call. Cancel only closes the dialog.
 */
package com.calrenix.silex.views.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrenix.silex.R;
import com.calrenix.silex.managers.MessageManager;

/**
 * One shared instance, rebound on each getInstance call to the caller's activity, which then hosts
 * the dialog. It asks for the password and sends it with the given command.
 */
public class PasswordDialog {

    private static PasswordDialog dialog;
    private Activity activity;

    /**
     * The first call creates the instance. Later calls keep it and swap in the new activity, so
     * the last activity passed is the one openDialog builds on.
     */
    public static PasswordDialog getInstance(Activity activity){
        if(dialog == null)
            dialog = new PasswordDialog(activity);
        else
            dialog.activity = activity;

        return dialog;
    }

    private PasswordDialog(Activity activity){
        this.activity = activity;
    }

    /**
     * The command keeps its "PW" marker, which send replaces with the password: "#PW#1#" with
     * 123456 gives "#123456#1#".
     */
    public void openDialog(final String command) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Password");

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        final TextView tvPassword = new TextView(activity);
        tvPassword.setText(R.string.password);
        layout.addView(tvPassword);

        final EditText etPassword = new EditText(activity);
        // Number input brings up the numeric keypad, and the password transformation masks the
        // digits as they are typed.
        etPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        layout.addView(etPassword);

        builder.setView(layout);

        builder.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is read when Send is pressed, not when the dialog opens.
                String password = etPassword.getText().toString();
                // Only the length is checked: exactly 6 characters are sent, while "123" or a
                // 7-digit entry only shows the toast. Either way the button has already closed the
                // dialog.
                if(password.length() == 6) {
                    MessageManager.getInstance(activity).send(password, command);
                } else {
                    Toast.makeText(activity, "Password should be 6 Character",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();

    }

}
