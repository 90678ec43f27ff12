/*
 * Runs a checkout page in a WebView and drives the payment flow around it. The page is loaded with
 * custom headers. Navigation is intercepted to spot the order path, the store root or the cart,
 * and script bridges let the page report the chosen payment method. That choice hands control to a
 * native gateway handler, ErrorHandler2 for "paypal" or AmazonPayHandler for "amazon", and the
 * handler reports back through the OrderView and OrderMessageListener callbacks. The shared
 * orderState decides what the error dialog's Retry button does. Every visible change is forwarded
 * to the activity, which onAttach casts to OrderDetailsListener.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsTracker;
import app.analytics.AppPreferences;
import app.analytics.AppUtils;
import app.analytics.FontManager;
import app.api.CalviTraApi;
import app.callbacks.OrderDetailsListener;
import app.callbacks.OrderMessageListener;
import app.callbacks.OrderView;
import app.checkout.AmazonPayHandler;
import app.checkout.ErrorHandler2;
import app.checkout.OrderStatusFetcher;
import app.util.FontLoader;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import com.google.gson.Gson;
import com.calvitra.catalog.PayPalActivity;
import com.calvitra.catalog.analytics.AnalyticsJsInterface;
import com.calvitra.catalog.data.cart.OrderDetails;
import com.calvitra.catalog.data.cart.OrderSuccessResponse;
import com.calvitra.catalog.data.cart.PaymentResponse;
import com.calvitra.catalog.data.cart.WalletPayResponse;
import com.calvitra.catalog.data.cart2.CartDetails;
import com.calvitra.catalog.data.enums.OrderState;
import com.calvitra.catalog.data.enums.PaymentGatewayType;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.web.PaymentBridge;

public class PaymentFragment extends Fragment implements OrderView, OrderMessageListener {

  private WebView webView;

  /**
   * Mandatory callbacks to inform the host about changes in the frag's state.
   */
  private OrderDetailsListener host;
  private ProgressBar progressBar;

  private String orderId;
  private String url;
  /**
   * Built as "/orders/" plus the order id in onCreate. Any navigated URL containing it marks the
   * order as finished.
   */
  private String orderPath;
  /**
   * Filled by buildHeaders and sent only with loads on the same host as the initial url.
   */
  private Map headers;

  private OrderDetails orderDetails;
  private PaymentGatewayType gatewayType;
  /**
   * The active gateway handler, created lazily. hideProgress sets it back to null, so the next
   * startPayment builds a fresh one from gatewayType.
   */
  private OrderStatusFetcher paymentGateway;
  /**
   * Read when Retry is tapped on the error dialog, so it must be set before that dialog is shown.
   */
  private OrderState orderState;

  /**
   * Stored by onOrderSuccess and read by showEmptyCart to finish the order.
   */
  private OrderSuccessResponse successResponse;
  private PaymentBridge bridge;

  private void returnToStore() {
    host.onRetryPayment();
  }

  /**
   * Verifies payment status with the gateway handler for the current gatewayType. With NON_NATIVE,
   * the value set in onCreate, no handler is created and the method returns without doing
   * anything. It runs after the PayPal activity returns and when Retry is tapped in the
   * PROCESSING_ORDER state.
   */
  private void startPayment() {
    if (paymentGateway == null) {
      switch (gatewayType) {
        case PAYPAL:
          paymentGateway = new ErrorHandler2(this);
          break;
        case AMAZON:
          paymentGateway = new AmazonPayHandler(this);
          break;
        default:
          break;
      }
    }
    if (paymentGateway == null) return;
    showLoadingMessage(getString(StringRes.verifying_payment));
    paymentGateway.fetchOrderStatus(CalviTraApi.getInstance(getContext()), this, orderId);
  }

  public static PaymentFragment newInstance(String orderId, String url, OrderDetails orderDetails) {
    Bundle args = new Bundle();
    args.putString("ORDER_ID", orderId);
    args.putString("URL", url);
    args.putParcelable("ORDER_DETAILS", orderDetails);
    PaymentFragment frag = new PaymentFragment();
    frag.setArguments(args);
    return frag;
  }

  /**
   * Routes the payment method the page reports. A null response or empty method name becomes a
   * PAYMENT_PENDING error. "paypal" and "amazon" set gatewayType, reuse the existing handler if it
   * has the right class, show a redirecting message, start that gateway and log the choice. Any
   * other name shows an error without changing orderState.
   */
  private void handlePaymentResponse(PaymentResponse paymentResponse) {
    if (paymentResponse == null || TextUtils.isEmpty(paymentResponse.getPaymentMethodName())) {
      showOrderState(getString(StringRes.error_payment_method), OrderState.PAYMENT_PENDING);
      return;
    }

    String method = paymentResponse.getPaymentMethodName();
    switch (method) {
      case "paypal":
        gatewayType = PaymentGatewayType.PAYPAL;
        if (!(paymentGateway instanceof ErrorHandler2)) {
          paymentGateway = new ErrorHandler2(this);
        }
        showLoadingMessage(
            getString(StringRes.redirecting_to_gateway, getString(StringRes.paypal)));
        ((ErrorHandler2) paymentGateway).showMessage(paymentResponse.getRedirectUrl());
        AnalyticsTracker.trackScreenEvent("Payment Page", "PayPal",
            "Payment Method Selected", null);
        break;
      case "amazon":
        gatewayType = PaymentGatewayType.AMAZON;
        if (!(paymentGateway instanceof AmazonPayHandler)) {
          paymentGateway = new AmazonPayHandler(this);
        }
        showLoadingMessage(getString(StringRes.redirecting_to_gateway, AppUtils.capitalizeWords("amazon")));
        AmazonPayHandler handler = (AmazonPayHandler) paymentGateway;
        // orderDetails comes from the arguments and must be non-null here, because its total is
        // passed to the gateway.
        handler.startPayment(orderDetails.getTotal(), orderId, paymentResponse,
            AppPreferences.getInstance(getContext().getApplicationContext()));
        AnalyticsTracker.trackScreenEvent("Payment Page", "Amazon Pay",
            "Payment Method Selected", null);
        break;
      default:
        showError(getString(StringRes.error_payment_method));
        break;
    }
  }

  /**
   * Must run before the first loadUrl, because headers is passed with that load.
   */
  private void buildHeaders() {
    String ua = FontLoader.getUserAgent();
    headers = new HashMap();
    headers.put("User-Agent", ua);
    headers.put("X-Device-Id", AppUtils.getAndroidId(getContext()));
    headers.put("X-App-Feature-Flags", AppPreferences.getInstance(getContext().getApplicationContext()).getAppFeatureFlags());
  }

  private void openCart() {
    host.onPaymentStart();
  }

  /**
   * Posts to the UI thread because callers include script-bridge and gateway callbacks. Retry
   * reads orderState when it is clicked: PAYMENT_PENDING reloads the page and drops the handler,
   * PROCESSING_ORDER checks the status again, and any other state only closes the dialog.
   */
  private void showError(final String message) {
    if (getActivity() == null) return;
    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message);
        builder.setPositiveButton(getString(StringRes.retry), new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            switch (orderState) {
              case PAYMENT_PENDING:
                hideProgress();
                break;
              case PROCESSING_ORDER:
                startPayment();
                break;
              default:
                break;
            }
          }
        });
        builder.create().show();
      }
    });
  }

  private void setProgressVisible(boolean visible) {
    if (visible) {
      progressBar.setVisibility(View.VISIBLE);
    } else {
      progressBar.setVisibility(View.GONE);
    }
  }

  private void completeOrder(String status, String message) {
    host.onOrderLoaded(orderId, orderDetails, status, message);
  }

  @Override public Intent getResultIntent() {
    if (getActivity() == null) return null;
    return getActivity().getIntent();
  }

  @Override public void showOrderState(final String message, final OrderState orderState) {
    if (getActivity() == null) return;

    // The state is recorded before posting, so the dialog's Retry already sees the new value.
    this.orderState = orderState;
    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        // A null or empty message is replaced by the default payment error string.
        String textMessage = TextUtils.isEmpty(message) ? getString(StringRes.error_payment_default) : message;
        dismiss();
        showError(textMessage);
      }
    });
  }

  @Override public void hideProgress() {
    if (getActivity() == null) return;

    dismiss();
    // The checkout page is reloaded, and clearing the handler makes a later payment build a new
    // one.
    webView.reload();
    paymentGateway = null;
  }

  @Override public void showEmptyCart() {
    if (getActivity() == null) return;

    // The state is set first, so if the error dialog below appears, Retry does nothing.
    orderState = OrderState.ORDER_COMPLETED;
    dismiss();
    // This depends on onOrderSuccess having already stored a response with data.
    if (successResponse == null || successResponse.getData() == null) {
      showError(getString(StringRes.error_order_details));
      return;
    }
    orderDetails.setEmail(successResponse.getData().getEmail());
    completeOrder(successResponse.getData().getOrderStatus(), successResponse.getData().getMessage());
  }

  @Override public Context getActivityContext() {
    return getActivity();
  }

  /**
   * Passes the message on to the host.
   *
   * @param message Message to be shown.
   */
  public void showLoadingMessage(final String message) {
    host.onCouponApplied(message);
  }

  @Override public void dismiss() {
    host.onOrderPlaced();
  }

  /**
   * Results for request 2001 go to the PaymentBridge. Request 1000 is the PayPalActivity started
   * in onMessage, and its result leads to a fresh status check.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (getActivity() == null) return;
    if (requestCode == 2001) {
      if (bridge != null) {
        bridge.handleResult(data, resultCode);
      }
    } else if (requestCode == 1000) {
      dismiss();
      startPayment();
    }
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // The hosting activity must implement OrderDetailsListener, or this cast throws
    // ClassCastException.
    host = (OrderDetailsListener) context;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      orderId = getArguments().getString("ORDER_ID");
      url = getArguments().getString("URL");
      orderPath = "/orders/" + orderId;
      orderDetails = getArguments().getParcelable("ORDER_DETAILS");

      // Defaults are set only when arguments exist. NON_NATIVE keeps startPayment doing nothing
      // until the page reports a method.
      gatewayType = PaymentGatewayType.NON_NATIVE;
      orderState = OrderState.PAYMENT_PENDING;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(LayoutRes.fragment_payment, container, false);
    webView = ((WebView) v.findViewById(ResourceIdsPrimary.payment_webview));
    progressBar = ((ProgressBar) v.findViewById(ResourceIdsPrimary.loading_progress));
    // JavaScript is needed for the page scripts and for both bridges added below.
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebChromeClient(new WebChromeClient());
    buildHeaders();
    webView.loadUrl(url, headers);
    webView.setWebViewClient(new WebViewClient() {
      @Override public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        setProgressVisible(false);
      }

      @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (getActivity() != null) {
          AnalyticsTracker.trackScreenView("CHECKOUT WEBVIEW_" + url);
        }
        setProgressVisible(true);
      }

      // WebView calls this off the UI thread. Only requests whose extension is a known font
      // extension, whose path resolves to a font name and whose MIME type is known are served from
      // app assets. Every other request, including a failed asset read, falls back to the normal
      // network load.
      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        FontManager fontManager = FontManager.getInstance();
        String fontExtension = fontManager.getExtension(url);

        if (!fontManager.getFontExtensions().contains(fontExtension)) {
          return super.shouldInterceptRequest(view, request);
        }
        String fontName = fontManager.resolveFontPath(url);
        if (TextUtils.isEmpty(fontName)) {
          return super.shouldInterceptRequest(view, request);
        }
        String mimeType = fontManager.getMimeType(fontExtension);
        if (TextUtils.isEmpty(mimeType)) {
          return super.shouldInterceptRequest(view, request);
        }
        try {
          return FontManager.createAssetResponse(fontName, mimeType, "UTF-8");
        } catch (IOException e) {
          return super.shouldInterceptRequest(view, request);
        }
      }

      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Tracking query parameters are appended with "&" if the URL already has a query and with
        // "?" otherwise. For example, ".../pay" becomes ".../pay?utm_source=..." and ".../pay?x=1"
        // becomes ".../pay?x=1&utm_source=...".
        url = url.contains("?") ? (url
            + "&utm_source=catalogapp&utm_medium=android&utm_term=catalogapp-android-v1"
            + "&utm_campaign=catalogapp-android-v1") : (url
            + "?utm_source=catalogapp&utm_medium=android&utm_term=catalogapp-android-v1"
            + "&utm_campaign=catalogapp-android-v1");
        // A URL containing the store domain string with an empty or "/" path leaves checkout
        // through returnToStore.
        if (url.contains("store.example")) {
          Uri parsedUri = Uri.parse(url);
          if (parsedUri.getPath() == null || parsedUri.getPath().equals("/") || parsedUri.getPath()
              .length() == 0) {
            returnToStore();
            return true;
          }
        }
        // The order path is checked before the cart, so a completion URL is never treated as a
        // cart link. Email, status and message come from its query parameters.
        if (url.contains(orderPath)) {
          orderState = OrderState.ORDER_COMPLETED;
          Uri parsedUri = Uri.parse(url);
          orderDetails.setEmail(parsedUri.getQueryParameter("email"));
          completeOrder(parsedUri.getQueryParameter("status"), parsedUri.getQueryParameter("message"));
        } else if (url.contains("store.example/cart")) {
          openCart();
        } else if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(PaymentFragment.this.url).getHost())) {
          view.loadUrl(url, headers);
        } else {
          view.loadUrl(url);
        }
        // Returning true in every branch means the WebView never navigates by itself, and each
        // branch above has already chosen the load.
        return true;
      }
    });
    // Page script reaches these objects under the names "nativeJsBridge" and "android".
    webView.addJavascriptInterface(new CheckoutJsBridge("CHECKOUT WEBVIEW"), "nativeJsBridge");
    if (getActivity() != null && getContext() != null) {
      bridge = new PaymentBridge(getActivity(), webView, getContext().getApplicationContext());
      webView.addJavascriptInterface(bridge, "android");
    }
    return v;
  }

  /**
   * Script calls arrive on a WebView background thread, so each method that touches views or
   * fragment state posts its work to the UI thread.
   */
  public class CheckoutJsBridge extends AnalyticsJsInterface {

    public CheckoutJsBridge(String pageName) {
      super(pageName);
    }

    @Override public CartDetails getCartDetails() {
      return null;
    }

    @Override public Activity getCurrentActivity() {
      return getActivity();
    }

    @JavascriptInterface public void onContentLoaded() {
      if (getActivity() == null) return;
      getActivity().runOnUiThread(new Runnable() {
        @Override public void run() {
          setProgressVisible(false);
        }
      });
    }

    @JavascriptInterface public String getFeatureFlags() {
      // This returns the stored flags directly, with no UI work, so it needs no thread switch.
      return AppPreferences.getInstance(getContext().getApplicationContext()).getAppFeatureFlags();
    }

    @JavascriptInterface public void onPaymentInitiated(String paymentJson) {
      if (getActivity() == null) return;
      // The JSON is parsed on the bridge thread, and only the routing runs on the UI thread.
      PaymentResponse paymentResponse =
          new Gson().fromJson(paymentJson, PaymentResponse.class);
      getActivity().runOnUiThread(new Runnable() {
        @Override public void run() {
          handlePaymentResponse(paymentResponse);
        }
      });
    }

    @JavascriptInterface public void onWalletPayClick(String json) {
      if (getActivity() == null) return;
      WalletPayResponse response =
          new Gson().fromJson(json, WalletPayResponse.class);
      // The wallet payload is wrapped as a PaymentResponse, so it follows the same routing as
      // onPaymentInitiated.
      PaymentResponse paymentResponse = new PaymentResponse(response);
      getActivity().runOnUiThread(new Runnable() {
        @Override public void run() {
          handlePaymentResponse(paymentResponse);
        }
      });
    }

    @JavascriptInterface public void onSetTitle(final String title) {
      if (getActivity() == null) return;
      getActivity().runOnUiThread(new Runnable() {
        @Override public void run() {
          // The page's title is forwarded to the host's onItemAdded.
          host.onItemAdded(title);
        }
      });
    }
  }

  /**
   * Keeps the success response until the order is completed.
   *
   * @param orderSuccessResponse Success response of the order.
   */
  @Override public void onOrderSuccess(OrderSuccessResponse orderSuccessResponse) {
    if (getActivity() == null) return;
    successResponse = orderSuccessResponse;
  }

  @Override public void onMessage(String message) {
    // The URL given by the gateway handler opens in PayPalActivity. Request code 1000 sends its
    // result back to onActivityResult.
    Intent intent = new Intent(getContext(), PayPalActivity.class);
    intent.putExtra("load_url", message);
    startActivityForResult(intent, 1000);
  }
}
