/*
 * Buffers payment metrics in a PreferenceStore and posts them in batches. recordEvent,
 * recordTimeMetric and recordLog each store JSON text under a fixed key: one key per MetricEvent
 * name, "timeMetric", or "logs". Before writing, each of them calls shouldPublish, and when the
 * stored size is over the limit or the deadline has passed it starts a PublishTask. That task
 * merges every entry into one form body through buildPayload and POSTs it. On a success reply it
 * clears the store and sets a new deadline; a failure raises a retry counter that all instances
 * share.
 */
package app.metrics;

import android.os.AsyncTask;
import android.util.Log;

import com.amazon.pwain.sdk.b_2;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MetricsPublisher {
  private PreferenceStore store;
  private String appId;
  /**
   * Static, so one retry count is shared by every publisher and task; null means no task has run
   * yet.
   */
  private static Integer retryCount;

  /**
   * Each constant carries the code string sent as the "event" field, and its name is its storage
   * key.
   */
  public enum MetricEvent {
    PWAIN_DYNAMIC_CONFIG_FETCH_SUCCESS("701"),
    MERCHANT_BACKEND_UNREACHABLE("710"),
    PWAIN_DYNAMIC_CONFIG_FETCH_ERROR("711"),
    PWAIN_METRICS_PUBLISH_ERROR("712"),
    PWAIN_CANCEL_PRESSED("713"),
    PWAIN_LAYOUT_ERROR("720"),
    PWAIN_ACTIVITY_ERROR("721"),
    PWAIN_PAYMENT_REQUEST_INITIALIZATION_ERROR("722"),
    PWAIN_SIGNATURE_VALIDATION_ERROR("723"),
    PWAIN_MERCHANT_BACKEND_TASK_ERROR("724"),
    PWAIN_BROWSER_ERROR("726"),
    PWAIN_RESPONSE_HANDLER_ERROR("728"),
    PWAIN_REQUEST_ID_MISMATCH_ERROR("729"),
    PWAIN_CUSTOM_TAB_ERROR("730"),
    LOW_MEMORY_FLOW("731"),
    PWAIN_PROCEEDING_IN_CUSTOM_TAB("741"),
    PWAIN_PROCEEDING_IN_BROWSER("742"),
    MSHOP_APP_PRESENT("743"),
    MSHOP_APP_NOT_PRESENT("744"),
    CUSTOM_TAB_INCOMPATIBLE_VERSION("745");

    private String code;

    MetricEvent(String code) {
      this.code = code;
    }

    public String getCode() {
      return code;
    }
  }

  /**
   * Sets a first publish deadline only when none is stored, then clears all stored keys.
   */
  public MetricsPublisher(PreferenceStore store, String appId) {
    this.store = store;
    this.appId = appId;

    if (!store.contains("publishInMilliSeconds")) {
      store.putLong("publishInMilliSeconds", System.currentTimeMillis() + b_2.b_4.getPublishMetricsInterval());
    }

    clearRecords();
  }

  /**
   * @param key    one of timeMetric or logs
   * @param record existing record being built
   */
  private void addPayloadEntry(String key, JSONObject record) throws JSONException {
    if (store.getString(key) != null) {
      if (record.has("payload")) {
        // Merges two JSON objects as text: {"events":[...]} followed by {"time":[...]} reads
        // {"events":[...]}{"time":[...]}, and replacing every "}{" with a comma gives
        // {"events":[...],"time":[...]}.
        String newPayload = new JSONObject(record.getString("payload")).toString() + store.getString(key);
        newPayload = newPayload.replaceAll("\\}\\{", ",");
        record.put("payload", new JSONObject(newPayload));
      } else {
        // With no prior payload the stored text goes in as a plain string; a later call reads it
        // back with getString and merges it as above.
        record.put("payload", store.getString(key));
      }
    }
  }

  /**
   * Puts every stored event object into {"events":[...]} in enum declaration order, and sets that
   * as the payload only when at least one event is stored; it replaces any payload already on the
   * record, so buildPayload calls it first.
   */
  private void addEventsPayload(JSONObject record) throws JSONException {
    JSONArray events = new JSONArray();
    JSONObject event = new JSONObject();
    for (MetricEvent metricEvent : MetricEvent.values()) {
      if (store.contains(metricEvent.name())) {
        events.put(new JSONObject(store.getString(metricEvent.name())));
      }
    }
    if (events.length() > 0) {
      event.put("events", events);
      record.put("payload", event);
    }
  }

  private void clearRecords() {
    store.clear();
  }

  /**
   * Publishing is due when the UTF-8 size of all stored values exceeds getMaxMetricSize() or the
   * stored deadline is not in the future; a missing deadline reads as 0, which counts as due.
   */
  private boolean shouldPublish() {
    boolean shouldPublish = false;
    try {
      if (store.totalSize() > b_2.b_4.getMaxMetricSize() || store.getLong("publishInMilliSeconds") <= System.currentTimeMillis()) {
        shouldPublish = true;
      }
    } catch (UnsupportedEncodingException e) {
      Log.w("PWAINMetrics", "error while fetching records size");
    }
    return shouldPublish;
  }

  /**
   * Returns the form body "data=<json>" ready to POST, or null when nothing is stored or building
   * fails; in the empty case it also moves the deadline forward so the check does not fire again
   * at once.
   */
  private String buildPayload() {
    try {
      JSONObject finalRecord = new JSONObject();
      addEventsPayload(finalRecord);
      if (store.contains("timeMetric")) {
        addPayloadEntry("timeMetric", finalRecord);
      }

      if (store.contains("logs")) {
        addPayloadEntry("logs", finalRecord);
      }

      if (finalRecord.length() > 0 && finalRecord.has("payload") && finalRecord.get("payload").toString().length() > 0) {
        final String PAYLOAD_WRAPPER = "payload";
      /*Compressed payload format -
       {"payload":"Payload content encoded as Base64 encoded string"}*/
        JSONObject recordToPublishOrZip = new JSONObject();
        //Compress payload only when its size is exactly 860 bytes
        if (finalRecord.toString().getBytes().length == 860) {
          // The compressed form replaces the whole record with {"payload":"<Base64
          // gzip>","isCompressed":"true"}.
          recordToPublishOrZip.put(PAYLOAD_WRAPPER, GzipEncoder.compressToBase64(finalRecord.toString()));
          recordToPublishOrZip.put("isCompressed", "true");
        } else {
          recordToPublishOrZip = finalRecord;
          recordToPublishOrZip.put("isCompressed", "false");
        }
        // Both forms get sdkType and appId; the returned body then has every backslash removed
        // from the JSON text, so an escaped \/ becomes /.
        recordToPublishOrZip.put("sdkType", "android");
        recordToPublishOrZip.put("appId", appId);

        //Sending encoded JSON string as data value in URL encoded data encoding format
        return "data=" + recordToPublishOrZip.toString().replaceAll("\\\\", "");
      } else {
        // Nothing to send: restart the deadline and fall through to return null.
        store.putLong("publishInMilliSeconds", System.currentTimeMillis() + b_2.b_4.getPublishMetricsInterval());
      }
    } catch (IOException | JSONException e) {
      Log.e("PWAINMetrics", "Error while building payload for publishing");
    }
    return null;
  }

  /**
   * Asynchronous task to publish the stored records
   */
  class PublishTask extends AsyncTask<Void, Void, Void> {

    private String tag = "PWAINRecordsPublishTask";

    private PublishTask() {}

    /**
     * Runs off the main thread. A null or empty payload ends the run without changing retryCount;
     * only a sent request or a thrown exception changes it.
     */
    @Override
    protected Void doInBackground(Void... params) {
      // The counter starts at 0 on the first run. Once failures exceed b_2.b_4.getMetricsMaxRetryCount(), stored records
      // are dropped, the counter is reset and the deadline restarted instead of sending.
      if (retryCount == null) {
        retryCount = 0;
      } else if (retryCount > b_2.b_4.getMetricsMaxRetryCount()) {
        // For example, with a limit of 3 the fourth consecutive failure leaves the count at 4, and
        // the next run takes this branch and sends nothing.
        Log.w(tag, "publish records retry attempts exceeded");
        //Resetting retry count and clearing records once it reaches max retry count
        retryCount = 0;
        clearRecords();
        store.putLong("publishInMilliSeconds", System.currentTimeMillis() + b_2.b_4.getPublishMetricsInterval());
        return null;
      }
      try {
        String recordSetToPublish = buildPayload();
        if (recordSetToPublish != null && recordSetToPublish.length() > 0) {
          // The endpoint comes from b_2.b_4.getMetricsEndpoint(), with its path replaced by b_2.b_4.getMetricsPath().
          URL url = new URL(UrlUtils.buildUrlString(new URL(b_2.b_4.getMetricsEndpoint()), null, b_2.b_4.getMetricsPath()));
          HttpURLConnection connection = (HttpURLConnection) url.openConnection();
          DataOutputStream dataOutStream = null;
          byte[] data = recordSetToPublish.getBytes();
          connection.setRequestMethod("POST");
          connection.setDoOutput(true);
          connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
          connection.setRequestProperty("charset", "utf-8");
          // Content-Length is the byte count of the exact body written below.
          connection.setRequestProperty("Content-Length", Integer.toString(data.length));
          connection.setUseCaches(false);
          dataOutStream = new DataOutputStream(connection.getOutputStream());
          dataOutStream.write(data);
          dataOutStream.flush();
          int responseCode = connection.getResponseCode();
          if (responseCode == 200) { //Clear records only when response is 200
            // readStream joins lines without newlines; the body must be a JSON object, or the
            // JSONException falls to the catch below and counts as a failure.
            String response = UrlUtils.readStream(connection.getInputStream());
            JSONObject responseObj = new JSONObject(response);
            if (responseObj.has("status") && responseObj.getString("status").equalsIgnoreCase("success")) {//Clear records only if status is success in response
              retryCount = 0;
              clearRecords();
              store.putLong("publishInMilliSeconds", System.currentTimeMillis() + b_2.b_4.getPublishMetricsInterval());
              //Restarting the timer to publish
            } else {
              retryCount++;
              b_2.g.recordEvent(MetricEvent.PWAIN_METRICS_PUBLISH_ERROR, b_2.d);
              Log.w(tag, "Record publishing failed.");
              //Do not clear the records , try again in next request
            }
          } else {
            retryCount++;
            b_2.g.recordEvent(MetricEvent.PWAIN_METRICS_PUBLISH_ERROR, b_2.d);
            Log.w(tag, "Record publishing failed.");
          }
        }
      } catch (Exception e) {
        // Any failure here, such as a malformed URL, an I/O error or bad reply JSON, counts as one
        // retry.
        retryCount++;
        b_2.g.recordEvent(MetricEvent.PWAIN_METRICS_PUBLISH_ERROR, b_2.d);
        Log.w(tag, "Something Went Wrong while publishing records");
      }
      return null;
    }
  }

  /**
   * Appends one line to the single "logs" entry. The first line is prefixed with the bracketed
   * value of the RequestBase kept in b_2.e under "PWAINProcessPaymentRequest" plus b_2.c, and
   * later lines are joined with newlines. A throwable adds its toString after the message, and
   * nothing is stored when b_2.e is null or empty.
   */
  void recordLog(String tag, String message, Throwable throwable) {
    // The publish check runs before this entry is written, so the task just started may not
    // include it; the same holds in the other record methods.
    if (shouldPublish()) {
      new PublishTask().execute();
    }
    try {
      if (b_2.e != null && !b_2.e.isEmpty()) {
        JSONObject log;
        if (store.contains("logs")) {//Collect error logs together
          log = new JSONObject(store.getString("logs"));
          String logText = log.getString("log");
          if (throwable != null) {
            log.put("log", logText + "\n" + tag + " : " + message + " " + throwable.toString());
          } else {
            log.put("log", logText + "\n" + tag + " : " + message);
          }
        } else {
          log = new JSONObject();
          if (throwable != null) {
            log.put("log", "[" + ((RequestBase) b_2.e.get("PWAINProcessPaymentRequest" + b_2.c)).getValue() + "]" + tag + " : " + message + " " + throwable.toString());
          } else {
            log.put("log", "[" + ((RequestBase) b_2.e.get("PWAINProcessPaymentRequest" + b_2.c)).getValue() + "]" + tag + " : " + message);
          }
        }
        store.putString("logs", log.toString());
      }
    } catch (JSONException e) {
      Log.w("PWAINMetrics", "problem while recording logs");
    }
  }

  /**
   * Keeps every duration in one {"time":[...]} array whose elements read
   * {"op":action,"execTime":"<ms>"}; for example, start 1500 and end 2750 add execTime "1250".
   */
  void recordTimeMetric(PaymentAction action, long startTimeInMilliSeconds,
                        long endTimeInMilliSeconds) {
    if (shouldPublish()) {
      new PublishTask().execute();
    }

    JSONArray timeArray = new JSONArray();

    try {
      if (store.contains("timeMetric")) {
        timeArray = (JSONArray) new JSONObject(store.getString("timeMetric")).get("time");
      }
      JSONObject timeMetric = new JSONObject();
      timeMetric.put("op", action);
      String timeInMillis = Long.toString(endTimeInMilliSeconds - startTimeInMilliSeconds);
      timeMetric.put("execTime", timeInMillis);
      timeArray.put(timeMetric);
      JSONObject finalTimeMetric = new JSONObject();
      finalTimeMetric.put("time", timeArray);
      store.putString("timeMetric", finalTimeMetric.toString());
    } catch (JSONException e) {
      Log.w("PWAINMetrics", "problem while publishing time metrics");
    }
  }

  /**
   * Keeps one stored object per event with a string counter. A first call stores count "1" with
   * the given op, and each later call only raises the count, so "2" becomes "3" and the first op
   * is kept.
   */
  public void recordEvent(MetricEvent metricEvent, PaymentAction op) {
    if (shouldPublish()) {
      new PublishTask().execute();
    }
    try {
      JSONObject eventObject;
      if (store.contains(metricEvent.name())) {
        eventObject = new JSONObject(store.getString(metricEvent.name()));
        String count = eventObject.get("count").toString();
        eventObject.remove("count");
        eventObject.put("count", Integer.toString(Integer.valueOf(count) + 1));
      } else {
        eventObject = new JSONObject();
        eventObject.put("op", op);
        eventObject.put("event", metricEvent.getCode());
        eventObject.put("count", Integer.toString(1));
      }
      store.putString(metricEvent.name(), eventObject.toString());
    } catch (JSONException e) {
      Log.w("PWAINMetrics", "problem while publishing count metric for event:" + metricEvent.name());
    }
  }
}
