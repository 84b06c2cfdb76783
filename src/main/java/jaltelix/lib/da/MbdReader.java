package jaltelix.lib.da;

import android.util.Base64;

import jaltelix.lib.Editor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper class dùng để cung cấp các tính năng cơ sở dữ liệu di động. Cung cấp dữ liệu vào file * .bd được lưu trữ trong thư mục assets
 * lib:da được add-in module
 */
public abstract class MbdReader<T extends Editor> extends MbdBase<List<T>> {
    //region Constants

    public static final String TAB = "\t";
    public static final String UTF8 = "UTF-8";
    //endregion

    //region Fields

    public boolean m_hasEncode = false;

    //endregion





    /**
     * Kiến tạo một {@link MbdReader} thông qua constructor
     *
     * @param hasEncode có bị encode hay không
     */
    public MbdReader(boolean hasEncode) {
        m_hasEncode = hasEncode;
    }

    @Override
    public List<T> initializeReturnValue() {
        return new ArrayList<>();
    }

    /**
     * Phương thức đọc từng dòng của entry và thêm kết quả vào danh sách trả về
     * (được gọi từ method {@link #execute} )
     *
     * @param entry  tên entry
     * @param stream entry stream
     * @param result giá trị trả về, cho phép thay đổi giá trị
     * @return luôn trả về false để tiếp tục đọc các entry tiếp theo
     */
    @Override
    public boolean readEntry(String entry, InputStream stream, List<T> result) throws IOException {
        BufferedReader br = null;
        try {
            // Entry bytes are decoded as UTF-8.
            br = new BufferedReader(new InputStreamReader(stream, UTF8));
            String strLine;
            while ((strLine = br.readLine()) != null) {
                // The entry name is passed on for subclasses. Null results are dropped.
                T entity = createResult(entry, parseLine(strLine));
                if (entity != null) {
                    result.add(entity);
                }
            }
        } finally {
            close(br);
            // Closing the in-memory copy does not touch the zip stream.
            close(stream);
        }
        // Always false, so reading stops early only when execute runs out of requested names.
        return false;
    }

    public abstract T createResult(String entry, String[] values);

    /**
     * Phương thức dùng để parsed String dữ liệu
     *
     * @param lineData dữ liệu đọc từ tệp tin bd
     */
    private String[] parseLine(String lineData) throws UnsupportedEncodingException {
        String line;

        // parse content
        if (m_hasEncode) {
            // Each line is Base64 on its own, decoded and then read as UTF-8. Invalid Base64
            // throws IllegalArgumentException and ends the read.
            byte[] data = Base64.decode(lineData, Base64.DEFAULT);
            line = new String(data, UTF8);
        } else {
            line = lineData;
        }
        // split drops trailing empty fields: "a\tb\t\t" gives ["a","b"], so trailing empty columns
        // stay unset.
        return line.split(TAB);
    }
}
