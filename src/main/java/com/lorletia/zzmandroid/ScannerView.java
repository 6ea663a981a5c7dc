package com.lorletia.zzmandroid;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lorletia.zzmandroid.decode.CameraParms;
import com.lorletia.zzmandroid.decode.OnDecodeCompletionListener;
import com.lorletia.zzmandroid.decode.OnOpenZoomListener;

/**
 * Camera preview that decodes barcodes from the preview frames.
 * Frames are decoded one at a time on a separate thread; the first result
 * of a preview session goes to the OnDecodeCompletionListener.
 */
public class ScannerView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = "ScannerView";

	/** Bundle key of the barcode format name. */
	public static final String KEY_FORMAT = "format";

	private Camera camera;
	private Handler decodeHandler;
	private Handler mainHandler;

	private OnDecodeCompletionListener onDecodeCompletionListener;
	private OnOpenZoomListener onOpenZoomListener;

	// changes on every open / release, old results are dropped
	private int session = 0;
	// result of this session already delivered
	private boolean decoded = false;

	public ScannerView(Context context) {
		super(context);
		init();
	}

	public ScannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		// needed by the camera preview before Android 3.0
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// results of the decode thread, handled on the main thread
		mainHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 != session) {
					return;
				}
				switch (msg.what) {
				case Constant.decode_succeeded:
					if (decoded) {
						return;
					}
					decoded = true;
					// stop asking for frames
					if (camera != null) {
						camera.setPreviewCallback(null);
					}
					if (onDecodeCompletionListener != null) {
						onDecodeCompletionListener.onDecodeCompletion((String) msg.obj, msg.getData());
					}
					break;
				case Constant.decode_failed:
					// next frame
					requestFrame();
					break;
				}
			}
		};
	}

	public void setOnDecodeCompletionListener(OnDecodeCompletionListener l) {
		onDecodeCompletionListener = l;
	}

	public void setOnOpenZoomListener(OnOpenZoomListener l) {
		onOpenZoomListener = l;
	}

	/**
	 * Zoom index of Camera.Parameters (0 .. maxZoom).
	 */
	public void setZoom(int zoom) {
		CameraParms.ZoomOld = CameraParms.Zoom;
		CameraParms.Zoom = zoom;
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		if (parameters.isZoomSupported()) {
			parameters.setZoom(Math.min(zoom, parameters.getMaxZoom()));
			camera.setParameters(parameters);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// a camera still open from before
		release();
		try {
			camera = Camera.open();
			if (camera == null) {
				Log.e(TAG, "no back camera");
				return;
			}
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			Log.e(TAG, "open camera failed", e);
			closeCamera();
			return;
		}

		if (onOpenZoomListener != null) {
			onOpenZoomListener.onOnOpenZoom(camera.getParameters().getMaxZoom());
		}

		session++;
		decoded = false;
		startDecodeThread(session);
		requestFrame();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		release();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decoded || decodeHandler == null) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		decodeHandler.obtainMessage(Constant.decode, size.width, size.height, data).sendToTarget();
	}

	/**
	 * Stops the preview, releases the camera and ends the decode thread.
	 */
	public void release() {
		closeCamera();
		if (decodeHandler != null) {
			decodeHandler.sendEmptyMessage(Constant.quit);
			decodeHandler = null;
		}
		// results still on the way are dropped
		session++;
	}

	private void closeCamera() {
		if (camera == null) {
			return;
		}
		camera.stopPreview();
		camera.setPreviewCallback(null);
		camera.release();
		camera = null;
	}

	// one frame to onPreviewFrame
	private void requestFrame() {
		if (camera == null || decoded) {
			return;
		}
		camera.setOneShotPreviewCallback(this);
	}

	private void startDecodeThread(final int id) {
		HandlerThread decodeThread = new HandlerThread("ScannerDecode");
		decodeThread.start();

		final MultiFormatReader reader = new MultiFormatReader();
		Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);

		// runs on the decode thread
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Constant.decode:
					Result result = decode(reader, (byte[]) msg.obj, msg.arg1, msg.arg2);
					Message reply;
					if (result != null) {
						reply = mainHandler.obtainMessage(Constant.decode_succeeded, id, 0, result.getText());
						Bundle bundle = new Bundle();
						bundle.putString(KEY_FORMAT, result.getBarcodeFormat().toString());
						reply.setData(bundle);
					} else {
						reply = mainHandler.obtainMessage(Constant.decode_failed, id, 0);
					}
					reply.sendToTarget();
					break;
				case Constant.quit:
					Looper.myLooper().quit();
					break;
				}
			}
		};
	}

	/**
	 * Decodes a whole NV21 frame (Y plane first), null when nothing is found.
	 */
	private static Result decode(MultiFormatReader reader, byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			return reader.decodeWithState(bitmap);
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}
}
