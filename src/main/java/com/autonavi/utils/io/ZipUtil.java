/*
 * Extracts a zip archive entry by entry into a folder, creating folders as needed and copying each
 * file's bytes through one shared 8 KB buffer.
 */
package com.autonavi.utils.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtil {

    /**
     * Unpacks every entry of the archive under outFolder.
     */
    public static void decompress(String zipPath, String outFolder) throws IOException {
        File root = new File(outFolder);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // An entry name is resolved under outFolder, so "a/b.txt" lands in
                // outFolder/a/b.txt.
                File out = new File(root, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are created here too, since an archive need not list a directory entry
                // before its files.
                out.getParentFile().mkdirs();
                // FileOutputStream without append overwrites an existing file of the same name.
                try (OutputStream os = new FileOutputStream(out)) {
                    int len;
                    // in.read returns only the current entry's bytes and -1 at its end, after
                    // which getNextEntry moves on.
                    while ((len = in.read(buffer)) > 0) {
                        os.write(buffer, 0, len);
                    }
                }
            }
        }
    }
}
