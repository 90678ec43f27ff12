package aztec;

import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class AztecWriter implements Writer {

    /**
     * Encodes the given string contents as an {@link com.google.zxing.BarcodeFormat#AZTEC} code.
     */
    @Override
    public m3.b_2 encode(String contents,
        com.google.zxing.BarcodeFormat format,
        int width, int height,
        Map<EncodeHintType,?> hints) {
        // Defaults are ISO-8859-1 bytes, 33 as the error correction value and 0 layers. Each hint
        // overrides its default, parsed from toString(). A non-numeric value throws
        // NumberFormatException, and an unknown charset name throws from Charset.forName.
        Charset charset = StandardCharsets.ISO_8859_1;
        int eclevel = 33;
        int layers = 0;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
            }
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                eclevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
                layers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
            }
        }
        return encodeWithOptions(contents, format, width, height, charset, eclevel, layers);
    }

    private static m3.b_2 encodeWithOptions(String contents,
        com.google.zxing.BarcodeFormat format,
        int width, int height,
        Charset charset,
        int eclevel, int layers) {
        // Any format other than AZTEC is rejected before any encoding work.
        if (format != com.google.zxing.BarcodeFormat.AZTEC) {
            throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
        }
        i3.a_2 aztec = i3.c_2.d(contents.getBytes(charset), eclevel, layers);
        return renderMatrix(aztec, width, height);
    }

    private static m3.b_2 renderMatrix(i3.a_2 aztec, int width, int height) {
        m3.b_2 matrix = aztec.a();
        // A missing matrix is reported as IllegalStateException rather than returned as null.
        if (matrix == null) {
            throw new IllegalStateException();
        }
        int matrixWidth = matrix.l();
        int matrixHeight = matrix.i();
        // The output is never smaller than the symbol. The scale is the largest whole multiple
        // that fits both axes, and the leftover is split into padding. For example, 100x100
        // requested for a 15x15 symbol gives multiple 6, 90 pixels of code, and 5 pixels of
        // padding per side.
        int outputWidth = Math.max(width, matrixWidth);
        int outputHeight = Math.max(height, matrixHeight);
        int multiple = Math.min(outputWidth / matrixWidth, outputHeight / matrixHeight);
        int leftPadding = (outputWidth - (matrixWidth * multiple)) / 2;
        int topPadding = (outputHeight - (matrixHeight * multiple)) / 2;
        m3.b_2 output = new m3.b_2(outputWidth, outputHeight);
        for (int inputY = 0, outputY = topPadding; inputY < matrixHeight;
            inputY++, outputY += multiple) {
            for (int inputX = 0, outputX = leftPadding; inputX < matrixWidth;
                inputX++, outputX += multiple) {
                if (matrix.f(inputX, inputY)) {
                    output.o(outputX, outputY, multiple, multiple);
                }
            }
        }
        return output;
    }

}
