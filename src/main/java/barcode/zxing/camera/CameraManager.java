package barcode.zxing.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The scanner's camera: opens and closes it, runs the preview, hands preview frames and
 * auto-focus results to a handler, switches the light, and knows the scan frame (the square
 * the viewfinder shows) on the screen and in the preview.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    /** Auto focus is asked again this long after it finished. */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private Point cameraResolution;
    private boolean previewing;
    private boolean portrait;

    private CameraManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /** Opens the camera and shows its preview on the surface. */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            Camera opened = Camera.open();
            if (opened == null) {
                throw new IOException("no camera");
            }
            camera = opened;
        }
        camera.setPreviewDisplay(holder);
        portrait = context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        camera.setDisplayOrientation(portrait ? 90 : 0);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        cameraResolution = size == null ? null : new Point(size.width, size.height);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            camera.setParameters(parameters);
        }
        framingRect = null;
        framingRectInPreview = null;
    }

    /** Stops the preview and releases the camera (the light goes off with it). */
    public synchronized void closeDriver() {
        if (camera != null) {
            if (previewing) {
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to the handler as message what, with arg1 width, arg2 height
     * and obj the frame (YUV, luminance plane first).
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                Point resolution = cameraResolution;
                if (handler != null && resolution != null && data != null) {
                    handler.obtainMessage(what, resolution.x, resolution.y, data).sendToTarget();
                }
            }
        });
    }

    /** Focuses; when done, message what reaches the handler a little later (to focus again). */
    public synchronized void requestAutoFocus(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        try {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera cam) {
                    if (handler != null) {
                        handler.sendMessageDelayed(handler.obtainMessage(what, success), AUTO_FOCUS_INTERVAL_MS);
                    }
                }
            });
        } catch (RuntimeException e) {
            // the camera refuses to focus (e.g. fixed focus): scanning goes on without it
        }
    }

    /** Switches the light on; false when the camera is closed or has no torch. */
    public synchronized boolean openLight() {
        return setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public synchronized void closeLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private boolean setFlashMode(String mode) {
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            if (modes == null || !modes.contains(mode)) {
                return false;
            }
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The scan frame on the screen: a centred square of 5/8 of the shorter side. */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            if (width <= 0 || height <= 0) {
                return null;
            }
            int side = Math.min(width, height) * 5 / 8;
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /** The scan frame in preview coordinates (after turning the frame upright in portrait). */
    private synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect rect = getFramingRect();
            Point resolution = cameraResolution;
            if (rect == null || resolution == null) {
                return null;
            }
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int previewWidth = portrait ? resolution.y : resolution.x;
            int previewHeight = portrait ? resolution.x : resolution.y;
            Rect inPreview = new Rect(
                    rect.left * previewWidth / metrics.widthPixels,
                    rect.top * previewHeight / metrics.heightPixels,
                    rect.right * previewWidth / metrics.widthPixels,
                    rect.bottom * previewHeight / metrics.heightPixels);
            framingRectInPreview = inPreview;
        }
        return framingRectInPreview;
    }

    /**
     * The part of a preview frame inside the scan frame, turned upright in portrait; null when
     * the frame is not known yet.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        if (rect == null) {
            return null;
        }
        byte[] luminance = data;
        int frameWidth = width;
        int frameHeight = height;
        if (portrait) {
            luminance = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    luminance[x * height + height - y - 1] = data[x + y * width];
                }
            }
            frameWidth = height;
            frameHeight = width;
        }
        int left = Math.max(0, Math.min(rect.left, frameWidth - 1));
        int top = Math.max(0, Math.min(rect.top, frameHeight - 1));
        int cropWidth = Math.max(1, Math.min(rect.width(), frameWidth - left));
        int cropHeight = Math.max(1, Math.min(rect.height(), frameHeight - top));
        return new PlanarYUVLuminanceSource(luminance, frameWidth, frameHeight, left, top,
                cropWidth, cropHeight, false);
    }
}
