/*
 * Lets the user edit four settings kept in the default SharedPreferences: a server phone number,
 * an operator choice and two checkbox flags. On creation the form is filled from whichever of
 * those keys already exist. The save button validates the phone number and writes all four values
 * in one commit. The keys "server_text", "pref_operator_list", "arm_stay_checkbox" and
 * "door_checkbox" are also read elsewhere; ArmFragment uses the two checkbox keys to show or hide
 * buttons.
 */
package com.calrenix.silex;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

public class SettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The navigation icon closes the activity rather than navigating to a parent, so the up
        // arrow enabled below just returns to the screen that started this one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initialize();
    }

    //region Actions
    public void saveFloatingActionButtonOnClick(View view) {
        // The success snackbar appears only when saveItems validated and committed; a validation
        // failure shows its own message inside saveItems.
        if (saveItems()) {
            Snackbar.make(view, "All items saved", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }
    //endregion

    //region Privates
    private void initialize() {
        // Each widget is set only when its key exists, so on first launch the layout's defaults
        // stay.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.contains("server_text")) {
            EditText serverPhone = findViewById(R.id.serverPhoneEditText);
            serverPhone.setText(prefs.getString("server_text", null));
        }

        if (prefs.contains("pref_operator_list")) {
            Spinner operatorSpinner = findViewById(R.id.operatorSpinner);
            // The operator is stored 1-based (see saveItems), so a stored 1 selects spinner
            // position 0.
            operatorSpinner.setSelection(prefs.getInt("pref_operator_list", 1) - 1);
        }

        if (prefs.contains("arm_stay_checkbox")) {
            CheckBox armStayCheckBox = findViewById(R.id.armStayCheckBox);
            armStayCheckBox.setChecked(prefs.getBoolean("arm_stay_checkbox", false));
        }

        if (prefs.contains("door_checkbox")) {
            CheckBox doorCheckBox = findViewById(R.id.doorCheckBox);
            doorCheckBox.setChecked(prefs.getBoolean("door_checkbox", false));
        }
    }

    private boolean saveItems() {
        boolean isOk = false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();

        EditText serverPhone = findViewById(R.id.serverPhoneEditText);
        String text = serverPhone.getText().toString();
        // The number must be exactly 11 characters starting with "09": "09123456789" passes, a
        // 10-character "9123456789" fails. On failure nothing is written, not even the other three
        // fields, and false is returned.
        if (text.length() == 11 && text.startsWith("09")) {
            editor.putString("server_text", text);

            Spinner operatorSpinner = findViewById(R.id.operatorSpinner);
            // Stored as position + 1, so the first entry saves 1; initialize reverses this.
            editor.putInt("pref_operator_list", operatorSpinner.getSelectedItemPosition() + 1);

            CheckBox armStayCheckBox = findViewById(R.id.armStayCheckBox);
            editor.putBoolean("arm_stay_checkbox", armStayCheckBox.isChecked());

            CheckBox doorCheckBox = findViewById(R.id.doorCheckBox);
            editor.putBoolean("door_checkbox", doorCheckBox.isChecked());

            // commit writes synchronously and reports success, which becomes this method's result.
            isOk = editor.commit();
        } else {
            Snackbar.make(this.getCurrentFocus(), "Wrong Cellphone Number", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
        return isOk;
    }
    //endregion
}
