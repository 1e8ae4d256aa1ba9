/*
 * Stores SilexMessage objects in one SQLite table and rebuilds them as Alarm, PlainText or
 * Incident from their kind column. Each public method opens the database, does one insert or query
 * and closes it, so no connection is held between calls. getMessages returns every row, newest
 * first; getLastIncident and getLastAlarm return the newest row of one kind, or null. The read
 * methods catch and log any exception and return what they had gathered, while setMessage lets
 * exceptions propagate.
 */
package com.calrenix.silex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.calrenix.silex.models.Alarm;
import com.calrenix.silex.models.Incident;
import com.calrenix.silex.models.PlainText;
import com.calrenix.silex.models.SilexMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageSQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * Raising this version makes onUpgrade drop the table, losing every stored message.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "silex.db";

    public static final String TABLE_MESSAGE = "message";
    public static final String COLUMN_KIND = "kind";
    /**
     * Date and time are stored and sorted as text, so ordering by them is chronological only when
     * their string forms sort that way.
     */
    public static final String COLUMN_DATE = "create_date";
    public static final String COLUMN_TIME = "create_time";
    public static final String COLUMN_CONTENT = "content";
    /**
     * Holds the insertion moment in milliseconds since the epoch, set in getAllContentValues
     * rather than taken from the message.
     */
    public static final String COLUMN_DATETIME = "create_datetime";

    public MessageSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(createScript());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.w(MessageSQLiteOpenHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // Any version change discards all rows rather than migrating them.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGE);
        onCreate(sqLiteDatabase);
    }

    private String createScript() {
        StringBuilder builder = new StringBuilder();
        // Every column is nullable and there is no key, so inserting the same message twice stores
        // two rows.
        builder.append("create table " + TABLE_MESSAGE + "( ")
                .append(COLUMN_KIND + " integer null, ")
                .append(COLUMN_DATE + " text null, ")
                .append(COLUMN_TIME + " text null, ")
                .append(COLUMN_CONTENT + " text null, ")
                .append(COLUMN_DATETIME + " integer null);");
        return builder.toString();
    }

    //region Public Access
    public SilexMessage[] getMessages() {
        List<SilexMessage> lines = new ArrayList<SilexMessage>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = this.getWritableDatabase();
            // Date, then time, then insertion time: the last breaks ties between rows whose date
            // and time text are equal.
            cursor = db.query(TABLE_MESSAGE,
                    getAllColumns(), null, null, null, null,
                    COLUMN_DATE + " desc, " + COLUMN_TIME + " desc, " + COLUMN_DATETIME + " desc");
            // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty array is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                SilexMessage line = cursorToMessage(cursor);
                // Rows whose kind matches none of the three classes come back null and are
                // skipped.
                if (line != null)
                    lines.add(line);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            // A failure ends the loop early; rows read before it are still returned.
            Log.e("HomeAlarm", e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }

        // A zero-length array argument makes toArray allocate one of the exact size.
        return lines.toArray(new SilexMessage[0]);
    }

    public void setMessage(SilexMessage line) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues rowData = getAllContentValues(line);
        db.insert(TABLE_MESSAGE, null, rowData);
        db.close();
    }

    public Incident getLastIncident() {
        Incident incident = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = this.getWritableDatabase();
            // The limit "1" keeps only the newest row by date then time; the insertion-time
            // tiebreaker is not used here, so among rows with equal date and time text the query
            // does not fix which one comes first.
            cursor = db.query(TABLE_MESSAGE,
                    getAllColumns(), COLUMN_KIND + " = " + Incident.KIND, null, null, null,
                    COLUMN_DATE + " desc," + COLUMN_TIME + " desc", "1");
            if (cursor.moveToFirst()) {
                // The cast holds because the where clause admits only Incident.KIND rows, which
                // cursorToMessage turns into Incident.
                incident = (Incident) cursorToMessage(cursor);
            }
        } catch (Exception e) {
            Log.e("HomeAlarm", e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }

        return incident;
    }

    public Alarm getLastAlarm() {
        Alarm alarm = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = this.getWritableDatabase();
            cursor = db.query(TABLE_MESSAGE,
                    getAllColumns(), COLUMN_KIND + " = " + Alarm.KIND, null, null, null,
                    COLUMN_DATE + " desc," + COLUMN_TIME + " desc", "1");
            if (cursor.moveToFirst()) {
                // As in getLastIncident, the kind filter guarantees cursorToMessage builds an
                // Alarm.
                alarm = (Alarm) cursorToMessage(cursor);
            }
        } catch (Exception e) {
            Log.e("HomeAlarm", e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }

        return alarm;
    }
    //endregion

    //region Privates
    private SilexMessage cursorToMessage(Cursor cursor) {
        SilexMessage message = null;
        // Indexes follow getAllColumns: 0 kind, 1 date, 2 time, 3 content. Any other kind yields
        // null.
        switch (cursor.getInt(0)) {
            case Alarm.KIND:
                message = new Alarm(cursor.getString(1), cursor.getString(2), cursor.getString(3));
                break;
            case PlainText.KIND:
                message = new PlainText(cursor.getString(1), cursor.getString(2), cursor.getString(3));
                break;
            case Incident.KIND:
                message = new Incident(cursor.getString(1), cursor.getString(2), cursor.getString(3));
                break;
        }

        return message;
    }

    private ContentValues getAllContentValues(SilexMessage line) {
        ContentValues rowData = new ContentValues();
        // The kind is what cursorToMessage later switches on to pick the class.
        rowData.put(COLUMN_KIND, line.getKind());
        rowData.put(COLUMN_DATE, line.getDate());
        rowData.put(COLUMN_TIME, line.getTime());
        rowData.put(COLUMN_CONTENT, line.getContent());
        rowData.put(COLUMN_DATETIME, (new Date()).getTime());
        return rowData;
    }

    /**
     * This order fixes the indexes cursorToMessage reads; reordering it would feed content into
     * the date argument and so on.
     */
    private static String[] getAllColumns() {
        return new String[]{
                COLUMN_KIND,
                COLUMN_DATE,
                COLUMN_TIME,
                COLUMN_CONTENT,
                COLUMN_DATETIME
        };
    }
    //endregion
}
