/*
 * Encodes a line of text as an Aztec symbol with AztecWriter, renders the bit matrix as an ARGB
 * image, and checks that AztecReader reads the same text back both as drawn and flipped left to
 * right.
 */
package aztec;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;

public class AztecRoundTripTest {

    private static BinaryBitmap bitmap(BitMatrix matrix, boolean mirrored) {
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Set modules become opaque black and clear ones opaque white; when mirrored,
                // column x takes the module from column w-1-x, so in a 120-wide matrix x=0 reads
                // column 119.
                pixels[y * w + x] = matrix.get(mirrored ? w - 1 - x : x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
    }

    @Test
    public void writtenTextReadsBackPlainAndMirrored() throws Exception {
        String text = "Order #4711: 2 chairs, oak. Total 199.00";
        BitMatrix matrix = new AztecWriter().encode(text, BarcodeFormat.AZTEC, 120, 120);
        assertEquals(text, new AztecReader().decode(bitmap(matrix, false)).getText());
        assertEquals(text, new AztecReader().decode(bitmap(matrix, true)).getText());
    }
}
