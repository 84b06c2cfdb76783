package jaltelix.lib.da;

import jaltelix.lib.util.ObjectConverter;

/**
 * DbAccessor base
 *
 * @param <T> extends {@link DbaEntity}
 */
public abstract class DbaAccessor<T extends DbaEntity> extends DbaBaseAccessor<T> {

    /**
     * Constructor
     *
     * @param context   {@link DbaContext} instance
     */
    public DbaAccessor(DbaContext context) {
        super(context);
    }

    /**
     * Phương thức xoá đối tượng T theo Id
     *
     * @param id Id (khoá chính) của T
     * @return < 0: khi action-fail
     * - = 0: kiểm tra điều kiện thực thi
     * - > 0: thành công
     */
    public int delete(Integer id) {
        // The id is turned into its string form so every id overload goes through the one
        // string-based delete. That delete closes the context itself.
        return super.delete(ObjectConverter.toString(id));
    }

    /**
     * Phương thức xoá đối tượng T theo Id
     *
     * @param id Id (khoá chính) của T
     * @return - < 0: khi action-fail
     * - = 0: kiểm tra điều kiện thực thi
     * - > 0: số record bị tác động thành công
     */
    public int delete(Long id) {
        return super.delete(ObjectConverter.toString(id));
    }

    /**
     * Phương thức xoá đối tượng T theo Id
     *
     * @param id Id (khoá chính) của T
     * @return - < 0: khi action-fail
     * - = 0: kiểm tra điều kiện thực thi
     * - > 0: số record bị tác động thành công
     */
    @Override
    public int delete(String id) {
        return super.delete(id);
    }

    /**
     * Phương thức lấy về đối tượng T theo Id
     *
     * @param id Id (khoá chính) của T
     * @return {@link DbaEntity} - trả về null nếu không truy vấn được
     */
    public T find(Integer id) {
        try {
            // Passing false asks for null instead of an empty entity when no cursor comes back.
            // The context is closed after every lookup, so the next call opens the database again.
            return find(id, false);
        } finally {
            close();
        }
    }

    /**
     * Phương thức lấy về đối tượng T theo Id
     *
     * @param id Id (khoá chính) của T
     * @return {@link DbaEntity} - trả về null nếu không truy vấn được
     */
    public T find(Long id) {
        try {
            // Same as the Integer overload: null instead of an empty entity, and the context is
            // closed afterwards.
            return find(id, false);
        } finally {
            close();
        }
    }

    /**
     * Phương thức lấy về đối tượng T theo Id
     *
     * @param id Id (khoá chính) của T
     * @return {@link DbaEntity} - trả về null nếu không truy vấn được
     */
    public T find(String id) {
        try {
            // A string id is bound as a query argument, not written into the SQL text.
            return find(id, false);
        } finally {
            close();
        }
    }

    /**
     * Phương thức thêm đối tượng T vào cơ sở dữ liệu
     *
     * @param data dữ liệu đối tượng T
     * @return - -1: khi action-fail
     * - còn lại: id của bản ghi mới
     */
    @Override
    public long insert(T data) {
        try {
            // close runs even when the insert throws. -1 is what the platform insert returns on
            // failure.
            return super.insert(data);
        } finally {
            close();
        }
    }

    /**
     * Phương thức cập nhật dữ liệu đối tượng T
     *
     * @param data dữ liệu đối tượng T với điều kiện có khoá chính.
     * @return - < 0: khi action-fail
     * - = 0: kiểm tra điều kiện thực thi
     * - > 0: số record bị tác động thành công
     */
    @Override
    public int update(T data) {
        try {
            // close runs even when the update throws, so each call leaves the database closed.
            return super.update(data);
        } finally {
            close();
        }
    }
}
