/*
 * Stand-in, tests only: a Robolectric shadow for the natives of the PDF renderer (pdfium, through
 * com.shockwave.pdfium.PdfiumCore) that AndroidPdfViewer's PDFView calls. It opens the file the
 * viewer hands over, refuses anything that is not a PDF as pdfium does, and reads the page count
 * and each page's MediaBox from the file's text; pages render blank.
 */
package nativestubs;

import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(PdfiumCore.class)
public class ShadowPdfiumCore {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)");
    private static final Map<Long, String> OPENED = new ConcurrentHashMap<>();
    private static long next = 1;

    /** The viewer's file: its text stands in for the descriptor number pdfium would read. */
    @Implementation
    protected static int getNumFd(ParcelFileDescriptor fd) {
        try (FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            byte[] bytes = new byte[(int) in.getChannel().size()];
            int read = 0;
            while (read < bytes.length) {
                read += in.read(bytes, read, bytes.length - read);
            }
            synchronized (OPENED) {
                OPENED.put(next, new String(bytes, StandardCharsets.ISO_8859_1));
                return (int) next++;
            }
        } catch (IOException e) {
            return -1;
        }
    }

    @Implementation
    protected long nativeOpenDocument(int fd, String password) throws IOException {
        String text = OPENED.get((long) fd);
        if (text == null || !text.startsWith("%PDF-")) {
            throw new IOException("File not in PDF format or corrupted.");
        }
        return fd;
    }

    @Implementation
    protected void nativeCloseDocument(long docPtr) {
        OPENED.remove(docPtr);
    }

    @Implementation
    protected int nativeGetPageCount(long docPtr) {
        Matcher m = PAGE.matcher(OPENED.get(docPtr));
        int count = 0;
        while (m.find()) {
            count++;
        }
        return count;
    }

    @Implementation
    protected Size nativeGetPageSizeByIndex(long docPtr, int pageIndex, int dpi) {
        List<float[]> boxes = new ArrayList<>();
        Matcher m = MEDIA_BOX.matcher(OPENED.get(docPtr));
        while (m.find()) {
            boxes.add(new float[] {Float.parseFloat(m.group(3)) - Float.parseFloat(m.group(1)),
                    Float.parseFloat(m.group(4)) - Float.parseFloat(m.group(2))});
        }
        // A4 in points when the file names no box for the page.
        float[] box = pageIndex < boxes.size() ? boxes.get(pageIndex) : new float[] {595, 842};
        return new Size((int) (box[0] * dpi / 72), (int) (box[1] * dpi / 72));
    }

    @Implementation
    protected long[] nativeGetPageLinks(long pagePtr) {
        return new long[0];
    }
}
