/*
 * Decodes an Aztec symbol from a binary bitmap using ZXing's detector and decoder, then packages
 * the text, raw bytes and points into a Result. Detection runs on the bitmap's black matrix, first
 * as the symbol appears and, if that yields no decoded data, again with the mirror flag set.
 * Errors from the first attempt are held back and rethrown in preference to those of the second.
 * The reader keeps no state between calls, so reset has nothing to clear.
 */
package aztec;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import java.util.List;
import java.util.Map;

import com.google.zxing.aztec.AztecDetectorResult;
import com.google.zxing.aztec.decoder.Decoder;
import com.google.zxing.aztec.detector.Detector;
import com.google.zxing.common.DecoderResult;

public final class AztecReader implements Reader {

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, FormatException {
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
        throws NotFoundException, FormatException {
        // These hold the first attempt's failure; a single exception sets at most one of them.
        NotFoundException notFoundException = null;
        FormatException formatException = null;
        Detector detector = new Detector(image.getBlackMatrix());
        ResultPoint[] points = null;
        DecoderResult decoderResult = null;
        try {
            AztecDetectorResult detectorResult = detector.detect(false);
            points = detectorResult.getPoints();
            decoderResult = new Decoder().decode(detectorResult);
        } catch (NotFoundException | FormatException e) {
            // The caught exception is one of the two types, and each ternary keeps the earlier
            // null when it is the other type.
            notFoundException = e instanceof NotFoundException ? (NotFoundException) e : notFoundException;
            formatException = e instanceof FormatException ? (FormatException) e : formatException;
        }
        try {
            // The retry runs only when the first pass failed; a successful first pass skips this
            // block.
            if (decoderResult == null) {
                AztecDetectorResult detectorResult = detector.detect(true);
                points = detectorResult.getPoints();
                decoderResult = new Decoder().decode(detectorResult);
            }
        } catch (NotFoundException | FormatException e) {
            // A NotFoundException from the first pass takes precedence, then its FormatException,
            // and otherwise the second pass's own error is thrown.
            if (notFoundException != null) {
                throw notFoundException;
            }
            if (formatException != null) {
                throw formatException;
            }
            throw e;
        }
        if (hints != null) {
            ResultPointCallback rpcb = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            if (rpcb != null) {
                // points is non-null here, because a decoderResult exists only after a detection
                // has returned its points.
                for (ResultPoint point : points) {
                    rpcb.foundPossibleResultPoint(point);
                }
            }
        }
        // The timestamp is the decode time in milliseconds. Byte segments and the error correction
        // level are added as metadata only when the decoder supplied them.
        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), decoderResult.getNumBits(),
            points, com.google.zxing.BarcodeFormat.AZTEC, System.currentTimeMillis());
        List<byte[]> byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    @Override
    public void reset() {
        // do nothing
    }

}
