/*
 * Shows a change-password dialog with old, new and confirm fields and, when they pass its checks,
 * sends a password command through MessageManager along with the old password. getInstance keeps
 * one instance and rebinds it to the calling activity. The command is Commands.PASSWORD with its
 * "NEWPW" token replaced by the new password.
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
import com.calrenix.silex.utils.Commands;

public class NewPasswordDialog {

    private static NewPasswordDialog dialog;
    private Activity activity;

    public static NewPasswordDialog getInstance(Activity activity){
        if(dialog == null)
            dialog = new NewPasswordDialog(activity);
        else
            dialog.activity = activity;

        return dialog;
    }

    private NewPasswordDialog(Activity activity){
        this.activity = activity;
    }

    public void openDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Change Password");

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        final TextView tvOldPassword = new TextView(activity);
        tvOldPassword.setText(R.string.old_password);
        layout.addView(tvOldPassword);

        final EditText etOldPassword = new EditText(activity);
        etOldPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Only the old password is masked; the new and confirm fields show their digits.
        etOldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        layout.addView(etOldPassword);

        final TextView tvNewPassword = new TextView(activity);
        tvNewPassword.setText(R.string.new_password);
        layout.addView(tvNewPassword);

        final EditText etNewPassword = new EditText(activity);
        etNewPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(etNewPassword);

        final TextView tvConfirmPassword = new TextView(activity);
        tvConfirmPassword.setText(R.string.confirm_password);
        layout.addView(tvConfirmPassword);

        final EditText etConfirmPassword = new EditText(activity);
        etConfirmPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(etConfirmPassword);

        builder.setView(layout);

        builder.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String oldPassword = etOldPassword.getText().toString();
                String newPassword = etNewPassword.getText().toString();
                String confirmPassword = etConfirmPassword.getText().toString();
                // Old and new must both be exactly 6 characters and confirm must equal new, which
                // also fixes its length. For example old 123456, new 654321, confirm 654321 sends,
                // while a confirm of 65432 shows the toast.
                if(oldPassword.length() == 6 && newPassword.length() == 6
                        && newPassword.equals(confirmPassword)) {
                    String message = Commands.PASSWORD;
                    message = message.replace("NEWPW", newPassword);
                    // The old password is MessageManager's first argument and the command carrying
                    // the new one is the second.
                    MessageManager.getInstance(activity).send(oldPassword, message);
                } else {
                    Toast.makeText(activity, "Password should be 6 Character \n Passwords should match",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only dismisses the dialog; nothing is sent.
                dialog.cancel();
            }
        });

        builder.show();

    }

}
