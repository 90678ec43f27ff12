/*
 * Moves a WebView between its original parent and the activity's root decor view when page
 * JavaScript reports a detail panel opening or closing. Both bridge methods post their work to the
 * main looper, because the JavaScript bridge calls them off the UI thread. Opening shows a briefly
 * self-dismissing progress dialog, schedules a synthetic tap and reattaches the view full-screen
 * with system-bar margins. Closing restores the view at the index and layout params captured at
 * construction, so the WebView must already be attached when this class is built.
 */
package detailpanel

import V1.ResourceIds
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView

class DetailPanel(private val context: Context, private val webView: WebView) {

    private var layoutParams: ViewGroup.LayoutParams = webView.layoutParams // تنظیمات قبلی وب‌ویو
    // ParentView یک ViewGroup است که وب‌ویو درون آن قرار گرفته است.
    private val parentView = webView.parent as ViewGroup
    private var originalPosition = -1 // موقعیت وب‌ویو در والد اصلی
    private var progressDialog: ProgressDialog = ProgressDialog(context, ResourceIds.ProgressBarDarkRtl)

    init {
        // Recorded once so closing can reinsert the view at the same child index.
        originalPosition = parentView.indexOfChild(webView)
    }

    // 1 = status bar, anything else = navigation bar
    fun getSystemBarHeight(id: Int): Int {
        val resourceId = context.resources.getIdentifier(
            if (id == 1) "status_bar_height" else "navigation_bar_height", "dimen", "android"
        )
        // getIdentifier returns 0 when the platform dimen is absent, and then fixed pixel
        // fallbacks apply: for example, id 2 with no navigation_bar_height resource gives 80.
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else if (id == 1) 50 else 80
    }
    private fun showProgress() {
        progressDialog.setCancelable(false)
        progressDialog.show()
        // Non-cancelable, so only this 700 ms timer closes the dialog.
        Handler().postDelayed({
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        }, 700)
    }
    fun runOnUiThread(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }

    // Simulates a tap on the web view (down followed by up) after a short delay
    private fun sendTouchEvent() {
        val now = System.currentTimeMillis()
        val motionEvent = MotionEvent.obtain(
            now,
            System.currentTimeMillis() + 100,
            MotionEvent.ACTION_DOWN,
            0f,
            0f,
            0
        )
        // Runs 800 ms later, after the view has moved, sending the same event at 0,0 first as DOWN
        // and then as UP.
        webView.postDelayed({
            webView.dispatchTouchEvent(motionEvent)
            motionEvent.action = MotionEvent.ACTION_UP
            webView.dispatchTouchEvent(motionEvent)
        }, 800)
    }


    @JavascriptInterface
    fun onDetailPanelOpen() {
        runOnUiThread {
            showProgress()
            sendTouchEvent()
            // Detaching first is required because a view that still has a parent cannot be added
            // to another ViewGroup.
            parentView.removeView(webView)
            (((context as Activity).window.decorView.rootView) as ViewGroup).addView(webView,ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                setMargins(
                    0,
                    getSystemBarHeight(1),
                    0,
                    getSystemBarHeight(2)
                )
            })
        }
    }

    @JavascriptInterface
    fun onDetailPanelClose() {
        runOnUiThread {
            ((context as Activity).window.decorView.rootView as ViewGroup).removeView(webView)
            // The null check stops the view from being re-added while it is still attached
            // somewhere.
            if (webView.parent == null) parentView.addView(webView, originalPosition, layoutParams)
        }
    }
}
