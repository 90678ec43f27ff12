/*
 * Starts the StandIn server and drives three CalviTraApi calls through failureOf, which waits for
 * the failure callback and unwraps the RestException inside the RetrofitError. Two failures are
 * HTTP error answers. The third comes from a server URL that points at a port where nothing
 * listens.
 */
package app.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.calvitra.catalog.StandIn;
import com.calvitra.catalog.exceptions.RestException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
public class CalviTraApiTest {

    /** Error answers of the stand-in, and an unreachable server, reach the callers as RestException. */
    @Test
    public void errorAnswersArriveAsTheRestExceptionCallersRead() throws Exception {
        StandIn.start();
        Context context = RuntimeEnvironment.getApplication();

        // Wrong credentials must keep the 401 status and the server's message text.
        RestException login = failureOf(callback -> CalviTraApi.getInstance(context).loginWithEmail("demo@example.com", "wrong", null, callback));
        assertEquals(401, login.getStatusCode());
        assertEquals("Invalid email or password.", login.getMessage());

        RestException product = failureOf(callback -> CalviTraApi.getInstance(context).fetchProductDetails("no-such-product", null, false, callback));
        assertEquals(404, product.getStatusCode());

        // StandIn is reset before the API is pointed away from it.
        StandIn.reset();
        int closedPort;
        // Binding port 0 gets a free port, and try-with-resources closes it at once, so nothing is
        // listening when the request goes out.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        app.analytics.AppPreferences.getInstance(context).setServerUrl("http://localhost:" + closedPort);
        RestException offline = failureOf(callback -> CalviTraApi.getInstance(context).fetchCategories(callback));
        // A connection failure gets the app's no-internet string as its message instead of a
        // status code.
        assertEquals(context.getString(app.res.StringRes.no_internet_error), offline.getMessage());
    }

    /**
     * Lets each API call be written as a lambda that takes the shared recording callback.
     */
    private interface Call {
        void run(Callback<Object> callback);
    }

    private static RestException failureOf(Call call) throws InterruptedException {
        AtomicReference<RetrofitError> failure = new AtomicReference<>();
        call.run(new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
                failure.set(error);
            }
        });
        // Only failure() sets the reference. success() leaves it empty, so the wait ends only when
        // a call fails.
        StandIn.waitFor(() -> failure.get() != null);
        // The RestException is carried as the cause of the RetrofitError.
        return (RestException) failure.get().getCause();
    }
}
