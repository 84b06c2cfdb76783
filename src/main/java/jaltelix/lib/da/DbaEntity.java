package jaltelix.lib.da;

import jaltelix.lib.Editor;

/**
 * Lớp trừu tượng {@link DbaEntity} dùng cho {@link DbaContext} classes
 */
public abstract class DbaEntity extends Editor {
    //region Constants

    public static final int NO_ID = -1;
    //endregion

    //region Constants

    public static final String KEY_CTRL_NO_ID = "KEY.CTRL.NO.ID";
    public static final String TYPE_BLOB = "BLOB";
    /**
     * TYPE_BOOLEAN shares the string "TEXT" with TYPE_TEXT. Boolean columns are therefore created
     * as TEXT, and any check against TYPE_TEXT also matches them.
     */
    public static final String TYPE_BOOLEAN = "TEXT";
    public static final String TYPE_INTEGER = "INTEGER";
    public static final String TYPE_NUMERIC = "NUMERIC";
    public static final String TYPE_REAL = "REAL";
    public static final String TYPE_TEXT = "TEXT";
    /*** TRUE - nếu câu lệnh INSERT  tự tăng dòng*/
    public static final String AUTO_INCREMENT = "KEY.AUTO.INCREMENT";
    /*** được lưu trữ bằng primary key* */
    public static final String PRIMARY_KEY = "KEY.PRIMARY.KEY";
    /*** tên bảng của entity*/
    public static final String ENTITY_NAME = "KEY.ENTITY.NAME";
    //endregion

    //region Constructors

    /**
     * Kiến tạo một {@link DbaEntity} với tên bảng
     *
     * @param name table name
     */
    public DbaEntity(String name) {
        // The table name lives in the same map as the column values. A column named with one of
        // the KEY.* strings would overwrite it.
        put(ENTITY_NAME, name);
    }
    //endregion

    /**
     * Kiểm tra xem instance {@link DbaEntity} có Id (khoá chính)
     *
     * @return - nếu đối tượng có tồn tại khoá chính (primary key) return true
     */
    public boolean hasId() {
        // Without KEY_CTRL_NO_ID, any stored key counts as an id, even -1. With it, a key equal to
        // NO_ID (-1) means no id.
        String primaryKey = getString(DbaEntity.PRIMARY_KEY);
        if (equalsValue(DbaEntity.KEY_CTRL_NO_ID, true)) {
            return containsKey(primaryKey)
                    && getLong(primaryKey, DbaEntity.NO_ID) != DbaEntity.NO_ID;
        }
        return containsKey(primaryKey);
    }

    /**
     * @return - trả về danh sách thuộc tính của entity này
     */
    public abstract Object[][] getAttributes();

    /**
     * @return {@link DbaEntity} name
     */
    public String getName() {
        return getString(ENTITY_NAME);
    }

    /**
     * @return danh sách các thuộc tính. Nếu instance {@link DbaEntity} chưa được khởi tạo các thuộc tính dữ liệu thì trả về null.
     */
    public final String[] keys() {
        Object[][] attrs = getAttributes();
        if (attrs == null) {
            // A subclass may return null attributes before it is set up, and keys passes that null
            // on.
            return null;
        }
        String[] buff = new String[attrs.length];
        for (int i = 0; i < attrs.length; i++) {
            buff[i] = String.valueOf(attrs[i][DbaContext.COLUMN_KEY]);
        }
        return buff;
    }

    /**
     * Put một loạt các giá trị dữ liệu vào {@link DbaEntity}
     * lưu ý: tên cột và giá trị được quét cho đến khi một số giá trị hoặc tên câm, có nghĩa là; bỏ qua các giá trị sau
     *
     * @param keys    danh sách tên cột được cung cấp ứng với Cursor. Nếu bạn không cần khởi tạo để cung cấp dữ liệu
     * @param aValues giá trị của cột với thứ tự giống như "số" trong một "cột tên"
     */
    public void putAll(String[] keys, String[] aValues) {
        // Only the shorter array is walked: 3 keys and 5 values store 3 pairs, and the extra
        // values are dropped.
        int offset = keys.length;
        if (aValues.length < offset) {
            offset = aValues.length;
        }
        for (int i = 0; i < offset; i++) {
            put(keys[i], aValues[i]);
        }
    }

    /**
     * Xác định một chương trình điều khiển đối tượng có cần khoá chính hay không
     *
     * @param flag TRUE: không sử dụng ID (khoá chính)
     */
    public void setKeyCtrlNoId(boolean flag) {
        put(KEY_CTRL_NO_ID, flag);
    }

    /**
     * Xác định một khoá chính cho đối tượng
     *
     * @param aKey  tên của cột được đánh dấu là khoá chính
     * @param autoIncrement TRUE: nếu bạn muốn khoá chính (khoá chính ) của cơ sở dữ liệu tự động tăng
     */
    public void setPrimaryKey(String aKey, boolean autoIncrement) {
        setPrimaryKey(aKey);
        // The auto-increment flag controls both the AUTOINCREMENT clause in createTable and
        // whether parseFrom writes the key.
        put(DbaEntity.AUTO_INCREMENT, autoIncrement);
    }

    /**
     * Xác định một khoá chính cho đối tượng
     *
     * @param aKey tên của cột được đánh dấu là khoá chính
     */
    public void setPrimaryKey(String aKey) {
        put(DbaEntity.PRIMARY_KEY, aKey);
    }
}
