/*
 * Returns the im folder under the app's internal files folder, creating it on every call.
 */
package unnamed;

import com.autonavi.amap.app.AMapAppGlobal;

import java.io.File;

public final class ImDataPath {

    /**
     * The app's folder for IM data.
     */
    public static String getPath() {
        File dir = new File(AMapAppGlobal.getApplication().getFilesDir(), "im");
        // The mkdirs result is ignored, so an existing folder is fine.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
