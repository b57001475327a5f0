/*
 * Checks that the log writer rotates files by size and keeps only the newest ones. With a 30-byte
 * limit and two files allowed, every record opens a new file; numbering keeps rising and older
 * files are deleted, and report writes through the same rotation.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogServiceLauncherTest {

    @Test
    public void rotatesBySizeAndCount() {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rot");
        LogConfigurator.LogConfigBuilder builder = new LogConfigurator.LogConfigBuilder();
        LogConfigurator.setLogDirectory(builder.config, dir.getAbsolutePath());
        LogConfigurator.setMaxCount(builder.config, 2);
        LogConfigurator.setMaxFileSize(builder.config, 30);
        LogServiceLauncher.start(null, builder.config);
        // each record is about 26 bytes, so every record opens a new file
        for (int i = 0; i < 4; i++) {
            StatLogger.logEvent("p", "a" + i, "");
        }
        // Four records made files 1 to 4, and only the two newest remain.
        assertArrayEquals(new String[]{"alc_00000003.log", "alc_00000004.log"}, sortedNames(dir));
        LogServiceLauncher.report("m", "t", "x");
        // The report opens file 5, so file 3 is dropped.
        assertArrayEquals(new String[]{"alc_00000004.log", "alc_00000005.log"}, sortedNames(dir));
    }

    private static String[] sortedNames(File dir) {
        // File.list gives no set order, so names are sorted before comparing.
        String[] names = dir.list();
        java.util.Arrays.sort(names);
        return names;
    }
}
