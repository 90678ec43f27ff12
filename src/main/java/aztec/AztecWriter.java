/*
 * Renders a string as an Aztec symbol scaled into a BitMatrix at least as large as the requested
 * size. Hints, when present, override the character set, the error correction setting and the
 * layer count. encodeWithOptions turns the string into bytes and runs ZXing's Encoder, and
 * renderMatrix scales the resulting module grid by a whole-number factor and centres it.
 */
package aztec;

import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;
import com.google.zxing.common.BitMatrix;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class AztecWriter implements Writer {

    @Override
    public BitMatrix encode(String contents, com.google.zxing.BarcodeFormat format, int width, int height) {
        return encode(contents, format, width, height, null);
    }

    /**
     * Encodes the given string contents as an {@link com.google.zxing.BarcodeFormat#AZTEC} code.
     */
    @Override
    public BitMatrix encode(String contents,
        com.google.zxing.BarcodeFormat format,
        int width, int height,
        Map<EncodeHintType,?> hints) {
        // These defaults apply when no hint overrides them: ISO-8859-1 text, 33 passed to the
        // encoder as its error correction setting, and 0 layers, which leaves the symbol size to
        // the encoder.
        Charset charset = StandardCharsets.ISO_8859_1;
        int eclevel = 33;
        int layers = 0;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                // Hint values are read through toString, so either a name string or a Charset
                // works. An unknown name makes Charset.forName throw, and a non-numeric value
                // makes parseInt throw NumberFormatException.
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

    private static BitMatrix encodeWithOptions(String contents,
        com.google.zxing.BarcodeFormat format,
        int width, int height,
        Charset charset,
        int eclevel, int layers) {
        if (format != com.google.zxing.BarcodeFormat.AZTEC) {
            throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
        }
        AztecCode aztec = Encoder.encode(contents.getBytes(charset), eclevel, layers);
        return renderMatrix(aztec, width, height);
    }

    private static BitMatrix renderMatrix(AztecCode aztec, int width, int height) {
        BitMatrix matrix = aztec.getMatrix();
        if (matrix == null) {
            throw new IllegalStateException();
        }
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        int outputWidth = Math.max(width, matrixWidth);
        int outputHeight = Math.max(height, matrixHeight);
        // Scales by the largest whole factor that fits both sides, then centres the result. For
        // example, a 15x15 grid drawn into 100x80 gives multiple min(6,5)=5, with 12 columns of
        // padding on the left and 2 rows on top. A request smaller than the grid is raised to the
        // grid size, so multiple is at least 1.
        int multiple = Math.min(outputWidth / matrixWidth, outputHeight / matrixHeight);
        int leftPadding = (outputWidth - (matrixWidth * multiple)) / 2;
        int topPadding = (outputHeight - (matrixHeight * multiple)) / 2;
        BitMatrix output = new BitMatrix(outputWidth, outputHeight);
        for (int inputY = 0, outputY = topPadding; inputY < matrixHeight;
            inputY++, outputY += multiple) {
            for (int inputX = 0, outputX = leftPadding; inputX < matrixWidth;
                inputX++, outputX += multiple) {
                if (matrix.get(inputX, inputY)) {
                    // Each set module becomes a multiple-by-multiple block. Unset modules and the
                    // padding around the symbol stay clear.
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
            }
        }
        return output;
    }

}
