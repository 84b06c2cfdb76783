/*
 * Reads reminders from the database. selectAll turns every row into a ReminderEntity through the
 * base class's convertCursor and returns an empty list when the query yields no cursor.
 */
package jaltelix.support.reminder.da;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jaltelix.lib.da.DbaAccessor;
import jaltelix.support.reminder.da.entity.ReminderEntity;

import java.util.ArrayList;
import java.util.List;

public class ReminderAccessor extends DbaAccessor<ReminderEntity> {

    public ReminderAccessor(Context context) {
        super(new DbContext(context));
    }

    @Override
    public ReminderEntity onCreateEntity() {
        return ReminderEntity.createInstance();
    }

    public List<ReminderEntity> selectAll() {
        List<ReminderEntity> list = new ArrayList<>();
        try {
            SQLiteDatabase db = dbaContext.getReadableDatabase();
            String sql = "SELECT * FROM " + ReminderEntity.NAME;
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor == null) {
                return list;
            }
            // Placing the cursor before the first row makes the first moveToNext land on row 0.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                list.add(convertCursor(cursor));
            }
            cursor.close();
        } finally {
            // Runs even on the early return or on an exception, so the connection is closed after
            // each query.
            close();
        }
        return list;
    }
}
