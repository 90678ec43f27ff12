/*
 * Extends ZXing's DetectorResult, which carries the sampled bit matrix and the located points,
 * with three immutable values describing the detected Aztec symbol: whether it is compact, its
 * data block count and its layer count.
 */
package aztec;

import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;

public final class AztecDetectionResult extends DetectorResult {

    private final boolean compact;
    private final int dataBlocks;
    private final int layers;

    public AztecDetectionResult(BitMatrix image, ResultPoint[] points, boolean compact, int dataBlocks,
        int layers) {
        super(image, points);
        this.compact = compact;
        this.dataBlocks = dataBlocks;
        this.layers = layers;
    }

    public int getLayers() {
        return layers;
    }

    public int getDataBlocks() {
        return dataBlocks;
    }

    public boolean isCompact() {
        return compact;
    }

}
