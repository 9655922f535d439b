/*
 * Decodes Data Matrix barcodes from a binarized image as a ZXing `Reader`. With the `PURE_BARCODE`
 * hint it samples modules straight from the bounding box of the image's black pixels; otherwise a
 * `Detector` locates the symbol and supplies both the sampled bits and its corner points. Either
 * bit grid goes to the one `Decoder` held by the instance. The decoded text, raw bytes and
 * optional byte segments and error-correction level are then packed into a `Result`. `reset` does
 * nothing.
 */
package app.barcode.datamatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;

import java.util.List;
import java.util.Map;

import com.google.zxing.datamatrix.decoder.Decoder;
import com.google.zxing.datamatrix.detector.Detector;

public final class DataMatrixDecoder implements Reader {
  /**
   * Shared zero-length array used as the result points in pure mode, where no corners are located.
   */
  private static final ResultPoint[] EMPTY_SEGMENTS;
  private final Decoder decoder;
  
  static {
    EMPTY_SEGMENTS = new ResultPoint[0];
  }
  
  public DataMatrixDecoder() {
    this.decoder = new Decoder();
  }
  
  // Samples one bit per module from an image that holds only the barcode
  private static BitMatrix extractPureBits(BitMatrix image) throws NotFoundException {
    // First and last black pixels of the image; either is null when nothing is black, which ends
    // in `NotFoundException`.
    int[] topLeft = image.getTopLeftOnBit();
    int[] bottomRight = image.getBottomRightOnBit();
    if (topLeft != null && bottomRight != null) {
      int moduleSize = findModuleSize(topLeft, image);
      int top = topLeft[1];
      int bottom = bottomRight[1];
      int left = topLeft[0];
      // Span in pixels divided by module size, truncated; e.g. left 10, right 49, module 4 gives
      // (49-10+1)/4 = 10 modules.
      int width = (bottomRight[0] - left + 1) / moduleSize;
      int height = (bottom - top + 1) / moduleSize;
      // A span narrower than one module truncates to zero here and is rejected.
      if (width > 0 && height > 0) {
        // Sampling starts half a module in so each read lands near a module's centre; with module
        // 4 and left 10, x samples fall at 12, 16, 20 and so on.
        int halfModule = moduleSize / 2;
        int startY = top + halfModule;
        int startX = left + halfModule;
        BitMatrix bits = new BitMatrix(width, height);
        for (int y = 0; y < height; y++) {
          int sampleY = y * moduleSize + startY;
          for (int x = 0; x < width; x++) {
            // The pixel is read in image coordinates, but the bit is set at module coordinates (x,
            // y).
            if (image.get(x * moduleSize + startX, sampleY))
              bits.set(x, y); 
          } 
        } 
        return bits;
      } 
      throw NotFoundException.getNotFoundInstance();
    } 
    throw NotFoundException.getNotFoundInstance();
  }
  
  // Length of the first black run along the top edge
  private static int findModuleSize(int[] topLeft, BitMatrix image) throws NotFoundException {
    int width = image.getWidth();
    int x = topLeft[0];
    int y = topLeft[1];
    // Walks right from the top-left black pixel for as long as pixels stay black.
    for (; x < width && image.get(x, y); x++);
    // A run that reaches the right edge has no white pixel ending it, so no size is taken from it.
    if (x != width) {
      int moduleSize = x - topLeft[0];
      // E.g. black from x=10 to 13 and white at 14 gives a module size of 4; a zero-length run is
      // rejected.
      if (moduleSize != 0)
        return moduleSize; 
      throw NotFoundException.getNotFoundInstance();
    } 
    throw NotFoundException.getNotFoundInstance();
  }
  
  @Override
  public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
    // Passing null hints always takes the detector path.
    return decode(image, null);
  }
  
  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException, ChecksumException, FormatException {
    DecoderResult decoderResult;
    ResultPoint[] points;
    // Only the presence of the key matters; its value is never read.
    if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      BitMatrix bitMatrix = extractPureBits(image.getBlackMatrix());
      decoderResult = this.decoder.decode(bitMatrix);
      points = EMPTY_SEGMENTS;
    } else {
      // `detect()` throws `NotFoundException` when no symbol is found, before any decoding starts.
      DetectorResult detectorResult = new Detector(image.getBlackMatrix()).detect();
      decoderResult = this.decoder.decode(detectorResult.getBits());
      points = detectorResult.getPoints();
    } 
    Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.DATA_MATRIX);
    // Byte segments and error-correction level are attached as metadata only when the decoder
    // produced them.
    List byteSegments = decoderResult.getByteSegments();
    if (byteSegments != null)
      result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments); 
    String ecLevel = decoderResult.getECLevel();
    if (ecLevel != null)
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel); 
    return result;
  }
  
  /**
   * No per-call state is cleared here.
   */
  @Override
  public void reset() {}
}
