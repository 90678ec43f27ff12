/*
 * Gzip-compresses a string's UTF-8 bytes in memory and returns them as single-line Base64, or
 * returns null when the input check throws IllegalArgumentException.
 */
package app.metrics;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

abstract class GzipEncoder {

  static String compressToBase64(String input) throws IOException{
    try {
      Preconditions.requireNotBlank(input, "input");

      Preconditions.requireNotBlank(input, "input");

      final int INPUT_SIZE = input.length();

      ByteArrayOutputStream baos = new ByteArrayOutputStream(INPUT_SIZE);

      OutputStream zipStream = new GZIPOutputStream(baos);
      zipStream.write(input.getBytes("UTF-8"));
      // Closing the gzip stream writes its trailer, so the buffer is read only after this.
      zipStream.close();
      final byte[] byteArray = baos.toByteArray();
      baos.close();
      return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }catch(IllegalArgumentException ex){
      return null;
    }
  }

}
