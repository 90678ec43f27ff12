/*
 * Shows a live camera preview with a product image laid over it that the user can drag and scale.
 * The user can capture a photo, save a bitmap of the preview container to the public pictures
 * folder, and share that file. The intent supplies the product fields and two image URLs, and a
 * toggle button switches the overlay between them. onStart checks the camera permission and opens
 * the camera. The surface callback records the surface size, sets the preview size once, and
 * starts the preview. onStop releases the camera. Request codes 2, 3 and 4 link each permission
 * check to its continuation in onRequestPermissionsResult.
 */
package com.calvitra.catalog;

import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.analytics.AnalyticsTracker;
import app.callbacks.DeliveryListener;

import com.bumptech.glide.request.target.SimpleTarget;

import com.calvitra.catalog.lookcreator.LookCreatorTouchListener;
import com.calvitra.catalog.lookcreator.LookCreatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CameraPreviewActivity extends Activity implements DeliveryListener {

    private TextView captureButton;
    private ImageButton dimensionButton;
    private TextView saveButton;
    private TextView shareButton;
    private ImageView capturedImageView;
    private LookCreatorView lookCreatorView;
    private SurfaceView previewSurfaceView = null;
    private SurfaceHolder previewHolder = null;
    private Camera camera = null;
    /**
     * Records whether stopPreview is needed before release.
     */
    private boolean previewRunning = false;
    /**
     * Set once per opened camera by setupPreviewSize and cleared by releaseCamera; startPreview
     * does nothing while it is false.
     */
    private boolean previewSizeSet = false;
    private String imageUrl;
    /**
     * Always refers to either imageUrl or dimensionImageUrl, which is why toggleImage can compare
     * references.
     */
    private String currentImageUrl;
    private String dimensionImageUrl;
    private RelativeLayout previewContainer = null;
    private RelativeLayout cameraControls = null;
    private RelativeLayout resultLayout = null;
    /**
     * Holds the last target reported by the overlay's DeliveryListener callbacks; cleared on error
     * and in onStop.
     */
    private SimpleTarget activeLook;
    private String capturedFilePath = null;
    /**
     * Stays -1 until surfaceChanged reports a real size; setupPreviewSize skips its work while
     * either value is -1.
     */
    private int surfaceWidth = -1;
    private int surfaceHeight = -1;
    private String productName;
    private String sku;
    private String category;

    /**
     * Only surfaceChanged acts, because the surface size is needed before a preview size can be
     * chosen.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Stores the size so that openCamera can apply it later if the camera opens after the
            // surface.
            surfaceWidth = width;
            surfaceHeight = height;
            setupPreviewSize(width, height);
            startPreview();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    };

    private View.OnClickListener captureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes only the JPEG callback, so shutter and raw images are ignored; the JPEG data
            // arrives asynchronously in pictureCallback.
            camera.takePicture(null, null, pictureCallback);
        }
    };

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Request code 3 sends a granted result back to saveCapturedImage.
            checkStoragePermission(3);
        }
    };

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Code 4 covers both the storage request and the accounts request, because sharing
            // needs a saved file first.
            checkAccountsPermission(4);
        }
    };

    private View.OnClickListener toggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleImage();
        }
    };

    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            showPicture(data);
        }
    };

    /**
     * Decodes the JPEG bytes into the captured image view and swaps the camera controls for the
     * result layout. The platform stops the preview after takePicture, which is why discardCapture
     * starts it again.
     */
    private void showPicture(byte[] data) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        capturedImageView.setImageBitmap(bitmap);
        capturedImageView.setVisibility(View.VISIBLE);
        cameraControls.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Camera.open() opens the first back-facing camera. If the surface size is already known, the
     * preview size is applied here; otherwise surfaceChanged applies it later.
     */
    private void openCamera() {
        camera = Camera.open();
        if (!previewSizeSet) {
            setupPreviewSize(surfaceWidth, surfaceHeight);
        }
        startPreview();
    }

    /**
     * Called from both openCamera and surfaceChanged, so whichever of the two happens last
     * actually starts the preview. If setPreviewDisplay fails, a toast is shown and previewRunning
     * stays false.
     */
    private void startPreview() {
        if (previewSizeSet && camera != null) {
            previewContainer.requestLayout();
            try {
                camera.setPreviewDisplay(previewHolder);
            } catch (IOException ex) {
                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            camera.startPreview();
            previewRunning = true;
        }
    }

    /**
     * Clears both flags so that the next openCamera chooses the preview size again.
     */
    private void releaseCamera() {
        if (camera == null) {
            return;
        }
        if (previewRunning) {
            camera.stopPreview();
        }
        camera.release();
        camera = null;
        previewRunning = false;
        previewSizeSet = false;
    }

    /**
     * Alternates the overlay between the product image and the dimension image, and logs an
     * analytics event on each click.
     */
    private void toggleImage() {
        AnalyticsTracker.trackDimensionViewInRoom(sku, category, productName);
        // Reference comparison: currentImageUrl always holds one of the two url fields.
        if (currentImageUrl == imageUrl) {
            currentImageUrl = dimensionImageUrl;
            lookCreatorView.loadImage(currentImageUrl);
        } else {
            currentImageUrl = imageUrl;
            lookCreatorView.loadImage(currentImageUrl);
        }
    }

    /**
     * Runs after the camera permission is confirmed: it resets the overlay to the product image,
     * shows the capture controls and opens the camera.
     */
    private void restartCamera() {
        lookCreatorView.loadImage(imageUrl);
        cameraControls.setVisibility(View.VISIBLE);
        openCamera();
    }

    // Picks the size closest to the surface that fits inside it and has a similar aspect ratio.
    private Camera.Size chooseOptimalPreviewSize(List<Camera.Size> supportedPreviewSizes, int width,
            int height) {

        Camera.Size optimalSize = null;
        // The ratio is height divided by width, matching how each candidate's ratio is computed
        // below.
        double aspectRatio = height / (double) width;
        if (supportedPreviewSizes == null) {
            // A null list, or a list where no size passes both tests below, yields null;
            // setupPreviewSize then leaves previewSizeSet false.
            return null;
        }

        double minDiff = Double.MAX_VALUE;
        double minHeightDiff = Double.MAX_VALUE;
        for (Camera.Size size : supportedPreviewSizes) {
            double ratio = (double) size.height / size.width;
            // Skips sizes whose ratio differs from the surface's ratio by more than 0.5. For
            // example, a 1280x720 surface gives 0.5625, so 640x480 (0.75) passes.
            if (Math.abs(ratio - aspectRatio) > 0.5) {
                continue;
            }

            // A candidate must fit inside the surface in both dimensions and leave less slack than
            // the current best in both. On a 1280x720 surface, 640x480 (slack 640,240) followed by
            // 1280x720 (slack 0,0) ends with 1280x720.
            if (((height - size.height) >= 0) && ((height - size.height) < minHeightDiff) && ((width
                    - size.width) >= 0) && ((width - size.width) < minDiff)) {
                optimalSize = size;
                minDiff = width - size.width;
                minHeightDiff = height - size.height;
            }
        }

        return optimalSize;
    }

    /**
     * Only builds the "HomeStore" path under the public Pictures directory; saveCapturedImage
     * creates the folder.
     */
    private File getPictureDirectory() {
        File pictureswd =
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        "HomeStore");
        return pictureswd;
    }

    /**
     * Acts only once per opened camera, and only when a camera, a surface and a reported size all
     * exist. It uses the same size for preview and picture, so the saved frame matches what was
     * shown.
     */
    private void setupPreviewSize(int width, int height) {
        if (camera != null && previewHolder.getSurface() != null && width != -1 && height != -1) {
            if (!previewSizeSet) {
                Camera.Parameters parameters = camera.getParameters();
                List<Camera.Size> availableSizes = camera.getParameters().getSupportedPreviewSizes();
                Camera.Size optimalSize = chooseOptimalPreviewSize(availableSizes, width, height);
                if (optimalSize != null) {
                    parameters.setPreviewSize(optimalSize.width, optimalSize.height);
                    parameters.setPictureSize(optimalSize.width, optimalSize.height);
                    try {
                        camera.setParameters(parameters);
                    } catch (Exception ex) {
                        // If the device rejects the chosen size, it falls back to the first
                        // supported size; an exception here propagates.
                        Camera.Size optimal = availableSizes.get(0);
                        parameters.setPreviewSize(optimal.width, optimal.height);
                        parameters.setPictureSize(optimal.width, optimal.height);
                        camera.setParameters(parameters);
                    }

                    // Marks the size as set after either the chosen size or the fallback was
                    // applied.
                    previewSizeSet = true;
                }
            }
        }
    }

    /**
     * Lays out the view at its current bounds and draws it and its children into a new ARGB_8888
     * bitmap of the same size. createBitmap throws for a zero width or height.
     */
    private Bitmap getViewBitmap(View view) {
        Bitmap mergeBitmap =
                Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mergeBitmap);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(canvas);
        return mergeBitmap;
    }

    /**
     * If the permission is granted, it acts at once and returns true. Otherwise it requests the
     * permission and returns false, and the answer arrives in onRequestPermissionsResult under the
     * same code. checkStoragePermission follows the same pattern.
     */
    private boolean checkCameraPermission(int permissionCode) {
        String[] permissions = { Manifest.permission.CAMERA };
        int permissionState = ContextCompat.checkSelfPermission(this, permissions[0]);
        switch (permissionState) {
            case PackageManager.PERMISSION_GRANTED:
                restartCamera();
                return true;
            case PackageManager.PERMISSION_DENIED:
                ActivityCompat.requestPermissions(this, permissions, permissionCode);
                break;
        }
        return false;
    }

    private boolean checkStoragePermission(int permissionCode) {
        String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
        int permissionState = ContextCompat.checkSelfPermission(this, permissions[0]);
        switch (permissionState) {
            case PackageManager.PERMISSION_GRANTED:
                saveCapturedImage();
                return true;
            case PackageManager.PERMISSION_DENIED:
                ActivityCompat.requestPermissions(this, permissions, permissionCode);
                break;
        }
        return false;
    }

    /**
     * Sharing needs a saved file. When none exists, the storage check runs first, and it saves the
     * image if storage is already granted. If storage has to be requested, this returns false
     * without checking GET_ACCOUNTS, and the storage result with code 4 calls back in here.
     */
    private boolean checkAccountsPermission(int permissionCode) {
        String[] permissions = { Manifest.permission.GET_ACCOUNTS };
        boolean ready = true;
        if (capturedFilePath == null) {
            ready = checkStoragePermission(permissionCode);
        }
        if (ready) {
            int permissionState = ContextCompat.checkSelfPermission(this, permissions[0]);
            switch (permissionState) {
                case PackageManager.PERMISSION_GRANTED:
                    shareImage();
                    return true;
                case PackageManager.PERMISSION_DENIED:
                    ActivityCompat.requestPermissions(this, permissions, permissionCode);
                    break;
            }
        }
        return false;
    }

    /**
     * Clears the saved path so that a later share saves a fresh image, hides the captured picture
     * and restarts the preview.
     */
    private void discardCapture() {
        capturedFilePath = null;
        resultLayout.setVisibility(View.GONE);
        cameraControls.setVisibility(View.VISIBLE);
        capturedImageView.setImageResource(0);
        capturedImageView.setVisibility(View.GONE);
        startPreview();
    }

    /**
     * Encodes the preview container's bitmap as a JPEG at quality 100 into a time-stamped file in
     * the pictures folder. It records the file's URI for sharing and registers the image with the
     * system media store. Any failure shows a toast and leaves capturedFilePath unchanged.
     */
    private void saveCapturedImage() {
        File mediaStorageDir = getPictureDirectory();

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Toast.makeText(getApplicationContext(), "Can't create directory to save image.",
                        Toast.LENGTH_LONG).show();
                return;
            }
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        // The name has one-second resolution, so two saves within the same second target the same
        // file name.
        String fileName = "Picture (" + sdf.format(new Date()) + ").jpg";
        String pictureName = mediaStorageDir.getPath() + File.separator + fileName;
        File pictureFile = new File(pictureName);
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            Bitmap bitmap = getViewBitmap(previewContainer);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            Toast.makeText(getApplicationContext(), "New Image saved:" + fileName,
                    Toast.LENGTH_SHORT).show();
            // Set only after the file has been written and closed, so shareImage never receives a
            // path to an unfinished file.
            capturedFilePath = "file://" + pictureFile.getAbsolutePath();
            Log.e("camera","filepath="+pictureFile.getAbsolutePath()+" name="+pictureFile.getName());
            MediaStore.Images.Media.insertImage(getContentResolver(),
                    pictureFile.getAbsolutePath(), pictureFile.getName(), pictureFile.getName());
        } catch (Exception error) {
            Toast.makeText(getApplicationContext(), "Image could not be saved.", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Does nothing until a save has succeeded; otherwise it offers the JPEG file to any
     * ACTION_SEND handler through a chooser and logs the share.
     */
    private void shareImage() {
        if (capturedFilePath == null) {
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(capturedFilePath));
        startActivity(Intent.createChooser(shareIntent, "Share"));
        AnalyticsTracker.trackShareViewInRoom(sku, category, productName);
    }

    @Override public void onError(String message) {
        activeLook = null;
    }

    @Override public void onSuccess(String message, SimpleTarget target) {
        activeLook = target;
    }

    /**
     * While a captured picture is shown, back returns to the live preview instead of leaving the
     * activity.
     */
    @Override public void onBackPressed() {
        if (resultLayout.getVisibility() == View.VISIBLE) {
            discardCapture();
        } else {
            super.onBackPressed();
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_camera_preview);

        productName = getIntent().getStringExtra("name");
        sku = getIntent().getStringExtra("sku");
        category = getIntent().getStringExtra("category");
        imageUrl = getIntent().getStringExtra("imageUrl");
        dimensionImageUrl = getIntent().getStringExtra("dimensionImageUrl");
        AnalyticsTracker.trackViewInRoomClick(sku, category, productName);

        cameraControls = (RelativeLayout) findViewById(ResourceIdsPrimary.camera_controls_layout);
        resultLayout = (RelativeLayout) findViewById(ResourceIdsPrimary.capture_result_layout);
        resultLayout.setVisibility(View.GONE);
        dimensionButton = (ImageButton) findViewById(ResourceIdsPrimary.dimension_toggle_button);
        dimensionButton.setOnClickListener(toggleClickListener);
        // With no dimension URL, the toggle button is hidden. With a dimension URL but no product
        // URL, the dimension URL also serves as the product URL, so both fields point to the same
        // string.
        if (TextUtils.isEmpty(dimensionImageUrl)) {
            dimensionButton.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = dimensionImageUrl;
            }
        }
        // Starts on the product image, using the same reference that toggleImage compares against.
        currentImageUrl = imageUrl;
        previewContainer = (RelativeLayout) findViewById(ResourceIdsPrimary.camera_preview_container);
        lookCreatorView = (LookCreatorView) findViewById(ResourceIdsPrimary.look_creator_view);
        LookCreatorTouchListener touchListener = new LookCreatorTouchListener(null);
        touchListener.setDragEnabled(true);
        touchListener.setScaleEnabled(true);

        lookCreatorView.setOnTouchListener(touchListener);
        lookCreatorView.setCallBackListener(this);
        capturedImageView = (ImageView) findViewById(ResourceIdsPrimary.captured_image_view);
        captureButton = (TextView) findViewById(ResourceIdsPrimary.capture_button);
        captureButton.setOnClickListener(captureClickListener);

        saveButton = (TextView) findViewById(ResourceIdsPrimary.save_button);
        saveButton.setOnClickListener(saveClickListener);

        shareButton = (TextView) findViewById(ResourceIdsPrimary.share_button);
        shareButton.setOnClickListener(shareClickListener);

        previewSurfaceView = (SurfaceView) findViewById(ResourceIdsPrimary.camera_surface_view);
        previewHolder = previewSurfaceView.getHolder();
        previewHolder.addCallback(surfaceCallback);
        // Only the surface callback drives the camera; nothing opens the camera from here, because
        // onStart does that after the permission check.
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, because each request asks for a single permission.
        if ((grantResults != null) && (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            switch (requestCode) {
                case 2:
                    restartCamera();
                    break;
                case 3:
                    saveCapturedImage();
                    break;
                case 4:
                    // With code 4, the granted permission tells the two steps apart. Once storage
                    // is granted, the image is saved and the share check runs again, now skipping
                    // storage because capturedFilePath is set, and moves on to GET_ACCOUNTS.
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                        saveCapturedImage();
                        checkAccountsPermission(requestCode);
                    } else if (Manifest.permission.GET_ACCOUNTS.equals(permissions[0])) {
                        shareImage();
                    }
                    break;
            }
        } else {
            // A denial for which no rationale should be shown means the user blocked further
            // prompts, so a message explains the denial instead.
            if (permissions.length > 0
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                Toast.makeText(this, getResources().getString(StringRes.permission_denied_message),
                        Toast.LENGTH_SHORT).show();
            }
            // Without the camera the screen has nothing to show, so a camera denial closes the
            // activity.
            if (requestCode == 2) {
                finish();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, which reopens the camera that onStop released.
        checkCameraPermission(2);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Frees the camera while the activity is not visible, and onError(null) clears the stored
        // overlay target.
        releaseCamera();
        onError(null);
    }
}
