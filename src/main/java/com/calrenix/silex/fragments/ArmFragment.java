/*
 * Shows the alarm panel's command buttons and the latest status message. Each button vibrates
 * briefly and opens a password dialog for one command. On resume the panel is redrawn from the
 * newest stored Incident and Alarm fetched through MessageManager, and other code can push a new
 * message through setSilexMessage on the instance returned by getInstance. The arm-stay and door
 * buttons appear only when their checkboxes were saved as checked in SettingsActivity.
 */
package com.calrenix.silex.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenix.silex.R;
import com.calrenix.silex.managers.MessageManager;
import com.calrenix.silex.models.Alarm;
import com.calrenix.silex.models.Incident;
import com.calrenix.silex.models.PlainText;
import com.calrenix.silex.models.SilexMessage;
import com.calrenix.silex.utils.Commands;
import com.calrenix.silex.views.dialogs.PasswordDialog;

public class ArmFragment extends Fragment {

    /**
     * Assigned by the constructor and by onCreate, so it refers to the most recently constructed
     * or created fragment; null until one exists.
     */
    private static ArmFragment armFragment = null;
    //region arm_init
    public static ArmFragment newInstance() {
        ArmFragment fragment = new ArmFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    //endregion
    public static ArmFragment getInstance() {
        return armFragment;
    }

    public ArmFragment() {
        // Set at construction, before the fragment is attached or has a view.
        ArmFragment.armFragment = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArmFragment.armFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_arm, container, false);
        // onResume repeats this, so checkbox changes saved in the settings screen while this
        // fragment was paused show up on return.
        initButtonStatus(view);
        initAction(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //region Initilize
        initButtonStatus(this.getView());

        Alarm alarm = MessageManager.getInstance(getActivity()).getLastAlarm();
        Incident incident = MessageManager.getInstance(getActivity()).getLastIncident();

        // An incident is always drawn when present; the alarm is drawn over it only if its date
        // plus time text is equal or later. The comparison is lexicographic on the joined strings:
        // with the same date text, incident time "10:00" and alarm time "11:00" compare negative,
        // so the alarm is shown.
        if (incident != null) {
            setIncident(incident);
            if (alarm != null)
                if ((incident.getDate() + incident.getTime()).compareTo(alarm.getDate() + alarm.getTime()) <= 0)
                    setAlarm(alarm);
        } else {
            // Without an incident, the newest alarm, if any, is shown alone.
            if (alarm != null)
                setAlarm(alarm);
        }

        //endregion
    }

    //region Overrides
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * A null message is ignored, and so is any subclass other than these three. Each setter reads
     * getView(), so this needs the fragment's view to exist.
     */
    public void setSilexMessage(SilexMessage message) {
        if (message != null) {
            if (message instanceof PlainText)
                setPlainText((PlainText) message);
            else if (message instanceof Incident)
                setIncident((Incident) message);
            else if (message instanceof Alarm)
                setAlarm((Alarm) message);
        }
    }
    //endregion

    //region Privates
    private void initAction(View view) {
        // Captured once when the listeners are built and used by every click.
        final Activity activity = getActivity();

        ImageView btnSync = view.findViewById(R.id.btnSync);
        btnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get instance of Vibrator from current Context
                Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                // The duration comes from an integer resource and is given in milliseconds.
                v.vibrate(getResources().getInteger(R.integer.SHORT_VIBRATE));

                // Only the command is chosen here; the password prompt and whatever follows it are
                // handled by PasswordDialog.
                PasswordDialog.getInstance(activity).openDialog(Commands.SYNC);
            }
        });

        // The remaining buttons follow the same pattern, each passing its own Commands value.
        ImageView btnArm = view.findViewById(R.id.btnArm);
        btnArm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(getResources().getInteger(R.integer.SHORT_VIBRATE));

                PasswordDialog.getInstance(activity).openDialog(Commands.ARM);
            }
        });

        ImageView btnDisarm = view.findViewById(R.id.btnDisarm);
        btnDisarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(getResources().getInteger(R.integer.SHORT_VIBRATE));

                PasswordDialog.getInstance(activity).openDialog(Commands.DISARM);
            }
        });

        ImageView btnArmStay = view.findViewById(R.id.btnArmStay);
        btnArmStay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(getResources().getInteger(R.integer.SHORT_VIBRATE));

                PasswordDialog.getInstance(activity).openDialog(Commands.ARM_STAY);
            }
        });

        ImageView btnStopDialing = view.findViewById(R.id.btnStopDialing);
        btnStopDialing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(getResources().getInteger(R.integer.SHORT_VIBRATE));

                PasswordDialog.getInstance(activity).openDialog(Commands.STOP_DIALING);
            }
        });

        ImageView btnDoor = view.findViewById(R.id.btnDoor);
        btnDoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(getResources().getInteger(R.integer.SHORT_VIBRATE));

                PasswordDialog.getInstance(activity).openDialog(Commands.DOOR);
            }
        });
    }

    private void initButtonStatus(View view) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        // Both buttons are hidden when their checkbox is unset or was never saved. INVISIBLE keeps
        // their layout space.
        ImageView button = view.findViewById(R.id.btnArmStay);
        // Preferences are read fresh on every call, so a change takes effect the next time this
        // runs.
        button.setVisibility(prefs.getBoolean("arm_stay_checkbox", false) ? ImageView.VISIBLE : ImageView.INVISIBLE);
        button = view.findViewById(R.id.btnDoor);
        button.setVisibility(prefs.getBoolean("door_checkbox", false) ? ImageView.VISIBLE : ImageView.INVISIBLE);
    }

    private void setPlainText(PlainText message) {
        View view = getView();
        ((TextView) view.findViewById(R.id.tvDateTime)).setText(message.getDate() + "\t" + message.getTime());
        view.findViewById(R.id.tvPlainText).setVisibility(TextView.VISIBLE);
        ((TextView) view.findViewById(R.id.tvPlainText)).setText(message.getContent());
    }

    private void setIncident(Incident message) {
        View view = getView();
        ((TextView) view.findViewById(R.id.tvDateTime)).setText(message.getDate() + "\t\t" + message.getTime());
        // States 1, 2 and 3 pick the arm, arm-stay and disarm icons; any other value leaves the
        // previous image in place.
        switch (message.getState()) {
            case 1:
                ((ImageView) view.findViewById(R.id.ivState)).setImageResource(R.drawable.ic_arm_thumb);
                break;
            case 2:
                ((ImageView) view.findViewById(R.id.ivState)).setImageResource(R.drawable.ic_arm_stay_thumb);
                break;
            case 3:
                ((ImageView) view.findViewById(R.id.ivState)).setImageResource(R.drawable.ic_disarm_thumb);
                break;
        }
        view.findViewById(R.id.ivWarning).setVisibility(message.isAlarmed() ? TextView.VISIBLE : TextView.GONE);
        // The electricity icon and the battery text exclude each other: on battery a percent of 75
        // shows "75%", otherwise the icon shows.
        view.findViewById(R.id.ivElectricity).setVisibility(!message.isBattery() ? TextView.VISIBLE : TextView.GONE);
        view.findViewById(R.id.tvBattery).setVisibility(message.isBattery() ? TextView.VISIBLE : TextView.GONE);
        ((TextView) view.findViewById(R.id.tvBattery)).setText(message.getBatteryPercent() + "%");

        // Admin and remote counts are shown only when non-zero; a 0 hides the view even though its
        // text is still set.
        view.findViewById(R.id.tvAdmin).setVisibility(message.getAdmin() != 0 ? TextView.VISIBLE : TextView.GONE);
        ((TextView) view.findViewById(R.id.tvAdmin)).setText(String.valueOf(message.getAdmin()));
        view.findViewById(R.id.tvRemote).setVisibility(message.getRemote() != 0 ? TextView.VISIBLE : TextView.GONE);
        ((TextView) view.findViewById(R.id.tvRemote)).setText(String.valueOf(message.getRemote()));

        // An incident replaces any plain-text message, so the text area is hidden.
        view.findViewById(R.id.tvPlainText).setVisibility(TextView.GONE);
    }

    private void setAlarm(Alarm message) {
        View view = getView();
        ((TextView) view.findViewById(R.id.tvDateTime)).setText(message.getDate() + "\t" + message.getTime());
        // Nothing in this class hides the warning or stop-dialing button again; only a new view
        // from onCreateView resets them to the layout's setting.
        view.findViewById(R.id.ivWarning).setVisibility(TextView.VISIBLE);
        view.findViewById(R.id.btnStopDialing).setVisibility(TextView.VISIBLE);
        view.findViewById(R.id.tvPlainText).setVisibility(TextView.VISIBLE);
        ((TextView) view.findViewById(R.id.tvPlainText)).setText(message.getContent());
    }
    //endregion
}
