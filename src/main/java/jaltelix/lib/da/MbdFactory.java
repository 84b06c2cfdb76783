package jaltelix.lib.da;

import android.content.Context;

import jaltelix.lib.Editor;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * @see MbdReader
 * lib:da được add-in module
 */
public final class MbdFactory extends MbdReader<Editor> {
    //region Members

    public final String[] m_keys;
    public InputStream stream;
    //endregion

    /**
     * Duy trì constructor
     *
     * @param mContext {@link Context} instance
     * @param fileName tên file assests không chứa phần tên mở rộng .bd
     * @param hasEncode  Có bị encode chưa
     * @param keys     danh sách tên các cột phân tách "\t"
     * @throws IOException - nếu file không tồn tại
     */
    public MbdFactory(Context mContext, String fileName, boolean hasEncode, String... keys) throws IOException {
        super(hasEncode);
        stream = getInputStream(mContext, fileName + MbdAccessor.BD);
        m_keys = keys;
    }

    @Override
    public Editor createResult(String entry, String[] values) {
        // A new Editor is returned for every line, never null. A blank line still yields one,
        // because "".split gives [""] and the first key gets "".
        Editor mTable = new Editor();
        // The shorter array sets the count: keys {"a","b","c"} with line "x\ty" give a=x and b=y,
        // and c is left unset.
        int count = m_keys.length;
        if (values.length < count) {
            count = values.length;
        }
        for (int i = 0; i < count; i++) {
            mTable.put(m_keys[i], values[i]);
        }
        return mTable;
    }

    /**
     * Phương thức select toàn bộ đối tượng {@link Editor}
     *
     * @param names tên file cần lấy dữ liệu
     * @return danh sách đối tượng
     * @throws IOException
     */
    public List<Editor> selectAll(String... names) throws IOException {
        // execute closes the stream, so one factory serves one selectAll.
        return execute(stream, names);
    }

    /**
     * Phương thức tạo một đối tượng {@link MbdFactory}
     *
     * @param aTarget  ứng dụng bắt buộc
     * @param aDb      tên file assests không chứa phần tên mở rộng .bd
     * @param hasEncode  Có bị encode chưa
     * @param aColumns danh sách tên các cột phân tách "\t"
     * @return instance
     * @throws IOException - nếu file không tồn tại
     */
    public static MbdFactory getFactory(Context aTarget, String aDb, boolean hasEncode, String... aColumns) throws IOException {
        return new MbdFactory(aTarget, aDb, hasEncode, aColumns);
    }

    /**
     * Phương thức tạo một đối tượng {@link MbdFactory}
     *
     * @param mContext {@link Context} instance
     * @param fileName tên file assests không chứa phần tên mở rộng .bd
     * @param columns  danh sách tên các cột phân tách "\t"
     * @return instance
     * @throws IOException - nếu file không tồn tại
     */
    public static MbdFactory getFactory(Context mContext, String fileName, String... columns) throws IOException {
        // hasEncode is false here, so lines are read as plain text.
        return new MbdFactory(mContext, fileName, false, columns);
    }
}
