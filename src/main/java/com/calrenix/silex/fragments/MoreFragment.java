/*
 * Builds the More page: three buttons that each open a dialog. The password and charge buttons
 * hand off to NewPasswordDialog and ChargeDialog, which collect their own input. The credit button
 * builds the credit command itself and passes it to PasswordDialog, which asks for the password
 * and sends it. The activity is captured once, when the view is made, so all three listeners use
 * that activity.
 */
package com.calrenix.silex.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrenix.silex.R;
import com.calrenix.silex.utils.Commands;
import com.calrenix.silex.views.dialogs.ChargeDialog;
import com.calrenix.silex.views.dialogs.NewPasswordDialog;
import com.calrenix.silex.views.dialogs.PasswordDialog;

/**
 * Opens the dialogs that change the password, charge the SIM-card and ask for its credit.
 */
public class MoreFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        // Made final so that the anonymous listeners below can use it.
        final Activity activity = getActivity();

        view.findViewById(R.id.btnChangePassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewPasswordDialog.getInstance(activity).openDialog();
            }
        });

        view.findViewById(R.id.btnCharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChargeDialog.getInstance(activity).openDialog();
            }
        });

        view.findViewById(R.id.btnCredit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "CR" becomes the credit rule for the saved operator (default 1), as ChargeDialog
                // builds its message with the charge rule.
                String message = Commands.CREDIT.replace("CR", Commands.getCreditRule(
                        PreferenceManager.getDefaultSharedPreferences(activity)
                                .getInt("pref_operator_list", 1)));
                // The PW marker is still in the message here, and PasswordDialog fills it in. With
                // operator 1 and password 123456, CommandsTest expects "#123456#70*140*11#" to be
                // sent.
                PasswordDialog.getInstance(activity).openDialog(message);
            }
        });
        return view;
    }
}
