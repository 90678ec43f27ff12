package app.analytics;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PspUpiHelper {

    private static final String TAG = "PspUpiHelper";

    /**
     * The only packages either method will list or launch.
     */
    private static final Set ALLOWED_PSP_PACKAGES = Collections.unmodifiableSet(new HashSet(Arrays.asList(
            "com.google.android.apps.nbu.paisa.user",
            "com.phonepe.app",
            "net.one97.paytm",
            "com.dreamplug.androidapp",
            "in.org.npci.upiapp",
            "in.amazon.mShop.android.shopping"
    )));

    /**
     * Draws the drawable stretched over a square sizePx × sizePx ARGB bitmap; any exception gives
     * null.
     */
    private static Bitmap createBitmapFromDrawable(Drawable drawable, int sizePx) {
        try {
            Bitmap bmp = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bmp;
        } catch (Exception e) {
            Log.w(TAG, "createBitmapFromDrawable failed", e);
            return null;
        }
    }

    /**
     * Returns "" for a null drawable or on any failure, never null.
     */
    private static String drawableToBase64(Drawable drawable, int sizePx) {
        if (drawable == null) {
            return "";
        }
        try {
            Bitmap bitmap = null;
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
                // Only oversized bitmaps are shrunk, and to a square: 192×192 becomes 72×72,
                // 144×72 becomes 72×72, and 48×48 is kept as it is.
                if (bitmap != null && (bitmap.getWidth() > sizePx || bitmap.getHeight() > sizePx)) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, sizePx, sizePx, true);
                } else if (bitmap == null) {
                    bitmap = createBitmapFromDrawable(drawable, sizePx);
                }
            } else {
                // Drawables that are not backed by a bitmap are rendered onto a new canvas
                // instead.
                bitmap = createBitmapFromDrawable(drawable, sizePx);
            }

            if (bitmap == null) {
                return "";
            }

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, stream);
            byte[] byteArray = stream.toByteArray();
            // NO_WRAP leaves out line breaks, so the string can be stored as one JSON value.
            return Base64.encodeToString(byteArray, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.w(TAG, "drawableToBase64 failed", e);
            return "";
        }
    }

    public static JSONArray getPspAppsList(Context context) {
        JSONArray result = new JSONArray();
        try {
            String ourPackageName = context.getPackageName();
            Intent upiIntent = new Intent(Intent.ACTION_VIEW);
            upiIntent.setData(Uri.parse("upi://pay?"));
            PackageManager pm = context.getPackageManager();
            // Flags 0 apply no extra filtering; the allowlist check below does the narrowing.
            List<ResolveInfo> pspApps = pm.queryIntentActivities(upiIntent, 0);
            Log.d(TAG, "getPspAppsList: query upi://pay, found " + pspApps.size() + " resolver(s)");
            for (ResolveInfo app : pspApps) {
                String pkg = app.activityInfo != null ? app.activityInfo.packageName : null;
                if (pkg == null || pkg.equals(ourPackageName)) {
                    continue;
                }
                if (!ALLOWED_PSP_PACKAGES.contains(pkg)) {
                    Log.d(TAG, "getPspAppsList: skipping non-allowed PSP: " + pkg);
                    continue;
                }
                // The try sits inside the loop, so an app whose label or icon fails is skipped
                // while the others are still returned.
                try {
                    JSONObject item = new JSONObject();
                    item.put("appName", app.loadLabel(pm).toString());
                    item.put("packageName", pkg);
                    Drawable icon = app.loadIcon(pm);
                    String base64 = drawableToBase64(icon, 72);
                    if (base64 == null) {
                        base64 = "";
                    }
                    item.put("image",base64);
                    result.put(item);
                } catch (Exception e) {
                    Log.w(TAG, "Skip PSP app due to error: " + pkg, e);
                }
            }
            Log.d(TAG, "getPspAppsList: returning " + result.length() + " app(s)");
        } catch (Exception e) {
            Log.e(TAG, "getPspAppsList failed", e);
        }
        return result;
    }

    // Expects "<package name>|<upi:// uri>"
    public static boolean openPspUpiApp(Activity activity, String packageNameAndUri) {
        if (activity == null || packageNameAndUri == null || !packageNameAndUri.contains("|")) {
            Log.d(TAG, "openPspUpiApp: invalid args, returning false");
            return false;
        }
        // A limit of 2 splits only at the first "|", so the uri may itself contain "|".
        String[] parts = packageNameAndUri.split("\\|", 2);
        String packageName = parts[0].trim();
        String targetUri = parts[1].trim();
        if (packageName.isEmpty() || targetUri.isEmpty() || !targetUri.toLowerCase().startsWith("upi://")) {
            Log.d(TAG, "openPspUpiApp: invalid package or uri, returning false");
            return false;
        }
        if (!ALLOWED_PSP_PACKAGES.contains(packageName)) {
            Log.d(TAG, "openPspUpiApp: package not in allowlist, rejecting: " + packageName);
            return false;
        }
        Log.d(TAG, "openPspUpiApp: launching pkg=" + packageName);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Setting the package means only that app can handle the intent, so no chooser
            // appears.
            intent.setPackage(packageName);
            intent.setData(Uri.parse(targetUri));
            intent.setFlags(0);
            // The payment result comes back to the activity's onActivityResult with request code
            // 2001.
            activity.startActivityForResult(intent, 2001);
            Log.d(TAG, "openPspUpiApp: startActivityForResult succeeded");
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "openPspUpiApp: PSP app not found: " + packageName);
            return false;
        } catch (Exception e) {
            Log.e(TAG, "openPspUpiApp failed", e);
            return false;
        }
    }
}
