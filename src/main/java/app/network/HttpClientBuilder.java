package app.network;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * The OkHttp client behind the API adapter. One timeout covers connecting, reading and writing.
 */
public class HttpClientBuilder extends OkHttpClient {

    public void setTimeout(long timeout, TimeUnit unit) {
        setConnectTimeout(timeout, unit);
        setReadTimeout(timeout, unit);
        setWriteTimeout(timeout, unit);
    }

    /**
     * In milliseconds, as OkHttp reports it.
     */
    public int getTimeout() {
        return getReadTimeout();
    }
}
