package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

/**
 * The log service: records are appended to numbered files in the configured directory. A record
 * that would take the current file past the max size opens a new file, and past the max count the
 * oldest files are removed. Records written before start() are dropped.
 */
public final class LogServiceLauncher {
    private static LogConfigurator.LogConfig sConfig;
    private static File sCurrent;
    private static int sSequence;

    public static synchronized void start(Context context, LogConfigurator.LogConfig config) {
        File dir = new File(config.logDirectory);
        dir.mkdirs();
        sConfig = config;
        // Null forces the first write to open a new file, so an existing file is never appended to
        // after a restart.
        sCurrent = null;
        File[] files = logFiles(dir);
        // Resumes numbering: when alc_00000007.log is the last file, the next write opens
        // alc_00000008.log.
        sSequence = files.length == 0 ? 0 : sequenceOf(files[files.length - 1]);
    }

    public static void report(String module, String tag, String message) {
        write("report", module + "\t" + tag + "\t" + message);
    }

    static synchronized void write(String type, String record) {
        if (sConfig == null) {
            return;
        }
        // One line per record: millis, type and record, tab-separated. Size is counted in UTF-8
        // bytes.
        byte[] line = (System.currentTimeMillis() + "\t" + type + "\t" + record + "\n").getBytes(StandardCharsets.UTF_8);
        File dir = new File(sConfig.logDirectory);
        // Example: a 102,300-byte file plus a 200-byte line exceeds 102,400, so the line starts a
        // new file. A line larger than the max still gets a file of its own.
        boolean opened = sCurrent == null || sCurrent.length() + line.length > sConfig.maxFileSize;
        if (opened) {
            sCurrent = new File(dir, String.format(Locale.US, "alc_%08d.log", ++sSequence));
        }
        try (FileOutputStream out = new FileOutputStream(sCurrent, true)) {
            out.write(line);
        } catch (IOException e) {
            // A failed write loses the record, but rotation below still runs.
            e.printStackTrace();
        }
        // only a new file can take the count past the max
        if (opened) {
            File[] files = logFiles(dir);
            // Files are sorted oldest first. With 12 files and max count 10, the first two are
            // deleted.
            for (int i = 0; i < files.length - sConfig.maxCount; i++) {
                files[i].delete();
            }
        }
    }

    private static File[] logFiles(File dir) {
        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File d, String name) {
                // Matches only names this class writes: "alc_" plus exactly eight digits.
                return name.matches("alc_\\d{8}\\.log");
            }
        });
        if (files == null) {
            return new File[0];
        }
        // Eight-digit zero padding makes name order equal number order: 00000009 sorts before
        // 00000010.
        Arrays.sort(files);
        return files;
    }

    private static int sequenceOf(File file) {
        // Characters 4 to 11 are the digits, so "alc_00000007.log" gives 7.
        return Integer.parseInt(file.getName().substring(4, 12));
    }
}
