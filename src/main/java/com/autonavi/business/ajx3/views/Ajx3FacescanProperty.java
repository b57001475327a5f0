/*
 * Links a face-scan view's attributes to a camera helper. The constructor records the scan and
 * del_scan folders under the external cache directory and keeps the screen on. It also registers a
 * one-shot layout listener that starts the first camera session. Each camera-related attribute
 * update stores its value and then calls initView, which pauses any current helper and builds and
 * starts a new one from the stored settings. Setting autoScan to "false" also clears the scan
 * folder and logs a stat event. pause and takeSample act on whatever helper is current.
 */
package com.autonavi.business.ajx3.views;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StatLogger;

public class Ajx3FacescanProperty extends BaseProperty<Ajx3Facescan> implements ViewTreeObserver.OnGlobalLayoutListener {
    private Context mContext;
    private static final String ID = "id";
    private static final String AUTO_SCAN = "autoScan";
    private static final String SAMPLING_FREQUENCY = "samplingFrequency";
    private static final String CAMERA_TYPE = "cameraType";
    private static final String CLIPPING_RECT = "clippingRect";
    public static final String CLIPEXCEPTION = "clipException";//裁剪结果获取属性
    public static final String AUTHORIZING = "authorizing";//权限获取属性
    public static final String SAMPLING = "sampling";//采样获取属性
    public static final String COMPRESS_RATE= "compressRate";//图片压缩比获取属性

    /**
     * Camera id handed to the helper as a string: "1" pairs with the default "front" cameraType
     * and "0" with "back".
     */
    private String cameraID = "1";
    private Ajx3FacescanHelper camera2Helper;
    private String id = "";
    public String autoScan;
    public int samplingFrequency;//采样频率
    public int compressRate;//图片压缩率
    public String cameraType;
    public String clippingRect;
    /**
     * Integer pixel bounds parsed from clippingRect; all four are zero when the rect is empty, and
     * they are copied into each new helper.
     */
    public int clipping_left;
    public int clipping_top;
    public int clipping_width;
    public int clipping_height;
    private String scanPath;
    private String delScanPath;
    public String captureType;

