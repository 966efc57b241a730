// Stand-in for the native PDF backend behind android.graphics.pdf.PdfDocument (Skia's PDF writer), which the Robolectric host lacks, as a Robolectric shadow.
package shadows;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Each page's canvas keeps the texts drawn on it; writeTo writes them as a PDF 1.4 document, one uncompressed content
 * stream a page, in Helvetica at each text's size (PDF's y axis runs up from the page's foot). Other drawing is left
 * out.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    @RealObject
    private PdfDocument document;

    private final List<PdfDocument.PageInfo> pages = new ArrayList<>();
    private final List<StringBuilder> contents = new ArrayList<>();

    /** A page's canvas: each text becomes a text object of the page's content stream. */
    private static class TextCanvas extends Canvas {
        private final StringBuilder content;
        private final int height;

        TextCanvas(StringBuilder content, int height) {
            this.content = content;
            this.height = height;
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            String escaped = text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)").replaceAll("[^\\x20-\\xff]", "?");
            content.append(String.format(Locale.ROOT, "BT /F1 %.1f Tf %.2f %.2f Td (%s) Tj ET\n", paint.getTextSize(), x, height - y, escaped));
        }
    }

    /**
     * There is no check for a page already open or a closed document here, where Android's
     * startPage throws IllegalStateException in either case.
     */
    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        StringBuilder content = new StringBuilder();
        contents.add(content);
        pages.add(pageInfo);
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ReflectionHelpers.ClassParameter.from(Canvas.class, new TextCanvas(content, pageInfo.getPageHeight())),
                ReflectionHelpers.ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
    }

    /**
     * The body is empty: Android's finishPage throws for a page other than the current one and
     * ends drawing on that page, neither of which happens here.
     */
    @Implementation
    protected void finishPage(PdfDocument.Page page) {
    }

    /**
     * Every started page is counted here, whereas Android lists only pages that have been
     * finished.
     */
    @Implementation
    protected List<PdfDocument.PageInfo> getPages() {
        return new ArrayList<>(pages);
    }

    /** The document's close guard is told, as the real close does. */
    @Implementation
    protected void close() {
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(document, "mCloseGuard"), "close");
    }

    /**
     * This writes even with a page still open or after close, both of which Android's writeTo
     * refuses with IllegalStateException.
     */
    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        write(pdf, "%PDF-1.4\n");
        object(pdf, offsets, "<< /Type /Catalog /Pages 2 0 R >>");
        object(pdf, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
        object(pdf, offsets, "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        for (int i = 0; i < pages.size(); i++) {
            object(pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + pages.get(i).getPageWidth() + " "
                    + pages.get(i).getPageHeight() + "] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
            byte[] stream = contents.get(i).toString().getBytes(StandardCharsets.ISO_8859_1);
            object(pdf, offsets, "<< /Length " + stream.length + " >>\nstream\n" + contents.get(i) + "endstream");
        }
        int xref = pdf.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            table.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        table.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(pdf, table.toString());
        pdf.writeTo(out);
    }

    private static void object(ByteArrayOutputStream pdf, List<Integer> offsets, String body) throws IOException {
        offsets.add(pdf.size());
        write(pdf, offsets.size() + " 0 obj\n" + body + "\nendobj\n");
    }

    private static void write(ByteArrayOutputStream pdf, String text) throws IOException {
        pdf.write(text.getBytes(StandardCharsets.ISO_8859_1));
    }
}
