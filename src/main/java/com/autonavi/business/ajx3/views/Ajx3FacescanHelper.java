/*
 * Builder fills one helper; start() then makes a handler thread and a 640x480 JPEG reader and
 * opens the camera. onOpened creates a session over the preview surface and the reader, and
 * onConfigured starts the preview and, with autoScan, the self-repeating sampleTask. Each still
 * taken by lockFocus arrives on the handler thread and goes through onFrame. pause() and both open
 * callbacks share the helper's lock and the paused flag, so whichever comes second closes what the
 * other left behind.
 */
package com.autonavi.business.ajx3.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.autonavi.minimap.ajx3.context.IAjxContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Runs the chosen camera with its preview on the view and takes samples: every samplingFrequency
 * seconds while autoScan is "true", and one on lockFocus. Each sample is a JPEG, cut to the
 * clipping rect when that has a size, compressed at compressRate and saved under
 * <external cache>/scan/; the page is told its path as the "sampling" event of its node.
 */
public class Ajx3FacescanHelper {
    /**
     * Pixel rect in the decoded frame; it is used only when width and height are both positive,
     * and it is trimmed to what lies inside the frame.
     */
    public int clipping_left;
    public int clipping_top;
    public int clipping_width;
    public int clipping_height;
    /**
     * JPEG quality, 0 to 100, given to Bitmap.compress for each saved sample.
     */
    public int compressRate = 90;

    Context context;
    IAjxContext ajxContext;
    int nodeID;
    Ajx3Facescan previewOn;
    /**
     * Given to openCamera as is; an id that matches no camera ends in the "false" authorizing
     * event.
     */
    String cameraId;
    /**
     * Timed sampling runs only when this is exactly "true".
     */
    String autoScan;
    String cameraType;
    /**
     * Seconds between timed samples: 2 gives one capture request every 2000 ms, and 0 reposts at
     * once after each request.
     */
    int samplingFrequency;

    private HandlerThread thread;
    private Handler handler;
    private ImageReader reader;
    /**
     * Set on the handler thread by onOpened and read by lockFocus and pause on other threads,
     * hence volatile.
     */
    private volatile CameraDevice camera;
    volatile CameraCaptureSession session;
    private volatile String captureType = "repeat";
    /**
     * Set by pause(), under this helper's lock: a camera or session that arrives later is closed
     * at once.
     */
    private boolean paused;

    /**
     * Requests one sample and reposts itself, so the interval counts from each request; pause()
     * removes it to end the chain.
     */
    private final Runnable sampleTask = new Runnable() {
        @Override
        public void run() {
            lockFocus("repeat");
            handler.postDelayed(this, samplingFrequency * 1000L);
        }
    };

    /**
     * Every setter writes into one helper and build() hands back that same instance; start() and
     * its callbacks need context, ajxContext, previewOn and cameraId.
     */
    public static class Builder {
        private final Ajx3FacescanHelper helper = new Ajx3FacescanHelper();

        public Builder context(Context context) {
            helper.context = context;
            return this;
        }

        public Builder ajxContext(IAjxContext ajxContext) {
            helper.ajxContext = ajxContext;
            return this;
        }

        public Builder nodeID(int nodeID) {
            helper.nodeID = nodeID;
            return this;
        }

        public Builder previewOn(Ajx3Facescan view) {
            helper.previewOn = view;
            return this;
        }

        public Builder specificCameraId(String cameraId) {
            helper.cameraId = cameraId;
            return this;
        }

        public Builder autoScan(String autoScan) {
            helper.autoScan = autoScan;
            return this;
        }

        public Builder cameraType(String cameraType) {
            helper.cameraType = cameraType;
            return this;
        }

        public Builder samplingFrequency(int samplingFrequency) {
            helper.samplingFrequency = samplingFrequency;
            return this;
        }

        public Ajx3FacescanHelper build() {
            return helper;
        }
    }

