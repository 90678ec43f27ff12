/*
 * Stand-in for the Amazon Pay (PWAIN) SDK's payment listener (the service can't be reached here),
 * under the shortened name the project uses: a() user cancelled, b(String) SDK error,
 * c(response) paid, d(response) signature invalid, e(String) merchant backend error,
 * f(response, exception) payment failed, g() no network.
 */
package A0;

import app.response.ProcessPaymentResponse;

import com.amazon.pwain.sdk.PWAINException;

public interface a_2 {
    void a();

    void b(String sdkError);

    void c(ProcessPaymentResponse response);

    void d(ProcessPaymentResponse response);

    void e(String errorMessage);

    void f(ProcessPaymentResponse response, PWAINException exception);

    void g();
}
