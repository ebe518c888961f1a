// Stand-in for the native PDF writer behind android.graphics.pdf.PdfDocument, which Robolectric
// lacks (its startPage throws "document is closed!"). Registered in robolectric.properties, it
// lets the app's own PdfDocument calls run: pages draw on a plain canvas, and writeTo writes a
// small text file that records the pages finished and their sizes instead of real PDF content.
package shadows;

import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    @RealObject private PdfDocument realDocument;

    @Implementation
    protected long nativeCreateDocument() {
        // Any nonzero handle will do, since PdfDocument treats a zero handle as closed.
        return 1;
    }

    @Implementation
    protected static long nativeStartPage(long document, int pageWidth, int pageHeight,
            int left, int top, int right, int bottom) {
        return ReflectionHelpers.callStaticMethod(Canvas.class, "nInitRaster", ClassParameter.from(long.class, 0L));
    }

    @Implementation
    protected void nativeFinishPage(long document) {}

    @Implementation
    protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
        StringBuilder text = new StringBuilder("PDF stand-in: " + realDocument.getPages().size() + " page(s)\n");
        for (PdfDocument.PageInfo page : realDocument.getPages()) {
            text.append("page ").append(page.getPageNumber()).append(": ")
                    .append(page.getPageWidth()).append('x').append(page.getPageHeight()).append('\n');
        }
        out.write(text.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Implementation
    protected void nativeClose(long document) {}
}
