package jaltelix.lib.da;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Helper class dùng để cung cấp các tính năng cơ sở dữ liệu di động. Cung cấp dữ liệu vào file * .bd được lưu trữ trong thư mục assets
 * lib:da được add-in module
 */
public abstract class MbdAccessor<T extends DbaEntity> extends MbdReader<T> {
    //region Constants

    public static final String BD = ".bd";
    //endregion

    //region Members

    public InputStream stream;
    //endregion

    /**
     * Duy trì constructor
     *
     * @param actx     activity context
     * @param fileName tên file assests không chứa phần tên mở rộng .bd
     * @param hasEncode Có bị encode chưa
     * @throws IOException - nếu file không tồn tại
     */
    public MbdAccessor(Context actx, String fileName, boolean hasEncode) throws IOException {
        super(hasEncode);
        // The asset is opened here, and execute closes it after reading. One instance therefore
        // serves one selectAll.
        stream = getInputStream(actx, fileName + BD);
    }

    @Override
    public T createResult(String entry, String[] values) {
        T entity = onCreateEntity();
        if (entity != null) {
            // Values are paired with keys() in attribute order. A null from onCreateEntity is
            // returned as is and readEntry leaves it out.
            entity.putAll(entity.keys(), values);
        }
        return entity;
    }

    /**
     * Phương thức dùng để tạo một đối tượng {@link DbaEntity}
     */
    public abstract T onCreateEntity();

    /**
     * Phương thức select toàn bộ đối tượng {@link DbaEntity}, khi dữ liệu rỗng trả về danh sách rỗng
     *
     * @param names tên file cần lấy dữ liệu
     * @return danh sách đối tượng
     * @throws IOException
     */
    public List<T> selectAll(String... names) throws IOException {
        // With no names the varargs array is empty, not null, so no entry matches and the list
        // comes back empty. Only a null array reads every entry.
        return execute(stream, names);
    }
}
