/*
 * Tests Ajx3FacescanProperty on a Robolectric Activity with two shadow cameras, "0" and "1", and a
 * view with id 7. invokeJsEvent queues page events as "nodeId event data" strings. The property's
 * private camera2Helper is read by reflection each time it is needed, and camera sessions open
 * asynchronously, so tests poll with await. The tests cover attribute parsing, a sample saved to
 * disk and cleared when the scan stops, cameras closed on pause, and the file deletion helpers.
 */
package com.autonavi.business.ajx3.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import com.autonavi.minimap.ajx3.context.IAjxContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Ajx3FacescanPropertyTest {
    private final BlockingQueue<String> pageEvents = new LinkedBlockingQueue<>();
    private Activity activity;
    private Ajx3FacescanProperty property;

    @Before
    public void openPage() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraManager cameras = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(cameras).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());
        Ajx3Facescan view = new Ajx3Facescan(activity);
        view.setId(7);
        activity.setContentView(view);
        property = new Ajx3FacescanProperty(view, new IAjxContext() {
            @Override
            public Context getNativeContext() {
                return activity;
            }

            @Override
            public void invokeJsEvent(int nodeId, String event, String data) {
                pageEvents.add(nodeId + " " + event + " " + data);
            }
        });
        // Runs tasks posted to the main looper, including the first layout that starts the helper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Ajx3FacescanHelper helper() throws Exception {
        Field field = Ajx3FacescanProperty.class.getDeclaredField("camera2Helper");
        field.setAccessible(true);
        return (Ajx3FacescanHelper) field.get(property);
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < deadline);
            Thread.sleep(5);
        }
    }

    private static int openCameras() {
        int open = 0;
        // createdCameras is ShadowCameraManager's private static set; counting devices whose
        // shadow's closed field is false gives the cameras still open.
        for (Object device : (Set<?>) ReflectionHelpers.getStaticField(ShadowCameraManager.class, "createdCameras")) {
            open += (boolean) ReflectionHelpers.getField(Shadow.extract(device), "closed") ? 0 : 1;
        }
        return open;
    }

    /**
     * A 640x480 JPEG, large enough for a 300x400 crop at offset 10,20.
     */
    private static byte[] frame() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void attributesReachTheHelper() throws Exception {
        assertTrue((activity.getWindow().getAttributes().flags & 128) != 0);
        assertNotNull("started on the first layout", helper());
        property.updateAttribute("cameraType", "back");
        property.updateAttribute("clippingRect", "10.5px 20px 300px 400px");
        property.updateAttribute("compressRate", "5");
        property.updateAttribute("samplingFrequency", "2");
        Ajx3FacescanHelper helper = helper();
        assertEquals("0", helper.cameraId);
        assertEquals(7, helper.nodeID);
        assertEquals(2, helper.samplingFrequency);
        // "10.5px" is truncated to 10.
        assertEquals(10, helper.clipping_left);
        assertEquals(20, helper.clipping_top);
        assertEquals(300, helper.clipping_width);
        assertEquals(400, helper.clipping_height);
        // An input of 5 yields 20, and 150 is clamped to 100 below.
        assertEquals(20, helper.compressRate);
        property.updateAttribute("compressRate", "150");
        assertEquals(100, helper().compressRate);
        property.updateAttribute("cameraType", "side");
        // An unknown "side" leaves the back camera's id "0".
        assertEquals("0", helper().cameraId);
        property.updateAttribute("cameraType", "front");
        assertEquals("1", helper().cameraId);
    }

    @Test
    public void sampleIsSavedAndToldThenClearedWhenScanStops() throws Exception {
        property.updateAttribute("clippingRect", "10px 20px 300px 400px");
        Ajx3FacescanHelper helper = helper();
        await("camera session", () -> helper.session != null);
        // Marks the next frame as a sample, reported with captureType "single".
        property.takeSample();
        helper.onFrame(frame());
        String event = pageEvents.poll(10, TimeUnit.SECONDS);
        assertTrue(event, event.startsWith("7 sampling "));
        JSONObject sample = new JSONObject(event.substring("7 sampling ".length()));
        assertEquals("single", sample.getString("captureType"));
        File jpeg = new File(sample.getString("path"));
        // Samples are saved in a "scan" folder under the external cache.
        assertEquals(new File(activity.getExternalCacheDir(), "scan"), jpeg.getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(jpeg.getPath());
        // The saved image has the clip's width and height, 300 by 400.
        assertEquals(300, saved.getWidth());
        assertEquals(400, saved.getHeight());

        // Stopping the scan deletes the "scan" folder, leaves no "del_scan" behind, and logs a
        // facescan line in the "alc" files folder.
        property.updateAttribute("autoScan", "false");
        assertFalse(jpeg.getParentFile().exists());
        assertFalse(new File(activity.getExternalCacheDir(), "del_scan").exists());
        // Takes the first file in "alc"; the scan stop must have written at least one.
        File log = new File(activity.getExternalFilesDir(null), "alc").listFiles()[0];
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("native\tfacescan\t"));
        property.pause();
    }

    @Test
    public void rebuiltAndPausedHelpersLetGoOfTheirCameras() throws Exception {
        property.updateAttribute("cameraType", "back");
        property.updateAttribute("samplingFrequency", "2");
        property.updateAttribute("clippingRect", "10px 20px 300px 400px");
        Ajx3FacescanHelper helper = helper();
        await("camera session", () -> helper.session != null);
        // After three attribute changes, only one camera stays open.
        await("one camera open", () -> openCameras() == 1);
        property.pause();
        // Checked at once, with no await: pause has closed the camera by the time it returns.
        assertEquals(0, openCameras());
    }

    @Test
    public void cleanUp() throws Exception {
        File dir = new File(activity.getCacheDir(), "d/e");
        dir.mkdirs();
        File file = new File(dir, "f.jpg");
        Files.write(file.toPath(), new byte[]{1});
        // deleteFile returns false for a directory, true for an existing file, then false once it
        // is gone.
        assertFalse(property.deleteFile(dir.getPath()));
        assertTrue(property.deleteFile(file.getPath()));
        assertFalse(property.deleteFile(file.getPath()));
        Files.write(file.toPath(), new byte[]{1});
        // deleteFolder removes "d" with its contents; deleteDirectory on the now missing folder
        // returns false.
        assertTrue(property.deleteFolder(dir.getParent()));
        assertFalse(dir.getParentFile().exists());
        assertFalse(property.deleteDirectory(dir.getParent()));
        // nothing captured yet: deleteFile() has no scan folder to move aside
        property.deleteFile();
    }
}
