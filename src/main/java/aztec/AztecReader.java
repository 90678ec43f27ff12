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

import m3.e_2;

public final class AztecReader implements Reader {

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, FormatException {
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
        throws NotFoundException, FormatException {
        NotFoundException notFoundException = null;
        FormatException formatException = null;
        h3.a_2 detector = new h3.a_2(image.a());
        ResultPoint[] points = null;
        e_2 decoderResult = null;
        try {
            // The first attempt calls the detector with false. A detect or decode failure is
            // stored rather than thrown, so the second attempt still runs.
            AztecDetectionResult detectorResult = detector.a(false);
            points = detectorResult.b();
            decoderResult = new g3.a_2().c(detectorResult);
        } catch (NotFoundException | FormatException e) {
            notFoundException = e instanceof NotFoundException ? (NotFoundException) e : notFoundException;
            formatException = e instanceof FormatException ? (FormatException) e : formatException;
        }
        try {
            // The second attempt, with true, runs only when the first attempt produced no decoded
            // result.
            if (decoderResult == null) {
                AztecDetectionResult detectorResult = detector.a(true);
                points = detectorResult.b();
                decoderResult = new g3.a_2().c(detectorResult);
            }
        } catch (NotFoundException | FormatException e) {
            // When both attempts fail, the first attempt's exception is thrown: NotFoundException
            // first, then FormatException. The second attempt's exception is thrown only if the
            // first stored neither.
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
                // points always comes from the same attempt that produced decoderResult, because
                // it is assigned before that attempt decodes.
                for (ResultPoint point : points) {
                    rpcb.foundPossibleResultPoint(point);
                }
            }
        }
        Result result = new Result(decoderResult.h(), decoderResult.e(), decoderResult.c(),
            points, com.google.zxing.BarcodeFormat.AZTEC, System.currentTimeMillis());
        List<byte[]> byteSegments = decoderResult.a();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.b();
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
