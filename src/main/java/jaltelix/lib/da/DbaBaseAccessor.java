package jaltelix.lib.da;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

/**
 * Base lớp DbaAccessor dùng để thao tác với CSDL bằng cách sử dụng trực tiếp các entity
 * lib:da được add-in module
 */
public abstract class DbaBaseAccessor<T extends DbaEntity> {
    //region Constants

    public static final String TAG_ERROR = "ERROR [lib:dba]";
    //endregion

    //region Members

    public DbaContext dbaContext;
    //endregion

    /**
     * Constructor
     *
     * @param context {@link DbaContext} instance
     */
    public DbaBaseAccessor(DbaContext context) {
        // The context may be null; close checks for that before using it.
        this.dbaContext = context;
    }

    /**
     * @return {@link DbaEntity} instance
     */
    public abstract T onCreateEntity();

    /**
     * Enclosed closeable
     */
    public void close() {
        // The null check lets finally blocks call close unconditionally.
        if (dbaContext != null) {
            dbaContext.close();
        }
    }

    /**
     * Phương thức chuyển đổi Cursor thành DbEntity
     *
     * @param cursor {@link Cursor} instance
     * @return không bao giờ null
     */
    public T convertCursor(Cursor cursor) {
        // Each call needs a new entity from onCreateEntity, because convertCursor fills that
        // object in place.
        T entity = onCreateEntity();
        return convertCursor(cursor, entity);
    }

    /**
     * Phương thức xoá đối tượng T khỏi cơ sở dữ liệu
     * <p/>
     * entiy phải có khoá chính
     *
     * @param entity {@link DbaEntity} instance (entity gốc)
     * @return - < 0: khi action-fail
     * - = 0: kiểm tra điều kiện thực thi
     * - > 0: số record bị tác động thành công
     */
    public int delete(T entity) {
        // PRIMARY_KEY holds the name of the key column, not its value. The value is then read
        // under that name, e.g. PRIMARY_KEY -> "id", then getString("id") -> "42".
        String primaryKey = entity.getString(DbaEntity.PRIMARY_KEY);
        String whereClause;
        if (TextUtils.isEmpty(primaryKey) == false) {
            whereClause = primaryKey + "=?";
        } else {
            whereClause = null;
        }
        String[] whereArgs = new String[]{
                entity.getString(primaryKey)
        };
        // Returns the number of rows deleted, 0 when nothing matched.
        return dbaContext.getWritableDatabase().delete(entity.getName(), whereClause, whereArgs);
    }

    /**
     * Phương thức xoá đối tượng T theo Id
     *
     * @param id Id (khoá chính) của T
     * @return - < 0: khi action-fail
     * - = 0: kiểm tra điều kiện thực thi
     * - > 0: số record bị tác động thành công
     */
    public int delete(String id) {
        try {
            // A throwaway entity is built only to carry the id under its primary-key column.
            T entity = onCreateEntity();
            entity.put(entity.getString(DbaEntity.PRIMARY_KEY), id);
            return delete(entity);
        } catch (Throwable ex) {
            Log.e(TAG_ERROR, "Failed when delete '" + id + "'", ex);
            return -1;
        } finally {
            // The context is closed here as well, so a successful delete also leaves the database
            // closed.
            close();
        }
    }

    /**
     * Phương thức lấy về đối tượng T theo Id
     *
     * @param id   Id (khoá chính) của T
     * @param emptyIfNoCursor nếu không truy vấn được có trả về entity rỗng hay không
     * @return {@link DbaEntity} - nếu không truy vấn được và emptyIfNoCursor là false trả về null
     */
    public T find(Object id, boolean emptyIfNoCursor) {
        T entity = onCreateEntity();
        StringBuilder sql = new StringBuilder();
        String[] args = null;
        {
            sql.append("SELECT * FROM ");
            sql.append(entity.getName());
            sql.append(" WHERE ");
            sql.append(entity.getString(DbaEntity.PRIMARY_KEY));
            sql.append("=");
            // Integer and Long ids are written straight into the SQL text. Every other type goes
            // through a bound argument, and a null id is bound as the text "null".
            if ((id instanceof Integer) || (id instanceof Long)) {
                sql.append(id);
            } else {
                // giá trị dạng chuỗi được truyền qua tham số
                sql.append("?");
                args = new String[]{String.valueOf(id)};
            }
        }
        String stmt = sql.toString();
        Cursor cursor = dbaContext.getReadableDatabase().rawQuery(stmt, args);
        // emptyIfNoCursor decides between an empty entity and null when the query yields no
        // cursor.
        if (cursor == null) {
            return emptyIfNoCursor ? entity : null;
        }
        // Rewinding to -1 makes moveToNext land on the first row. Only that first matching row is
        // read.
        cursor.moveToPosition(-1);
        if (cursor.moveToNext()) {
            convertCursor(cursor, entity);
        }
        cursor.close();
        return entity;
    }

    /**
     * Phương thức thêm đối tượng T vào cơ sở dữ liệu
     *
     * @param entity {@link DbaEntity} instance (entity gốc)
     * @return - -1: khi action-fail
     * - còn lại: id
     */
    public long insert(T entity) {
        ContentValues cv = parseFrom(entity);
        // No nullColumnHack is given, so an entity whose values come out empty cannot be inserted.
        // The platform returns -1 on failure, otherwise the new row id.
        return dbaContext.getWritableDatabase().insert(entity.getName(), null, cv);
    }

    /**
     * Phương thức query dữ liệu
     *
     * @param tableName   tên CSDL
     * @param columns     danh sách column cần lấy
     * @param where       điều kiện xác thực
     * @param whereParams các tham số cần thiết khi xác thực làm phẳng
     * @return {@link Cursor} instance - một danh sách bản ghi
     */
    public Cursor query(String tableName, String[] columns, String where, String[] whereParams) {
        return query(tableName, columns, where, whereParams, null);
    }

