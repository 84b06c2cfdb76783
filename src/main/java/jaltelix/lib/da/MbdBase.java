package jaltelix.lib.da;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Helper class dùng để cung cấp các tính năng cơ sở dữ liệu di động. Cung cấp dữ liệu vào file * .bd được lưu trữ trong thư mục assets
 * lib:da được add-in module
 */
public abstract class MbdBase<T> {
    //region Constants

    public static final int BUF_SIZE = 4096;

    public static final String TAG_ERROR = "ERROR [lib:mbd]";
    //endregion

    /**
     * Phương thức khởi tạo giá trị mặc định sau kết quả của mỗi lần thực thi
     * (Giá trị trở về sau khi thực hiện đọc toàn bộ dữ liệu từ file *.bd - method {@link #execute} )
     *
     * @return giá trị trả về
     */
    public abstract T initializeReturnValue();

    /**
     * Phương đọc từng phần tử từ file *.bd dựa trên đối tượng stream thực thi - method {@link #execute}
     *
     * @param entry  tên entry
     * @param stream entry stream
     * @param result giá trị trả về, cho phép thay đổi giá trị
     * @return true nếu muốn dừng đọc các entry tiếp theo
     * @throws IOException
     */
    public abstract boolean readEntry(String entry, InputStream stream, T result) throws IOException;

    /**
     * The path is relative to the assets folder. A missing file raises IOException from
     * AssetManager.open.
     */
    public static InputStream getInputStream(Context actx, String fileAssets) throws IOException {
        AssetManager am = actx.getAssets();
        return am.open(fileAssets);
    }

    /**
     * Phương thức close đối tượng
     *
     * @param r {@link Closeable} instance
     */
    public void close(Closeable r) {
        // Null is accepted so finally blocks can close without checks. A failing close is only
        // logged.
        if (r == null) {
            return;
        }
        try {
            r.close();
        } catch (IOException e) {
            Log.e(TAG_ERROR, "Occurs when close.", e);
        }
    }

    /**
     * Đọc nội dung dữ liệu từ một tệp nén (*.bd)
     *
     * @param stream    {@link InputStream} instance
     * @param fileNames danh sách file dữ liệu cần load (tại CSDL lưu trữ assets)
     * @return một số đối tượng kiểu T được quyết định bởi bạn
     * @throws IOException error occur IOException
     */
    public T execute(InputStream stream, String... fileNames) throws IOException {
        Set<String> names = null;
        if (fileNames != null) {
            // Duplicate names collapse into one entry of the set.
            names = new HashSet<>(Arrays.asList(fileNames));
        }
        // load content
        ZipEntry entry;
        try {
            T result = initializeReturnValue();
            // The zip wrapper is not closed separately; the finally closes the stream it wraps.
            ZipInputStream zis = new ZipInputStream(stream);
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                String entryName = entry.getName();
                if (names == null) {
                    // With a null name set, every file entry is read until readEntry asks to stop.
                    if (readEntry(entryName, parseStream(zis), result)) {
                        break;
                    }
                    continue;
                }
                if (names.contains(entryName) == false) {
                    continue;
                }
                // Removing each matched name lets the loop stop once all requested entries are
                // read. A name missing from the archive keeps the scan going to the end.
                names.remove(entryName);
                if (readEntry(entryName, parseStream(zis), result) || names.isEmpty()) {
                    break;
                }
            }
            return result;
        } finally {
            // The stream is closed even on error, so it cannot be reused after one execute.
            close(stream);
        }
    }

    /**
     * Đọc toàn bộ entry hiện tại vào bộ nhớ
     *
     * @param zis stream đang đứng tại entry cần đọc
     * @return stream
     * @throws IOException
     */
    private InputStream parseStream(ZipInputStream zis) throws IOException {
        // The whole entry is buffered in memory so readEntry can close its stream without closing
        // the zip stream.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buff = new byte[BUF_SIZE];
        int bytesRead;
        while ((bytesRead = zis.read(buff)) > 0) {
            bos.write(buff, 0, bytesRead);
        }
        // closeEntry moves the zip stream on, ready for getNextEntry.
        zis.closeEntry();
        return new ByteArrayInputStream(bos.toByteArray());
    }
}
