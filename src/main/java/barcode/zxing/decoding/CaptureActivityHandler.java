package barcode.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

import barcode.zxing.activity.CaptureActivity;
import barcode.zxing.camera.CameraManager;

/**
 * Runs the scan of CaptureActivity: starts the preview, keeps the camera focusing, and has each
 * preview frame decoded on a thread of its own until a code is read; the result goes to
 * {@link CaptureActivity#handleDecode}.
 */
public final class CaptureActivityHandler extends Handler {

    private static final int MSG_AUTO_FOCUS = 1;
    private static final int MSG_DECODE = 2;
    private static final int MSG_DECODE_SUCCEEDED = 3;
    private static final int MSG_DECODE_FAILED = 4;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final CaptureActivity activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final MultiFormatReader reader;
    private State state;

    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader = new MultiFormatReader();
        reader.setHints(hints);

        decodeThread = new HandlerThread("barcode-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == MSG_DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };

        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MSG_AUTO_FOCUS:
                // keep focusing while scanning
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, MSG_AUTO_FOCUS);
                }
                break;
            case MSG_DECODE_SUCCEEDED:
                state = State.SUCCESS;
                activity.handleDecode((Result) message.obj, null);
                break;
            case MSG_DECODE_FAILED:
                // nothing read in this frame: try the next one
                if (state == State.PREVIEW) {
                    CameraManager.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
                }
                break;
            default:
                break;
        }
    }

    /** Stops decoding and the preview, and waits for the decode thread to end. */
    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(MSG_AUTO_FOCUS);
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
            CameraManager.get().requestAutoFocus(this, MSG_AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }

    /** On the decode thread: reads the scan frame of one preview frame. */
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
        if (source != null) {
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                result = null;
            } finally {
                reader.reset();
            }
        }
        if (result != null) {
            obtainMessage(MSG_DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            obtainMessage(MSG_DECODE_FAILED).sendToTarget();
        }
    }
}
