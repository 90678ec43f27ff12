/*
 * Holds URL helpers: one builds a URL string from an endpoint with a replaced path and appended
 * query parameters, others parse and encode "&"-joined parameter strings, and one reads a response
 * stream into one string. buildUrlString goes through buildUri, which also keeps the latest result
 * in lastUri.
 */
package app.metrics;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class UrlUtils {

  private static Uri lastUri;

  static String buildUrlString(URL endPoint, Map queryParameterMap, String path) {

    Preconditions.check(endPoint != null,
            "Cannot form URL string with null endpoint");
    Uri uri = buildUri(endPoint, queryParameterMap, path);
    return uri.toString();
  }

  /**
   * Each key rebuilds the Uri with one more query parameter, in the map's iteration order.
   */
  public static Uri appendParams(Uri uri, Map<String, String> queryParameterMap) {
    for (String key : queryParameterMap.keySet()) {
      uri = uri.buildUpon().appendQueryParameter(key, queryParameterMap.get(key))
              .build();
    }
    return uri;
  }

  /**
   * Splits on "&" and then on the first "=", trims both sides and leaves percent escapes as they
   * are; pairs without "=" are dropped. For example, "a=1&b=x=y&c" gives {a=1, b=x=y}. Null or
   * blank input returns null, not an empty map.
   */
  public static Map parseParams(String encodedKeyValuePairs) {

    if (encodedKeyValuePairs == null || encodedKeyValuePairs.trim().length() < 1)
      return null;
    else {
      Map queryParams = new HashMap<>();
      String[] paramValuePairs = encodedKeyValuePairs.split("&");
      for (String paramValuePair : paramValuePairs) {
        int pos = paramValuePair.indexOf("=");
        if (pos != -1) {
          String key = paramValuePair.substring(0, pos).trim();
          String value = paramValuePair.substring(pos + 1).trim();
          queryParams.put(key, value);
        }
      }
      return queryParams;
    }
  }

  /**
   * Reads the body of HttpResponse as a String
   */
  public static String readStream(InputStream in) {
    BufferedReader reader = null;
    StringBuilder buf = new StringBuilder();
    try {
      reader = new BufferedReader(new InputStreamReader(in));
      String line = null;
      // readLine strips line breaks, so a multi-line body comes back joined without separators;
      // read errors are printed, and whatever was read so far is returned.
      while ((line = reader.readLine()) != null) {
        buf.append(line);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return buf.toString();
  }


  /**
   * Encodes each key and value as UTF-8 form data and joins the pairs with "&"; for example, key
   * "a b" with value "c" gives "a+b=c". The result is also logged.
   */
  public static String encodeParams(Map<String, String> queryParameterMap) throws UnsupportedEncodingException {
    StringBuilder qsList = new StringBuilder();

    for (Map.Entry<String, String> entry : queryParameterMap.entrySet()) {

      if (qsList.toString().length() > 0) {
        qsList.append("&");
      }

      qsList.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
      qsList.append("=");
      qsList.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
    }

    Log.wtf("util", "post params list=" + qsList.toString());
    return qsList.toString();
  }

  private static Uri buildUri(URL endPoint, Map queryParameterMap, String path) {
    Uri uri = Uri.parse(endPoint.toString());
    // A non-empty path replaces the endpoint's whole path, while any query on the endpoint is
    // kept.
    if (path != null && !path.isEmpty()) {
      uri = uri.buildUpon().path(path).build();
    }
    if (queryParameterMap != null && queryParameterMap.size() > 0) {
      uri = appendParams(uri, queryParameterMap);
    }
    lastUri = uri;
    return uri;
  }
}
