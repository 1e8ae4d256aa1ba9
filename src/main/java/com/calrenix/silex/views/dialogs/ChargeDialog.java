/*
 * Shows a dialog asking for a charge code and a six-character password, then sends a charge
 * command through MessageManager. getInstance keeps one shared instance and points it at the most
 * recent activity, so openDialog builds on whichever activity asked last. The command text is
 * Commands.CHARGE with its "CR" token replaced by the operator's charge rule followed by the
 * entered code.
 */
package com.calrenix.silex.views.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrenix.silex.R;
import com.calrenix.silex.managers.MessageManager;
import com.calrenix.silex.utils.Commands;

public class ChargeDialog {

    private static ChargeDialog dialog;
    private Activity activity;

    public static ChargeDialog getInstance(Activity activity){
        // The first call creates the instance; later calls only swap in the new activity.
        if(dialog == null)
            dialog = new ChargeDialog(activity);
        else
            dialog.activity = activity;

        return dialog;
    }

    private ChargeDialog(Activity activity){
        this.activity = activity;
    }

    public void openDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Charge");

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        final TextView tvChargeCode = new TextView(activity);
        tvChargeCode.setText(R.string.charge_code);
        layout.addView(tvChargeCode);

        final EditText etChargeCode = new EditText(activity);
        etChargeCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(etChargeCode);

        final TextView tvPassword = new TextView(activity);
        tvPassword.setText(R.string.password);
        layout.addView(tvPassword);

        final EditText etPassword = new EditText(activity);
        etPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Only the password field is masked; the charge code shows as typed.
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        layout.addView(etPassword);

        builder.setView(layout);

        builder.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String password = etPassword.getText().toString();
                // Only a password of exactly 6 characters is sent; any other length shows a toast
                // instead. The dialog still closes, because AlertDialog buttons dismiss it on
                // click.
                if(password.length() == 6) {
                    SharedPreferences sharedPreferences = PreferenceManager
                            .getDefaultSharedPreferences(activity);
                    String message = Commands.CHARGE;
                    // The operator number comes from the pref_operator_list preference, defaulting
                    // to 1 when unset. Its charge rule is joined to the typed code with no
                    // separator.
                    message = message.replace("CR", Commands.getChargeRule(
                            sharedPreferences.getInt("pref_operator_list", 1))
                            + etChargeCode.getText().toString());
                    // The password travels as its own argument, apart from the command text.
                    MessageManager.getInstance(activity).send(password, message);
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
