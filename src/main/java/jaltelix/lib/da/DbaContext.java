package jaltelix.lib.da;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base lớp {@link SQLiteOpenHelper} dùng để cung cấp database context. Việc tạo /
 * drop bảng được thực hiện thông qua {@link DbaEntity}
 */
public abstract class DbaContext extends SQLiteOpenHelper {
    //region

    public static final Integer COLUMN_KEY = 0;
    /**
     * Indices into each attribute row: row[0] is the column name and row[1] the SQL type, e.g.
     * {"name", "TEXT"}.
     */
    public static final Integer COLUMN_TYPE = 1;
    //endregion

    /**
     * Constructor
     *
     * @param context      {@link Context} instance
     * @param name         file lưu trữ của SQLite
     * @param newVersion   phiên bản database hiện tại
     */
    public DbaContext(Context context, String name, int newVersion) {
        // A null factory keeps the default cursors. A changed newVersion makes SQLiteOpenHelper
        // run onUpgrade on the next open.
        super(context, name, null, newVersion);
    }

    /**
     * Hàm dùng để tạo bảng trong cơ sở dữ liệu
     *
     * @param db     {@link SQLiteDatabase} instance
     * @param entity {@link DbaEntity} cần tạo bảng
     */
    public void createTable(SQLiteDatabase db, DbaEntity entity) {
        // Attributes {"id","INTEGER"},{"name","TEXT"} with key "id" and auto-increment give CREATE
        // TABLE t (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT). SQLite accepts AUTOINCREMENT
        // only on an INTEGER PRIMARY KEY.
        StringBuilder sb = new StringBuilder();
        {
            sb.append("CREATE TABLE ");
            sb.append(entity.getName());
            sb.append(" (");
            boolean first = true;
            Object[][] attrs = entity.getAttributes();
            String primaryKey = entity.getString(DbaEntity.PRIMARY_KEY);
            for (Object[] meta : attrs) {
                if (first) {
                    first = false;
                } else {
                    sb.append(", ");
                }
                // Names and types go into the SQL unquoted, so each must be a valid SQLite
                // identifier or type.
                sb.append(meta[COLUMN_KEY]);
                sb.append(" ");
                sb.append(meta[COLUMN_TYPE]);
                if (String.valueOf(meta[COLUMN_KEY]).equals(primaryKey)) {
                    sb.append(" PRIMARY KEY");
                    if (entity.equalsValue(DbaEntity.AUTO_INCREMENT, true)) {
                        sb.append(" AUTOINCREMENT");
                    }
                }
            }
            sb.append(")");
        }
        String stmt = sb.toString();
        db.execSQL(stmt);
    }

    /**
     * Hàm dùng để xoá bảng trong cơ sở dữ liệu
     *
     * @param db     {@link SQLiteDatabase} instance
     * @param entity {@link DbaEntity} tạo bảng
     */
    public void dropTable(SQLiteDatabase db, DbaEntity entity) {
        dropTable(db, entity.getName());
    }

    /**
     * Hàm xoá bảng bằng name
     *
     * @param db        {@link SQLiteDatabase} instance
     * @param tableName tên bảng cần xoá
     */
    public void dropTable(SQLiteDatabase db, String tableName) {
        // IF EXISTS keeps the drop from failing when the table is absent.
        StringBuilder sb = new StringBuilder("DROP TABLE IF EXISTS ");
        {
            sb.append(tableName);
        }
        db.execSQL(sb.toString());
    }

}
