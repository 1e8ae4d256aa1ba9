/*
 * Tests the three message formats and MessageSQLiteOpenHelper without the UI. The first test
 * parses the SilexTest samples into fields. The second feeds bodies that are cut short and expects
 * each constructor to log an error under tag HomeAlarm and leave date null. The third stores mixed
 * messages plus a raw row of an unknown kind, then checks the read order and the last-of-each-kind
 * queries.
 */
package com.calrenix.silex;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calrenix.silex.database.MessageSQLiteOpenHelper;
import com.calrenix.silex.models.Alarm;
import com.calrenix.silex.models.Incident;
import com.calrenix.silex.models.PlainText;
import com.calrenix.silex.models.SilexMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The message formats and the database that the Arm and History tabs read. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends SilexTest {

    @Test
    public void eachFormatParsesIntoItsFields() {
        Incident incident = new Incident(INCIDENT);
        assertEquals(Incident.KIND, incident.getKind());
        // Incident's packed date digits come back in slash form and its time with colons.
        assertEquals("2026/12/16 09:30:00", incident.getDate() + " " + incident.getTime());
        assertEquals(1, incident.getId());
        assertEquals(1, incident.getType());
        assertEquals(1, incident.getState());
        assertEquals(1, incident.getAdmin());
        assertEquals(2, incident.getRemote());
        assertFalse(incident.isAlarmed());
        assertTrue(incident.isBattery());
        assertEquals(85, incident.getBatteryPercent());

        Alarm alarm = new Alarm(ALARM);
        assertEquals("2026/12/16 10:00:00", alarm.getDate() + " " + alarm.getTime());
        assertEquals("Burglary in zone 2", alarm.getContent());

        PlainText plainText = new PlainText(PLAIN_TEXT);
        assertEquals("2026/12/16 11:00:00", plainText.getDate() + " " + plainText.getTime());
        assertEquals("Battery low", plainText.getContent());
    }

    @Test
    public void aBodyTooShortForItsFormatIsLoggedNotThrown() {
        // Same start as INCIDENT, but the date stops after the year.
        assertNull(new Incident("1" + "00001" + "01" + "1" + "2026").getDate());
        assertNull(new Alarm("*0 2026").getDate());
        assertNull(new PlainText("00").getDate());
        // One error per constructor, three in all, and no exception escapes.
        assertEquals(3, ShadowLog.getLogsForTag("HomeAlarm").size());
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("HomeAlarm").get(0).type);
    }

    @Test
    public void theDatabaseGivesMessagesNewestFirstAndTheLastOfEachKind() {
        MessageSQLiteOpenHelper helper = new MessageSQLiteOpenHelper(RuntimeEnvironment.getApplication());
        // A newline follows the minute directly, unlike ALARM's " zone\n", and the body still
        // parses: "08:00" is read back as "08:00:00".
        helper.setMessage(new Alarm("*0" + "2026/12/15 08:00" + "\n" + "Old alarm"));
        helper.setMessage(new Incident(INCIDENT));
        helper.setMessage(new PlainText(PLAIN_TEXT));
        helper.setMessage(new Alarm(ALARM));
        // A second incident, stored later than the first but dated earlier (15 Dec 12:00), with
        // state 3.
        helper.setMessage(new Incident("1" + "00002" + "01" + "3" + "20261215120000" + "0" + "00" + "1" + "0" + "00"));
        // a row of no known kind, newer than every other
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues row = new ContentValues();
        // The kind column holds a character code, and 'A' matches no known kind.
        row.put(MessageSQLiteOpenHelper.COLUMN_KIND, (int) 'A');
        row.put(MessageSQLiteOpenHelper.COLUMN_DATE, "2026/12/17");
        row.put(MessageSQLiteOpenHelper.COLUMN_TIME, "00:00:00");
        db.insert(MessageSQLiteOpenHelper.TABLE_MESSAGE, null, row);
        db.close();

        // The unknown row, newest of all, is left out of the array. The other five come back
        // sorted newest first by date and time, not in the order they were stored.
        SilexMessage[] messages = helper.getMessages();
        String order = "";
        for (SilexMessage message : messages)
            order += message.getDate().substring(8) + " " + message.getTime() + " " + (char) message.getKind() + ", ";
        assertEquals("16 11:00:00 0, 16 10:00:00 *, 16 09:30:00 1, 15 12:00:00 1, 15 08:00:00 *, ", order);

        // getLastIncident returns the 16 Dec incident (state 1, 85%) over the 15 Dec one stored
        // after it, so "last" means the latest date and time.
        Incident incident = helper.getLastIncident();
        assertEquals(1, incident.getState());
        assertEquals(85, incident.getBatteryPercent());
        assertEquals("Burglary in zone 2", helper.getLastAlarm().getContent());
    }
}
