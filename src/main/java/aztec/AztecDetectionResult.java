package aztec;

import com.google.zxing.ResultPoint;

import m3.g_2;

/**
 * Detector output for an Aztec symbol. The image and points go to the parent; this class adds the
 * compact flag, data block count and layer count.
 */
public final class AztecDetectionResult extends g_2 {

    private final boolean compact;
    private final int dataBlocks;
    private final int layers;

    public AztecDetectionResult(m3.b_2 image, ResultPoint[] points, boolean compact, int dataBlocks,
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
