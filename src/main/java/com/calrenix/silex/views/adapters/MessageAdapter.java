/*
 * Turns an array of SilexMessage objects into list rows, inflating one adapter_message row per
 * item. getView fills in the date and time that every kind shares. It then switches on getKind to
 * one of three private overloads, which cast the message to Alarm, PlainText or Incident and show
 * or hide that kind's icons and text fields. The array given to the constructor is kept and read
 * by position, so its order is the row order.
 */
package com.calrenix.silex.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenix.silex.R;
import com.calrenix.silex.models.Alarm;
import com.calrenix.silex.models.Incident;
import com.calrenix.silex.models.PlainText;
import com.calrenix.silex.models.SilexMessage;

public class MessageAdapter extends ArrayAdapter<SilexMessage> {

    private final Context context;
    /**
     * This is the same array handed to the ArrayAdapter superclass; getView indexes it directly,
     * so position must lie within its length.
     */
    private final SilexMessage[] list;

    public MessageAdapter(Context context, SilexMessage[] list) {
        super(context, R.layout.adapter_message, list);
        this.context = context;
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SilexMessage message = list[position];
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call, so each overload starts from the layout's default
        // visibility rather than from another message's settings.
        View view = inflater.inflate(R.layout.adapter_message, parent, false);

        TextView tvTitle = view.findViewById(R.id.tvDateTimeIncident);
        // Date and time are joined with a newline so they show on two lines in one text view.
        tvTitle.setText(message.getDate() + "\n" + message.getTime());

        // A kind matching none of the three cases returns the row with only the date and time set.
        switch (message.getKind()) {
            case Alarm.KIND:
                view = getView(view, (Alarm) message);
                break;
            case PlainText.KIND:
                view = getView(view, (PlainText) message);
                break;
            case Incident.KIND:
                view = getView(view, (Incident) message);
                break;
        }
        return view;
    }

    /**
     * Plain text shows only its content; the warning, state, electricity, battery, admin and
     * remote widgets are all hidden.
     */
    private View getView(View view, PlainText message) {
        ((TextView) view.findViewById(R.id.tvContent)).setText(message.getContent());
        view.findViewById(R.id.ivWarning).setVisibility(View.GONE);
        view.findViewById(R.id.ivStateIncident).setVisibility(View.GONE);
        view.findViewById(R.id.ivElectricityIncident).setVisibility(View.GONE);
        view.findViewById(R.id.tvBatteryIncident).setVisibility(View.GONE);
        view.findViewById(R.id.tvAdminIncident).setVisibility(View.GONE);
        view.findViewById(R.id.tvRemoteIncident).setVisibility(View.GONE);
        return view;
    }

    private View getView(View view, Incident incident) {
        // Incidents have no content text, since the state icon and status widgets stand in for it.
        // A state outside 1 to 3 leaves the state icon with whatever image the layout gives it.
        view.findViewById(R.id.tvContent).setVisibility(View.GONE);

        // incident states: 1 arm, 2 arm stay, 3 disarm
        switch (incident.getState()) {
            case 1:
                ((ImageView) view.findViewById(R.id.ivStateIncident))
                        .setImageResource(R.drawable.ic_arm_thumb);
                break;
            case 2:
                ((ImageView) view.findViewById(R.id.ivStateIncident))
                        .setImageResource(R.drawable.ic_arm_stay_thumb);
                break;
            case 3:
                ((ImageView) view.findViewById(R.id.ivStateIncident))
                        .setImageResource(R.drawable.ic_disarm_thumb);
                break;
        }

        // Exactly one power view shows: the electricity icon when not on battery, otherwise the
        // battery text, so a percent of 80 shows as "80%".
        view.findViewById(R.id.ivElectricityIncident).setVisibility(
                !incident.isBattery() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.tvBatteryIncident).setVisibility(
                incident.isBattery() ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.tvBatteryIncident))
                .setText(incident.getBatteryPercent() + "%");
        // Admin and remote numbers are written even when zero, but their views stay hidden unless
        // the value is nonzero.
        view.findViewById(R.id.tvAdminIncident).setVisibility(
                incident.getAdmin() != 0 ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.tvAdminIncident))
                .setText(String.valueOf(incident.getAdmin()));
        view.findViewById(R.id.tvRemoteIncident).setVisibility(
                incident.getRemote() != 0 ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.tvRemoteIncident))
                .setText(String.valueOf(incident.getRemote()));
        view.findViewById( R.id.ivWarning).setVisibility(
                incident.isAlarmed() ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Alarms show their content with the warning icon forced visible and all incident widgets
     * hidden.
     */
    private View getView(View view, Alarm message) {
        ((TextView) view.findViewById(R.id.tvContent)).setText(message.getContent());
        view.findViewById(R.id.ivWarning).setVisibility(View.VISIBLE);
        view.findViewById(R.id.ivStateIncident).setVisibility(View.GONE);
        view.findViewById(R.id.ivElectricityIncident).setVisibility(View.GONE);
        view.findViewById(R.id.tvBatteryIncident).setVisibility(View.GONE);
        view.findViewById(R.id.tvAdminIncident).setVisibility(View.GONE);
        view.findViewById(R.id.tvRemoteIncident).setVisibility(View.GONE);
        return view;
    }
}
