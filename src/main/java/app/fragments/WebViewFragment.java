/*
 * Hosts a WebView that loads either a URL or a raw HTML string taken from the arguments. The host
 * app gets a JavaScript bridge, file uploads, PDF downloads through DownloadManager, font requests
 * served from assets, and routing of in-app links to native screens. onCreate reads the arguments,
 * onCreateView configures the WebView and starts loading, and onActivityCreated may hand the URL
 * to another task and finish. The download listener stores the URL, agent and disposition in
 * fields, and downloadInvoicePdf reads them later, possibly only after the permission callback.
 * The file-chooser callback is held in a field until onActivityResult answers it. The completion
 * receiver is registered in onCreateView and unregistered in onDestroyView.
 */
package app.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsTracker;
import app.analytics.AppUtils;
import app.analytics.FontManager;
import app.callbacks.TextListener;
import app.database.CatalogStore;
import com.google.gson.reflect.TypeToken;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import com.google.gson.GsonBuilder;
import com.calvitra.catalog.MainActivity;
import com.calvitra.catalog.ProductDetailsActivity;
import com.calvitra.catalog.UserAccountActivity;
import com.calvitra.catalog.analytics.AnalyticsJsInterface;
import com.calvitra.catalog.api2.model2.LineItemRequest;
import com.calvitra.catalog.data.cart2.CartDetails;
import com.calvitra.catalog.data.taxon.Taxon;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WebViewFragment extends Fragment {
    private WebView webView = null;
    private ProgressBar progressBar = null;
    /**
     * Holds a URL when resourceType is 1, or an HTML document when it is 2.
     */
    private String resourceUrl = null;
    private boolean backEnabled = false;
    /**
     * Stays 1 (load as URL) only if the fragment has no arguments, because onCreate otherwise
     * overwrites it. A value other than 1 or 2 loads nothing.
     */
    private int resourceType = 1;

    /**
     * These four fields are filled by the download listener and read by downloadInvoicePdf. That
     * read can come later, after a permission prompt, so the fields must outlive that round trip.
     */
    private String downloadUrl;
    private String userAgent;
    private String contentDisposition;
    private String mimeType;
    /**
     * Id of the most recent enqueued download. The completion receiver toasts only for this id, so
     * an earlier download that finishes later is ignored.
     */
    private long downloadId;
    private TextListener titleListener;
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 100;
    /**
     * Request code for the file chooser. onActivityResult handles it under case 200, so the two
     * must stay equal.
     */
    private static int FILECHOOSER_RESULTCODE = 200;
    private static final int LOGIN_ACTION_RESULTCODE = 300;
    private ValueCallback<Uri> fileChooserCallback;
    /**
     * The page's pending upload request. It stays set from onShowFileChooser until
     * onActivityResult delivers the chosen files, and is then cleared.
     */
    private ValueCallback<Uri[]> uploadCallback;
    private BroadcastReceiver onComplete;

    /**
     * Always treats the file as a PDF, whatever mimeType the listener received. The file name is
     * guessed from the URL and content disposition, and the file is written to the public
     * Downloads folder.
     */
    private void downloadInvoicePdf(){
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        DownloadManager downloadManager = (DownloadManager)getContext().getSystemService(Context.DOWNLOAD_SERVICE);

        request.setMimeType("application/pdf");
        // Copies the WebView's cookies for this URL so that DownloadManager fetches the file with
        // the same session as the page.
        String cookie = CookieManager.getInstance().getCookie(downloadUrl);
        request.addRequestHeader("cookie", cookie);
        request.addRequestHeader("User-Agent", userAgent);
        request.setDescription("Downloading Invoice");
        request.setTitle(URLUtil.guessFileName(downloadUrl, contentDisposition, "application/pdf"));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(downloadUrl, contentDisposition, "application/pdf"));
        // Keeps the returned id so the completion receiver can match this download.
        downloadId = downloadManager.enqueue(request);
        Toast.makeText(getContext(), "Downloading File", Toast.LENGTH_LONG).show();
    }

    private WebChromeClient createFileChooserClient(){
        return new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Any earlier unanswered request is completed with null before it is replaced, so
                // the page is not left waiting on a callback that will never fire.
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(null);
                    uploadCallback = null;
                }

                uploadCallback = filePathCallback;

                Intent intent = fileChooserParams.createIntent();
                try {
                    // The result comes back in onActivityResult under request code 200.
                    startActivityForResult(intent, FILECHOOSER_RESULTCODE);
                } catch (ActivityNotFoundException e) {
                    // Returning false tells the WebView that no chooser was shown, so the callback
                    // is dropped rather than kept pending.
                    uploadCallback = null;
                    Toast.makeText(getActivity().getApplicationContext(), "Not able to open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }
        };
    }

    /**
     * Maps an in-app URL path to a native screen and returns true when it was handled. False means
     * the caller loads the URL in the WebView. The prefix checks run from most to least specific:
     * "/products/search" must precede "/products/", which must precede "/products", because each
     * later prefix also matches the earlier paths.
     */
    private boolean handleInternalUri(Uri uri) {
        String subPath = uri.getPath();
        //If its a search url, use existing search in MainActivity
        if(subPath.startsWith("/products/search")){
            Set<String> keys = uri.getQueryParameterNames();
            // A search is handled natively only with a skus or keywords parameter. Without one,
            // false lets the page load in the WebView.
            if(keys != null && (keys.contains("skus") || keys.contains("keywords"))){
                Intent productIntent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
                productIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                productIntent.setAction(Intent.ACTION_VIEW);
                productIntent.setData(uri);
                startActivity(productIntent);
                return true;
            }
            return false;
        }

        //If its a details product url, use existing ProductDetailActivity
        else if(subPath.startsWith("/products/")){
            // Strips "/products/" to get the id. For example, "/products/123?sku=AB" gives id
            // "123" and title "AB", since getPath excludes the query.
            String productId = subPath.replaceAll("/products/", "");
            String pageTitle = uri.getQueryParameter("sku");
            ProductDetailsActivity.startById(getActivity(), productId, 0, pageTitle, "WEBVIEW FRAGMENT", false);
            return true;
        }

        //If its another product page, use existing search in MainActivity
        else if(subPath.startsWith("/products")){
            // Reached by paths such as "/products" or "/products?keywords=x", which have no slash
            // after "products".
            Set<String> keys = uri.getQueryParameterNames();
            if(keys != null && (keys.contains("skus") || keys.contains("keywords"))){
                Intent productIntent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
                productIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                productIntent.setAction(Intent.ACTION_VIEW);
                productIntent.setData(uri);
                startActivity(productIntent);
                return true;
            }
            return false;
        }

        //Initiate checkout from cart
        else if(subPath.startsWith("/cart")){
            // Opens the native cart and closes this screen.
            AppUtils.openCart(getContext(), null);
            getActivity().finish();
            return true;
        }

        //Login this user
        else if(subPath.startsWith("/login")){
            // The login result arrives in onActivityResult, which reloads resourceUrl on success.
            UserAccountActivity.launchLoginForResultFromFragment(getContext(), this, LOGIN_ACTION_RESULTCODE);
            return true;
        }

        // A path that is not handled earlier will open a Taxon in Task
        else if(!subPath.equals("/") && !TextUtils.isEmpty(subPath)){
            openPathInTask(uri.toString(), subPath);
            return true;
        }

        //Go to home page
        else {
            // The root or an empty path goes to the home screen. CLEAR_TOP drops the activities
            // above an existing MainActivity, and this screen is finished.
            Intent mainIntent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
            getActivity().finish();
            return true;
        }
    }

    /**
     * The keys must match those read in onCreate.
     */
    public static WebViewFragment newInstance(String resourceUrl, int resourceType, boolean backEnabled) {
        Bundle args = new Bundle();
        args.putString("resource", resourceUrl);
        args.putInt("resource_type", resourceType);
        args.putBoolean("enable_webview_back", backEnabled);

        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The path is the permalink to look up, and the full URL is what opens natively or loads in
     * the WebView once the lookup finishes.
     */
    private void openPathInTask(String fallbackUrl, String subPath) {
        new TaxonLookupTask(fallbackUrl).execute(subPath);
    }

    private void setLoadingVisible(boolean visible) {
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Find out if the webview is allowed to go back and then it can.
     * @return
     */
    public boolean canGoBack() {
        // True only if back navigation was enabled through the arguments and the WebView has
        // history. Callers should check this before goBack.
        return backEnabled && webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    /**
     * To get the title of the page. Set on the JS side
     * @param listener
     */
    public void setTitleListener(TextListener listener) {
        this.titleListener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView has already started loading. If AppUtils opens the URL in
        // another task, the host activity is closed.
        boolean startedInDifferentTask = AppUtils.openInOtherTask(getContext(), resourceUrl);
        if (startedInDifferentTask) {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode){
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
                if (fileChooserCallback == null)
                    return;
                Uri result = null;
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    result = intent.getData();
                }
                fileChooserCallback.onReceiveValue(result);
                fileChooserCallback = null;
                break;
            case 200:
                if (uploadCallback == null) return;
                // parseResult turns the chooser result into Uri[]. A cancelled or failed pick
                // gives null, which still answers the page's request.
                uploadCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                uploadCallback = null;
                break;
            case LOGIN_ACTION_RESULTCODE:
                // Reloads the original resource only after a successful login. A cancelled login
                // leaves the current page as it is.
                if(resultCode == Activity.RESULT_OK) {
                    webView.loadUrl(resourceUrl);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments have to be read here, before onCreateView uses resourceType and resourceUrl.
        if (getArguments() != null) {
            resourceUrl = getArguments().getString("resource");
            resourceType = getArguments().getInt("resource_type");
            backEnabled = getArguments().getBoolean("enable_webview_back");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_webview, container, false);
        webView = (WebView) view.findViewById(ResourceIdsPrimary.webview);
        progressBar = (ProgressBar) view.findViewById(ResourceIdsPrimary.progress_bar);


        webView.getSettings().setJavaScriptEnabled(true);
        // Pages reach the bridge as window.nativeJsBridge, and only its @JavascriptInterface
        // methods can be called.
        webView.addJavascriptInterface(new WebJsBridge("WEBVIEW FRAGMENT"), "nativeJsBridge");


        switch (resourceType) {
            case 1:
                webView.loadUrl(resourceUrl);
                break;
            case 2:
                // With a null base URL, relative links in the HTML have no origin to resolve
                // against.
                webView.loadDataWithBaseURL(null, resourceUrl, "text/html", "UTF-8", null);
                break;
        }

        webView.setWebChromeClient(createFileChooserClient());

        onComplete=new BroadcastReceiver() {
            public void onReceive(Context ctxt, Intent intent) {
                // Falls back to -1 when the extra is missing, so the comparison never matches in
                // that case.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if(id == downloadId) {
                    Toast.makeText(getContext(), "Download Completed", Toast.LENGTH_SHORT).show();
                }
            }
        };

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        // Android 13 and later require an explicit export flag. Not exported limits the receiver
        // to broadcasts from the system and this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(onComplete, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(onComplete, filter, null, null);
        }

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                downloadUrl = url;
                WebViewFragment.this.userAgent = userAgent;
                WebViewFragment.this.contentDisposition = contentDisposition;
                WebViewFragment.this.mimeType = mimetype;

                // Writing to the public Downloads folder on Android 9 and lower needs
                // WRITE_EXTERNAL_STORAGE. Without it, the download waits for
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Permission is not granted
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                    } else {
                        downloadInvoicePdf();
                    }
                } else {
                    downloadInvoicePdf();
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // On chat pages the spinner stays up after load. It can then be hidden only by a
                // bridge call to onContentLoaded or stopSpinner, or by a load error.
                if (!url.contains("/intercom-chat-app")) {
                    setLoadingVisible(false);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The tracked screen name is the fixed source name plus "_" and the full URL.
                if(getActivity() != null) AnalyticsTracker.trackScreenView("WEBVIEW FRAGMENT" + "_" + url);
                setLoadingVisible(true);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Replaces the failed page with a blank one and hides the spinner, so the
                // WebView's default error page is not shown.
                view.loadUrl("about:blank");
                setLoadingVisible(false);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {

                // Font requests are answered from bundled assets through FontManager. When there
                // is no asset path, no MIME type or an IOException, the request falls back to
                // normal network loading.
                String extension = FontManager.getInstance().getExtension(request.getUrl().toString());
                if (FontManager.getInstance().getFontExtensions().contains(extension)) {

                    String fileName = FontManager.getInstance().resolveFontPath(request.getUrl().toString());
                    if (!TextUtils.isEmpty(fileName)) {

                        String encoding = "UTF-8";
                        String mimetype = FontManager.getInstance().getMimeType(extension);

                        if (!TextUtils.isEmpty(mimetype)) {
                            try {
                                return FontManager.createAssetResponse(fileName, mimetype, encoding);
                            }
                            catch (IOException e) {
                                return super.shouldInterceptRequest(view, request);
                            }
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load PDF URLs itself instead of routing them.
                if(url.endsWith(".pdf")){
                    return false;
                }
                else if(url.startsWith("mailto:") || url.startsWith("tel:") || url.startsWith("whatsapp:") || url.contains("/maps/")){
                    AppUtils.openExternally(getContext(), url);
                    return true;
                }
                else {
                    if (AppUtils.openInOtherTask(getContext(), url)) {
                        return true;
                    }
                    else if (url.startsWith("https://www.facebook.com/dialog/return/close") ||
                            url.startsWith("https://twitter.com/intent/tweet/complete")) {
                        getActivity().finish();
                    }
                    else {
                        Uri uri = Uri.parse(url);
                        String host = uri.getHost();
                        // Only URLs with a host that AppUtils treats as in-app links are offered
                        // to native routing. When handleInternalUri declines, the URL is loaded
                        // here explicitly.
                        if (!TextUtils.isEmpty(host) && !AppUtils.isNotInAppDeeplink(url)) {
                            if (handleInternalUri(uri)) {
                                return true;
                            }
                        }
                        view.loadUrl(url);
                    }
                }
                return true;
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver added in onCreateView and nulls it, so a view recreated later
        // registers a fresh one. The null check also stops a second unregister.
        if (onComplete != null && getActivity() != null) {
            getActivity().unregisterReceiver(onComplete);
            onComplete = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
                // An empty result means the request was cancelled
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // Resumes the download with the fields the download listener stored before
                    // asking for permission.
                    downloadInvoicePdf();
                }
                else{
                    Toast.makeText(getContext(), "External Storage permission needed to download the Order Invoice.", Toast.LENGTH_LONG).show();
                }
        }
    }

    /**
     * Js Bridge for communication between the WebView and the host
     */
    class WebJsBridge extends AnalyticsJsInterface {
        /**
         * The screen name is passed to AnalyticsJsInterface.
         */
        public WebJsBridge(String sourceScreenName) {
            super(sourceScreenName);
        }

        @Override
        public Activity getCurrentActivity() {
            return getActivity();
        }

        @Override
        public CartDetails getCartDetails() {
            return null;
        }

        @JavascriptInterface
        public void addToCart(String variantJson) {
            // The JSON must be an array of LineItemRequest. Each item becomes a "variants[<id>]"
            // key mapped to its quantity, so [{id 5, qty 2}] gives "variants[5]" = 2. A repeated
            // id keeps the last quantity.
            Type collectionType = new TypeToken<List<LineItemRequest>>(){}.getType();
            List<LineItemRequest> variantIds = new GsonBuilder().create().fromJson(variantJson, collectionType);
            Map<String, Integer> variants = new HashMap<>();

            for (LineItemRequest variantId : variantIds) {
                variants.put("variants[" + variantId.getVariantId() + "]", variantId.getQuantity());
            }

            AppUtils.openBundleDetails(getActivity(), variants, "");
        }

        @JavascriptInterface
        public void onSetTitle(final String title_url) {
            if(getActivity() == null) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(titleListener != null) {
                        titleListener.onTextSubmitted(title_url);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onContentLoaded() {
            if(getActivity() == null) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hides the spinner that onPageFinished leaves up on chat pages.
                    setLoadingVisible(false);
                }
            });
        }

        @JavascriptInterface
        public void closeChat() {
            if(getActivity() == null) return;
            getActivity().finish();
        }

        @JavascriptInterface
        public void stopSpinner() {
            if(getActivity() == null) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setLoadingVisible(false);
                }
            });
        }
    }

    /**
     * Looks up a taxon by URL path off the main thread. The result chooses between opening
     * MainActivity with the URL and loading the URL in this WebView.
     */
    private class TaxonLookupTask extends AsyncTask<String, Integer, Taxon> {
        String fallbackUrl;

        public TaxonLookupTask(String fallbackUrl) {
            this.fallbackUrl = fallbackUrl;
        }

        @Override
        protected Taxon doInBackground(String... subpaths) {
            return lookupTaxon(subpaths);
        }

        protected Taxon lookupTaxon(String... params) {
            // Returns null once the fragment is detached, and onTaxonFound then checks the
            // activity again before it does anything.
            if(getActivity() == null) return null;
            CatalogStore catalogStore = CatalogStore.getInstance(getActivity().getApplicationContext());
            return catalogStore.getTaxonByPermalink(params[0]);
        }

        @Override
        protected void onPostExecute(Taxon taxon) {
            onTaxonFound(taxon);
        }

        protected void onTaxonFound(Taxon taxon) {
            if(getActivity() == null) return;
            // When no taxon matches the path, the URL is loaded in this WebView instead. A null
            // fallbackUrl leaves the page unchanged.
            if (taxon == null) {
                if (fallbackUrl != null) {
                    webView.loadUrl(fallbackUrl);
                }
            }
            else {
                // When a taxon is found, MainActivity opens with the full URL as its data and
                // resolves the taxon itself.
                Intent taskIntent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
                taskIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                taskIntent.setAction(Intent.ACTION_VIEW);
                taskIntent.setData(Uri.parse(fallbackUrl));
                startActivity(taskIntent);
            }
        }
    }
}
