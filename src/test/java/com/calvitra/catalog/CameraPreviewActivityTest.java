/*
 * Walks the view-in-room flow: a product page opened through its start helper starts
 * CameraPreviewActivity, which opens Robolectric's camera and shows the product over the preview
 * in a LookCreatorView. The test drags that image, captures, saves and shares the picture, then
 * goes back. Native graphics mode lets views draw into real bitmaps. Permissions are granted up
 * front, and the analytics hit is read from ShadowLog.
 */
package com.calvitra.catalog;

import static com.calvitra.catalog.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.calvitra.catalog.lookcreator.LookCreatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** View in room, opened from a product page, with Robolectric's camera in place of the device's. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraPreviewActivityTest {

    @Test
    public void productImageOverTheCameraIsMovedCapturedSavedAndShared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIn.start();
        // Granted before any activity starts, so every permission check in the flow finds them
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.GET_ACCOUNTS);
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ProductDetailsActivity.startById(caller, "oslo-queen-bed", 0, "OSLO-QB-WAL", "Beds", false);
        ProductDetailsActivity product = Robolectric.buildActivity(ProductDetailsActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // The button is polled until it exists and is visible before it is clicked.
        waitFor(() -> product.findViewById(R.id.view_in_room_button) != null
                && product.findViewById(R.id.view_in_room_button).getVisibility() == View.VISIBLE);
        product.findViewById(R.id.view_in_room_button).performClick();
        CameraPreviewActivity camera = Robolectric.buildActivity(CameraPreviewActivity.class,
                shadowOf(product).getNextStartedActivity()).setup().get();
        // The click must log a hit under the GoogleAnalytics tag carrying the click category, with
        // the product SKU as label.
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").stream()
                .anyMatch(hit -> hit.msg.contains("category=Click ViewInRoom, label=OSLO-QB-WAL")));
        // The preview must have opened camera 0.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(camera.findViewById(R.id.dimension_toggle_button).isShown());

        LookCreatorView overlay = camera.findViewById(R.id.look_creator_view);
        // Touches are sent only once the overlay has finished loading.
        waitFor(() -> !overlay.isLoading());
        long t = SystemClock.uptimeMillis();
        // Down at (10,10), move to (10,70) and up there: a 60-pixel drag down.
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 70, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, 70, 0));
        // The drag must move the overlay by 60 in y, within 1 pixel.
        assertEquals(60f, overlay.getTranslationY(), 1f);

        camera.findViewById(R.id.capture_button).performClick();
        assertTrue(camera.findViewById(R.id.capture_result_layout).isShown());
        camera.findViewById(R.id.save_button).performClick();
        // Saving reports the new image in a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("New Image saved:"));
        camera.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(camera).getNextStartedActivity();
        // Sharing starts a chooser; the share itself is the intent wrapped in its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());

        // Back from the captured result must return to the camera controls rather than leave the
        // screen.
        camera.onBackPressed();
        assertFalse(camera.findViewById(R.id.capture_result_layout).isShown());
        assertTrue(camera.findViewById(R.id.camera_controls_layout).isShown());
    }
}
