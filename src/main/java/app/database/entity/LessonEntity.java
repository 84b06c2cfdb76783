/*
 * Describes one row of the lesson table: the column names with their SQL types, the column order
 * used for queries, the table name and "_ID" as primary key. getAttributes hands the typed column
 * list to the base class.
 */
package app.database.entity;

import jaltelix.lib.da.DbaEntity;

import java.util.Calendar;

public class LessonEntity extends DbaEntity {

    public static final transient Object[][] COLUMN_DEFINITIONS = new Object[][]{
            {"_ID", "NUMERIC"},
            {"SUBJECT", "TEXT"},
            {"DT_START", "NUMERIC"},
            {"DT_END", "NUMERIC"},
            {"LOCATION", "TEXT"},
            {"TEACHER", "TEXT"},
            {"DESCRIPTION", "TEXT"},
            {"RECURRENCE", "INTEGER"},
            {"COLOR", "INTEGER"},
            {"CATEGORIES_ID", "INTEGER"}
    };

    public static final transient String[] COLUMNS = {
            "_ID",
            "SUBJECT",
            "DT_START",
            "DT_END",
            "LOCATION",
            "TEACHER",
            "DESCRIPTION",
            "RECURRENCE",
            "COLOR",
            "CATEGORIES_ID"
    };

    public LessonEntity() {
        super(TABLE_NAME);
        setPrimaryKey("_ID");
    }

    public static final String TABLE_NAME = "TBL_LESSON_V01";

    @Override
    public Object[][] getAttributes() {
        return COLUMN_DEFINITIONS;
    }

    public static long currentTimeMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    @Override
    public boolean hasId() {
        // -1 is both the default and the marker for a missing id, so a row with no "_ID" and a row
        // whose "_ID" is -1 both give false.
        return containsKey("_ID") && getLong("_ID", -1) != -1;
    }
}
