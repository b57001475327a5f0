/*
 * A plain SurfaceView whose surface Ajx3FacescanHelper uses for the camera preview.
 */
package com.autonavi.business.ajx3.views;

import android.content.Context;
import android.view.SurfaceView;

/**
 * 人脸采集预览视图
 */
public class Ajx3Facescan extends SurfaceView {
    public Ajx3Facescan(Context context) {
        super(context);
    }
}
