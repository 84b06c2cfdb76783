/*
 * Opens the reminder database and creates the reminder table from the entity's attribute list. Any
 * version upgrade drops the table and recreates it, so stored reminders are lost.
 */
package jaltelix.support.reminder.da;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import jaltelix.lib.da.DbaContext;
import jaltelix.support.reminder.da.entity.ReminderEntity;

public class DbContext extends DbaContext {

    public static final String DATABASE_NAME = "db_reminder_v02";
    /**
     * Raising this number triggers onUpgrade, which discards every stored reminder.
     */
    public static final int DATABASE_VERSION = 1;

    public DbContext(Context context) {
        super(context, DATABASE_NAME, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, new ReminderEntity());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTable(db, ReminderEntity.NAME);
        onCreate(db);
    }
}
