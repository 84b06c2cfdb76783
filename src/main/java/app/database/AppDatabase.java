package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import jaltelix.lib.da.DbaContext;

import app.database.entity.LessonEntity;

public class AppDatabase extends DbaContext {

    public AppDatabase(Context context) {
        // Version 1 of "db_master_v01"; raising it makes onUpgrade drop and recreate the lesson
        // table.
        super(context, "db_master_v01", 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, new LessonEntity());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTable(db, LessonEntity.TABLE_NAME);
        onCreate(db);
    }
}