    public void start() {
        thread = new HandlerThread("facescan");
        thread.start();
        handler = new Handler(thread.getLooper());
        // Holds at most 2 images; acquireLatestImage takes the newest, and each image is closed
        // right after copying so the reader does not run out.
        reader = ImageReader.newInstance(640, 480, ImageFormat.JPEG, 2);
        reader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader r) {
                Image image = r.acquireLatestImage();
                if (image != null) {
                    ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                    byte[] jpeg = new byte[buffer.remaining()];
                    buffer.get(jpeg);
                    image.close();
                    onFrame(jpeg);
                }
            }
        }, handler);
        try {
            ((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice device) {
                    // The lock keeps pause() from running between the check and the assignment; if
                    // pause() came first, it had no camera to close, so this callback closes it.
                    synchronized (Ajx3FacescanHelper.this) {
                        if (paused) {
                            device.close();
                            return;
                        }
                        camera = device;
                        createSession(device);
                    }
                }

                @Override
                public void onDisconnected(CameraDevice device) {
                    device.close();
                }

                @Override
                public void onError(CameraDevice device, int error) {
                    device.close();
                }
            }, handler);
        } catch (CameraAccessException | SecurityException | IllegalArgumentException e) {
            ajxContext.invokeJsEvent(nodeID, Ajx3FacescanProperty.AUTHORIZING, "false");
        }
    }

    private void createSession(final CameraDevice device) {
        final Surface preview = previewOn.getHolder().getSurface();
        try {
            device.createCaptureSession(Arrays.asList(preview, reader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession captureSession) {
                    // Same lock and check as onOpened: a session configured after pause() is
                    // closed here.
                    synchronized (Ajx3FacescanHelper.this) {
                        if (paused) {
                            captureSession.close();
                            return;
                        }
                        try {
                            // The repeating request feeds only the preview, so the reader gets
                            // frames only from lockFocus captures.
                            CaptureRequest.Builder request = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                            request.addTarget(preview);
                            captureSession.setRepeatingRequest(request.build(), null, handler);
                            session = captureSession;
                            if ("true".equals(autoScan)) {
                                // The first timed sample comes one full interval after the preview
                                // starts.
                                handler.postDelayed(sampleTask, samplingFrequency * 1000L);
                            }
                        } catch (CameraAccessException | IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession captureSession) {
                    captureSession.close();
                }
            }, handler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a still picture into the sample reader; type is the capture type that its sample reports.
     */
    public void lockFocus(String type) {
        CameraCaptureSession current = session;
        if (current == null) {
            return;
        }
        captureType = type;
        try {
            CaptureRequest.Builder request = camera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            request.addTarget(reader.getSurface());
            // Returns at once, and the picture arrives later through the reader; on a session
            // closed by pause() the call throws IllegalStateException, which is only printed.
            current.capture(request.build(), null, handler);
        } catch (CameraAccessException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * A JPEG frame from the camera: cut, compressed, saved, and told to the page.
     */
    void onFrame(byte[] jpeg) {
        // A frame that fails to decode is dropped with no event.
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null) {
            return;
        }
        // Example: frame 640x480, left 600, width 100, top 0, height 100 gives a 40x100 cut. A
        // negative left or top, or one at or past the edge, makes createBitmap throw, and the page
        // gets the clip-exception event instead of a sample.
        if (clipping_width > 0 && clipping_height > 0) {
            try {
                bitmap = Bitmap.createBitmap(bitmap, clipping_left, clipping_top,
                        Math.min(clipping_width, bitmap.getWidth() - clipping_left),
                        Math.min(clipping_height, bitmap.getHeight() - clipping_top));
            } catch (IllegalArgumentException e) {
                ajxContext.invokeJsEvent(nodeID, Ajx3FacescanProperty.CLIPEXCEPTION, String.valueOf(e.getMessage()));
                return;
            }
        }
        File dir = new File(context.getExternalCacheDir(), "scan");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressRate, out);
            // The event value is a JSON string such as
            // {"path":".../scan/<ms>.jpg","captureType":"repeat"}; sampleTask passes "repeat".
            ajxContext.invokeJsEvent(nodeID, Ajx3FacescanProperty.SAMPLING,
                    new JSONObject().put("path", file.getAbsolutePath()).put("captureType", captureType).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops sampling and lets go of the camera, and of any camera or session still on its way.
     */
    public synchronized void pause() {
        paused = true;
        if (handler != null) {
            handler.removeCallbacks(sampleTask);
        }
        if (session != null) {
            session.close();
            session = null;
        }
        if (camera != null) {
            camera.close();
            camera = null;
        }
        if (reader != null) {
            reader.close();
        }
        if (thread != null) {
            // after what is already on its way to the handler has arrived and been closed
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // quitSafely still runs messages already due, such as a pending open or
                    // configure callback, and drops delayed ones.
                    thread.quitSafely();
                }
            });
        }
    }
}
