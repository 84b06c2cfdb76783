/*
 * Describes the reminder table, with its column names and SQLite types, with ID as the primary
 * key. It also derives the VISIBLE flag that decides whether the boot receiver restores the
 * reminder's alarm.
 */
package jaltelix.support.reminder.da.entity;

import jaltelix.lib.da.DbaEntity;

import java.util.Calendar;

public class ReminderEntity extends DbaEntity {
    public static final String NAME = "TBL_REMINDER_V02";

    public static final String ID = "RID";
    public static final String TITLE = "TITLE";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String DATE = "DATE_TIME";
    public static final String COLOR = "COLOR";
    /**
     * 0 means a one-shot reminder. Boot restore treats any value above 0 as repeating.
     */
    public static final String RECURRENCE = "RECURRENCE"; // how to repeat
    public static final String VISIBLE = "VISIBLE";

    public static final int RECURRENCE_DAILY = 1;
    public static final int RECURRENCE_WEEKLY = 2;

    public ReminderEntity(){
        super(NAME);
        setPrimaryKey(ID);
        setKeyCtrlNoId(true);
    }

    /**
     * Each pair is a column name and its SQLite type, returned through getAttributes. VISIBLE is
     * declared TEXT, although calcVisible stores a boolean.
     */
    public static final transient Object[][] attributes = new Object[][]
            {
                    {ID, "INTEGER"},
                    {TITLE, "TEXT"},
                    {DESCRIPTION, "TEXT"},
                    {DATE, "NUMERIC"},
                    {COLOR, "INTEGER"},
                    {RECURRENCE, "INTEGER"},
                    {VISIBLE, "TEXT"}
            };

    @Override
    public Object[][] getAttributes() {
        return attributes;
    }

    /**
     * A reminder is visible when it recurs or when its time is still ahead. For example, a
     * one-shot reminder whose DATE was one minute ago gets false, while a daily one from last year
     * gets true.
     */
    public void calcVisible(){
        int recurrence = getInteger(ReminderEntity.RECURRENCE, 0);
        long dateTime = getLong(ReminderEntity.DATE, 0);
        if(recurrence > 0 || Calendar.getInstance().getTimeInMillis() < dateTime) {
            put(ReminderEntity.VISIBLE,true);
        } else {
            put(ReminderEntity.VISIBLE,false);
        }
    }

    public static ReminderEntity createInstance(){
        return new ReminderEntity();
    }
}
