/*
 * Drives SettingsActivity under Robolectric. One test opens it from MainActivity's menu, saves a
 * number, an operator and both options, opens it again to see them restored, and restarts
 * MainActivity to see the options take effect. The other test enters a number that is refused and
 * then leaves through the toolbar's up arrow. snackbar reads the text of the Snackbar shown on the
 * activity.
 */
package com.calrenix.silex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 2: the Settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends SilexTest {

    @Test
    public void savesTheSettingsAndShowsThemAgain() {
        MainActivity main = start();
        // The shadow records the intent started by the menu click instead of launching the
        // activity.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        // Built from that intent, so the activity starts as the menu would start it.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ((EditText) settings.findViewById(R.id.serverPhoneEditText)).setText(SERVER);
        ((Spinner) settings.findViewById(R.id.operatorSpinner)).setSelection(1);
        ((CheckBox) settings.findViewById(R.id.armStayCheckBox)).setChecked(true);
        ((CheckBox) settings.findViewById(R.id.doorCheckBox)).setChecked(true);
        settings.findViewById(R.id.saveFloatingActionButton).performClick();
        // Draining the looper lets the snackbar appear before its text is read.
        idle();
        assertEquals("All items saved", snackbar(settings));

        // A fresh instance, built without the intent, shows only what was saved.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(SERVER, ((EditText) settings.findViewById(R.id.serverPhoneEditText)).getText().toString());
        assertEquals(1, ((Spinner) settings.findViewById(R.id.operatorSpinner)).getSelectedItemPosition());
        assertTrue(((CheckBox) settings.findViewById(R.id.armStayCheckBox)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.doorCheckBox)).isChecked());

        main = start();
        // With both options ticked, Arm Stay and Door are now visible; MainActivityTest shows Arm
        // Stay as INVISIBLE when they are not ticked.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnArmStay).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnDoor).getVisibility());
    }

    @Test
    public void aWrongNumberSavesNothingAndTheUpArrowCloses() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        EditText serverPhone = settings.findViewById(R.id.serverPhoneEditText);
        shadowOf(settings).setCurrentFocus(serverPhone);   // the user types in the field
        // Four digits, far shorter than SERVER's eleven, make the number wrong.
        serverPhone.setText("0912");
        ((CheckBox) settings.findViewById(R.id.doorCheckBox)).setChecked(true);
        settings.findViewById(R.id.saveFloatingActionButton).performClick();
        idle();
        assertEquals("Wrong Cellphone Number", snackbar(settings));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The door option ticked before the refused save was not stored either, so a wrong number
        // stops the whole save.
        assertTrue(prefs.getAll().isEmpty());

        Toolbar toolbar = settings.findViewById(R.id.toolbar);
        // The up arrow has no id, so the loop clicks every ImageButton child of the toolbar.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        assertTrue(settings.isFinishing());
    }

    private static String snackbar(SettingsActivity activity) {
        // The snackbar's TextView is looked up by the support design library's id.
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }
}
