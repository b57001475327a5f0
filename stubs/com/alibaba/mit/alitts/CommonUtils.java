// Stand-in for the speech engine's data helpers: the engine's data folder under the app's files,
// filled from the app's "tts" assets.
package com.alibaba.mit.alitts;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CommonUtils {

    public static String getModelPath(Context context) {
        return new File(context.getFilesDir(), "alitts").getAbsolutePath();
    }

    public static boolean copyAssetsData(Context context) {
        File dir = new File(getModelPath(context), "tts");
        dir.mkdirs();
        try {
            String[] names = context.getAssets().list("tts");
            for (String name : names == null ? new String[0] : names) {
                try (InputStream in = context.getAssets().open("tts/" + name);
                     OutputStream out = new FileOutputStream(new File(dir, name))) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                }
            }
            return dir.isDirectory();
        } catch (Exception e) {
            return false;
        }
    }
}