    public Ajx3FacescanProperty(@NonNull Ajx3Facescan ajx3Facescan, @NonNull IAjxContext context) {
        super(ajx3Facescan, context);
        this.autoScan = "false";
        this.samplingFrequency = 3;
        this.compressRate = 90;
        this.cameraType = "front";
        this.clippingRect = "";
        this.clipping_left = 0;
        this.clipping_top = 0;
        this.clipping_width = 0;
        this.clipping_height = 0;
        this.scanPath = "";
        this.delScanPath = "";
        this.captureType = "repeat"; // 默认循环采样

        // The native context is cast to Activity, so a context of any other type throws
        // ClassCastException here.
        this.mContext = context.getNativeContext();
        ((Activity) this.mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // onGlobalLayout removes this listener again, so only the first layout triggers initView.
        this.mView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        this.scanPath = this.mContext.getExternalCacheDir().getPath() + "/scan";
        this.delScanPath = this.mContext.getExternalCacheDir().getPath() + "/del_scan";
    }

    @Override
    protected void updateAttribute(String key, Object value) {
        // Keys that change camera settings end by calling initView, which rebuilds the helper.
        // AUTHORIZING and SAMPLING are accepted with no effect, and unrecognised keys go to the
        // base class.
        switch (key) {
            case ID:
                this.id = (String) value;
                break;
            case AUTO_SCAN:
                autoScan = (String) value;
                // The comparison is case-sensitive, so only the exact string "false" clears files
                // and logs the event.
                if (autoScan.equals("false")) {
                    deleteFile();
                    Map<String, String> data = new HashMap<>();
                    data.put("action", "didFinishCaptureImg");
                    data.put("orderId", "");
                    JSONObject dataObject = new JSONObject();
                    try {
                        dataObject.put("nodeID", this.getNodeId());
                        dataObject.put("cameraType", cameraType);
                        dataObject.put("samplingFrequency", samplingFrequency);
                        dataObject.put("autoScan", autoScan);
                        dataObject.put("captureType", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The payload is the node's current settings as a JSON string, with an empty
                    // captureType and orderId.
                    data.put("data", String.valueOf(dataObject));
                    StatLogger.log("native", "facescan", data);
                }
                // This runs for every autoScan value, so switching to "true" also restarts the
                // helper in the new mode.
                initView();
                break;
            case SAMPLING_FREQUENCY:
                // A null or empty value leaves the previous frequency in place and does not
                // rebuild the helper; non-numeric text throws NumberFormatException.
                if (value != null) {
                    String samplingFre = (String) value;
                    if (!TextUtils.isEmpty(samplingFre)) {
                        samplingFrequency = Integer.parseInt(samplingFre);
                        initView();
                    }
                }
                break;
            case CAMERA_TYPE:
                cameraType = (String) value;
                if (cameraType.equals("front")) {
                    // Each view keeps its own camera choice. Any cameraType other than "front" or
                    // "back" keeps the previous id.
                    cameraID = "1";
                } else if (cameraType.equals("back")) {
                    cameraID = "0";
                }
                initView();
                break;
            case CLIPPING_RECT:
                clippingRect = (String) value;
                if (clippingRect.equals("")) {
                    clipping_left = 0;
                    clipping_top = 0;
                    clipping_width = 0;
                    clipping_height = 0;
                } else {
                    // Four whitespace-separated tokens, each ending in "px", are expected. For
                    // example, "10.5px 20px 300px 400px" gives left 10, top 20, width 300, height
                    // 400, since the int cast truncates the fraction. A token without "px" makes
                    // indexOf return -1, and substring then throws.
                    String[] clipRect = clippingRect.split("\\s+");
                    String left = clipRect[0].substring(0, clipRect[0].indexOf("px"));
                    clipping_left = (int) Double.parseDouble(left);
                    String top = clipRect[1].substring(0, clipRect[1].indexOf("px"));
                    clipping_top = (int) Double.parseDouble(top);
                    String width = clipRect[2].substring(0, clipRect[2].indexOf("px"));
                    clipping_width = (int) Double.parseDouble(width);
                    String height = clipRect[3].substring(0, clipRect[3].indexOf("px"));
                    clipping_height = (int) Double.parseDouble(height);
                }
                initView();
                break;
            case AUTHORIZING:
                break;
            case SAMPLING:
                break;
            case COMPRESS_RATE:
                String rate = (String) value;
                // The rate is clamped to 20..100; for example, "5" becomes 20, "150" becomes 100
                // and "85" stays 85.
                compressRate = Integer.parseInt(rate);
                if (compressRate < 20) {
                    compressRate = 20;
                } else if (compressRate > 100) {
                    compressRate = 100;
                }
                initView();
                break;
            default:
                super.updateAttribute(key, value);
                break;
        }
    }

    public void onGlobalLayout() {
        this.mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        initView();
    }

    public void initView() {
        // The old helper is paused before its reference is overwritten by the new one.
        if (this.camera2Helper != null) {
            this.camera2Helper.pause();
        }
        this.camera2Helper = new Ajx3FacescanHelper.Builder()
                .context(this.mContext)
                .ajxContext(this.mAjxContext)
                .nodeID(this.getNodeId())
                .previewOn(this.mView)
                .specificCameraId(cameraID)
                .autoScan(autoScan)
                .cameraType(cameraType)
                .samplingFrequency(samplingFrequency)
                .build();
        // These values are set as fields after build but before start, so the new session already
        // uses them.
        this.camera2Helper.clipping_left = clipping_left;
        this.camera2Helper.clipping_top = clipping_top;
        this.camera2Helper.clipping_width = clipping_width;
        this.camera2Helper.clipping_height = clipping_height;
        this.camera2Helper.compressRate = compressRate;

        this.camera2Helper.start();
    }

    /**
     * The helper is kept after pausing; a later initView pauses it again and replaces it.
     */
    public void pause() {
        if (this.camera2Helper != null) {
            this.camera2Helper.pause();
        }
    }

    /**
     * Before the first initView there is no helper, so this does nothing.
     */
    public void takeSample() {
        if (this.camera2Helper != null) {
            this.camera2Helper.lockFocus("single");
        }
    }

    public void deleteFile() {
        // The old del_scan folder is removed first so the rename has a free target. The scan
        // folder is then moved to del_scan and deleted there; if the rename fails, for example
        // because no scan folder exists, nothing further is deleted.
        deleteFolder(delScanPath);
        boolean renameSuccess = renameToNewFile(this.scanPath, this.delScanPath);
        if (renameSuccess) {
            deleteFolder(this.delScanPath);
        }
    }

    private boolean renameToNewFile(String originalFilePath, String newFilePath) {
        return new File(originalFilePath).renameTo(new File(newFilePath));
    }

    /**
     * Only regular files are deleted; a missing path or a directory returns false.
     */
    public boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    public boolean deleteDirectory(String dirPath) {
        // A trailing separator is appended before the File is built. Deletion recurses depth-first
        // and stops at the first failed entry, returning false and leaving the remaining entries
        // in place.
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        File file = new File(dirPath);
        if (!file.exists() || !file.isDirectory()) {
            return false;
        }
        boolean flag = true;
        File[] files = file.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        // The directory itself is removed only after all of its contents were deleted.
        if (file.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Dispatches on the path type and returns false when nothing exists at the path.
     */
    public boolean deleteFolder(String filePath) {
        File file = new File(filePath);

        if (!file.exists()) {
            return false;
        } else {
            if (file.isFile()) {
                return deleteFile(filePath);
            } else {
                return deleteDirectory(filePath);
            }
        }
    }
}