    /**
     * Phương thức query dữ liệu
     *
     * @param tableName   tên CSDL
     * @param columns     danh sách column cần lấy
     * @param where       điều kiện xác thực
     * @param whereParams các tham số cần thiết khi xác thực làm phẳng
     * @param orderBy     sắp xếp theo cột
     * @return {@link Cursor} instance - một danh sách bản ghi
     */
    public Cursor query(String tableName, String[] columns, String where, String[] whereParams, String orderBy) {
        SQLiteDatabase db = dbaContext.getReadableDatabase();
        // No grouping or having is applied. The caller owns the returned cursor and must close it.
        return db.query(tableName, columns, where, whereParams, null, null, orderBy);
    }

    /**
     * Phương thức cập nhật dữ liệu đối tượng T
     *
     * @param entity {@link DbaEntity} instance (entity gốc)
     * @return - < 0: khi action-fail
     * - = 0: kiểm tra điều kiện thực thi
     * - > 0: số record bị tác động thành công
     */
    public int update(T entity) {
        String primaryKey = entity.getString(DbaEntity.PRIMARY_KEY);
        String whereClause;
        if (TextUtils.isEmpty(primaryKey) == false) {
            whereClause = primaryKey + "=?";
        } else {
            whereClause = null;
        }
        String[] whereArgs = new String[]{
                entity.getString(primaryKey)
        };
        // parseFrom leaves the key column out when it auto-increments or has no value, so in those
        // cases update does not rewrite the key.
        ContentValues cv = parseFrom(entity);
        // Returns the number of rows changed.
        return dbaContext.getWritableDatabase().update(entity.getName(), cv, whereClause, whereArgs);
    }

    /**
     * Phương thức đổ dữ liệu Cursor thành DbEntity
     *
     * @param cursor {@link Cursor} instance
     * @param entity {@link DbaEntity} instance
     * @return không bao giờ null
     */
    private T convertCursor(Cursor cursor, T entity) {
        // Every declared attribute must be a column of the result, because getColumnIndex gives -1
        // for a missing column.
        for (Object[] meta : entity.getAttributes()) {
            String key = String.valueOf(meta[DbaContext.COLUMN_KEY]);
            Object type = meta[DbaContext.COLUMN_TYPE];
            int index = cursor.getColumnIndex(key);
            if (DbaEntity.TYPE_INTEGER.equals(type)) {
                entity.put(key, cursor.getInt(index));
                continue;
            }
            if (DbaEntity.TYPE_TEXT.equals(type)) {
                // TYPE_BOOLEAN is the same string as TYPE_TEXT, so boolean columns are read here
                // as strings.
                entity.put(key, cursor.getString(index));
                continue;
            }
            if (DbaEntity.TYPE_BLOB.equals(type)) {
                entity.put(key, cursor.getBlob(index));
                continue;
            }
            if (DbaEntity.TYPE_REAL.equals(type)) {
                entity.put(key, cursor.getDouble(index));
                continue;
            }
            if (DbaEntity.TYPE_NUMERIC.equals(type)) {
                // NUMERIC columns are read as long, so a fractional stored value loses its
                // fraction.
                entity.put(key, cursor.getLong(index));
                continue;
            }
            // Any other declared type is read as text.
            entity.put(key, cursor.getString(index));
        }
        return entity;
    }

    /**
     * Phương thức convert DbEntity -> ContentValues
     *
     * @param entity {@link DbaEntity} instance
     * @return không bao giờ null
     */
    public static ContentValues parseFrom(DbaEntity entity) {
        ContentValues cv = new ContentValues();
        Object[][] attrs = entity.getAttributes();
        String primaryKey = entity.getString(DbaEntity.PRIMARY_KEY);
        for (Object[] meta : attrs) {
            String key = String.valueOf(meta[DbaContext.COLUMN_KEY]);
            Object type = meta[DbaContext.COLUMN_TYPE];
            // khoá chính chỉ được ghi khi không tự tăng và đã có giá trị
            if (key.equals(primaryKey)) {
                // hasId honours KEY_CTRL_NO_ID, so with that flag set a key value of -1 counts as
                // absent.
                if (entity.equalsValue(DbaEntity.AUTO_INCREMENT, true) || entity.hasId() == false) {
                    continue;
                }
            }
            if (DbaEntity.TYPE_INTEGER.equals(type)) {
                cv.put(key, entity.getInteger(key));
                continue;
            }
            if (DbaEntity.TYPE_TEXT.equals(type)) {
                // Boolean attributes also match this branch, since their type string is "TEXT",
                // and are written as text.
                cv.put(key, entity.getString(key));
                continue;
            }
            if (DbaEntity.TYPE_BLOB.equals(type)) {
                Object val = entity.get(key);
                // A BLOB value that is not a byte array falls through to putNull.
                if (val instanceof byte[]) {
                    byte[] buff = (byte[]) val;
                    cv.put(key, buff);
                    continue;
                }
            } else if (DbaEntity.TYPE_REAL.equals(type)) {
                cv.put(key, entity.getDouble(key));
                continue;
            } else if (DbaEntity.TYPE_NUMERIC.equals(type)) {
                cv.put(key, entity.getLong(key));
                continue;
            } else if (DbaEntity.TYPE_BOOLEAN.equals(String.valueOf(type))) {
                cv.put(key, entity.getBoolean(key));
                continue;
            }
            // Unmatched types are written as NULL rather than left out, so an update sets such
            // columns to NULL.
            cv.putNull(key);
        }
        return cv;
    }
}
