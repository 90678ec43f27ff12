/*
 * Checks BlackBorderDetector on a synthetic bit matrix: a filled black rectangle gives four
 * corners one pixel inside it, and an image without black raises NotFoundException.
 */
package barcode.detector;

import static org.junit.Assert.assertArrayEquals;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;

public class BlackBorderDetectorTest {

    @Test
    public void findsTheCornersOfABlackRectangleOnePixelInside() throws Exception {
        BitMatrix image = new BitMatrix(100, 100);
        image.setRegion(30, 40, 30, 20); // x 30..59, y 40..59
        // With x 30..59 and y 40..59, one pixel in gives x 31 and 58 and y 41 and 58, expected in
        // the order top-left, bottom-left, top-right, bottom-right.
        assertArrayEquals(new ResultPoint[] { new ResultPoint(31, 41), new ResultPoint(31, 58),
                new ResultPoint(58, 41), new ResultPoint(58, 58) },
            new BlackBorderDetector(image).findCorners());
    }

    @Test(expected = NotFoundException.class)
    public void anImageWithoutBlackHasNoCorners() throws Exception {
        new BlackBorderDetector(new BitMatrix(100, 100)).findCorners();
    }
}
