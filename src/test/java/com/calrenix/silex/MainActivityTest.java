/*
 * Starts MainActivity under Robolectric and checks three things: the tab bar, the Arm tab's status
 * views and the History rows. Messages are stored in MessageManager through setMessage before each
 * start, so the screen shows stored data rather than a received SMS. The two text helpers read a
 * TextView by id, one under an activity and one under a list row.
 */
package com.calrenix.silex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrenix.silex.managers.MessageManager;
import com.calrenix.silex.models.Alarm;
import com.calrenix.silex.models.Incident;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1, 3 and 6: the start, the Arm tab's status and the History tab. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends SilexTest {

    @Test
    public void startsOnTheArmTabWithThreeTabsKeptInStepWithThePages() {
        MainActivity activity = start();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(3, tabs.getTabCount());
        assertEquals("History", tabs.getTabAt(1).getText().toString());
        assertEquals(0, pager.getCurrentItem());
        // start has just created this instance, and getInstance returns it.
        assertSame(activity, MainActivity.getInstance());

        // Selecting a tab and draining the looper moves the pager. setCurrentItem below checks the
        // opposite direction.
        tabs.getTabAt(2).select();
        idle();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        idle();
        assertEquals(1, tabs.getSelectedTabPosition());
        // an empty database gives an empty list
        assertEquals(0, ((ListView) activity.findViewById(R.id.lvMessages)).getCount());
    }

    @Test
    public void armTabShowsTheLastIncidentThenALaterAlarm() {
        // Stored before the activity starts, so the Arm tab shows this incident as soon as it is
        // created.
        MessageManager.getInstance(RuntimeEnvironment.getApplication()).setMessage(new Incident(INCIDENT));
        MainActivity activity = start();
        // Date and time are joined by two tabs here, while a plain text shown in SmsReceiverTest
        // uses one.
        assertEquals("2026/12/16\t\t09:30:00", text(activity, R.id.tvDateTime));
        // The image is compared by the resource it was created from. This incident's state gives
        // ic_arm_thumb.
        assertEquals(R.drawable.ic_arm_thumb, shadowOf(((ImageView) activity.findViewById(R.id.ivState))
                .getDrawable()).getCreatedFromResId());
        // The incident has its battery flag set and carries 85, so the percentage shows.
        // Electricity and warning stay hidden because it is not alarmed.
        assertEquals("85%", text(activity, R.id.tvBattery));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvBattery).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ivElectricity).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ivWarning).getVisibility());
        assertEquals("1", text(activity, R.id.tvAdmin));
        assertEquals("2", text(activity, R.id.tvRemote));
        // Stop Dialing stays hidden while the latest message is this incident.
        assertEquals(View.GONE, activity.findViewById(R.id.btnStopDialing).getVisibility());
        // the options are not ticked in Settings
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnArmStay).getVisibility());

        // A second start shows the alarm stored after the incident: its text, Stop Dialing and the
        // warning icon.
        MessageManager.getInstance(activity).setMessage(new Alarm(ALARM));
        activity = start();
        assertEquals("Burglary in zone 2", text(activity, R.id.tvPlainText));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnStopDialing).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivWarning).getVisibility());
    }

    @Test
    public void historyListsEveryMessageNewestFirstEachRowByItsKind() {
        MessageManager manager = MessageManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setMessage(new Incident(INCIDENT));
        manager.setMessage(new Alarm(ALARM));
        MainActivity activity = start();
        ListView list = activity.findViewById(R.id.lvMessages);
        // Both stored messages are listed. The alarm at 10:00 is newer than the incident at 09:30,
        // so it is row 0.
        assertEquals(2, list.getCount());

        // Each row is built straight from the adapter, with no view to recycle.
        View alarmRow = list.getAdapter().getView(0, null, list);
        // In a row, a newline separates date and time.
        assertEquals("2026/12/16\n10:00:00", text(alarmRow, R.id.tvDateTimeIncident));
        assertEquals("Burglary in zone 2", text(alarmRow, R.id.tvContent));
        assertEquals(View.VISIBLE, alarmRow.findViewById(R.id.ivWarning).getVisibility());
        assertEquals(View.GONE, alarmRow.findViewById(R.id.tvBatteryIncident).getVisibility());

        View incidentRow = list.getAdapter().getView(1, null, list);
        // An incident row hides the content and warning views and shows the battery and state
        // instead.
        assertEquals(View.GONE, incidentRow.findViewById(R.id.tvContent).getVisibility());
        assertEquals(View.GONE, incidentRow.findViewById(R.id.ivWarning).getVisibility());
        assertEquals("85%", text(incidentRow, R.id.tvBatteryIncident));
        assertEquals(R.drawable.ic_arm_thumb, shadowOf(((ImageView) incidentRow
                .findViewById(R.id.ivStateIncident)).getDrawable()).getCreatedFromResId());
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
