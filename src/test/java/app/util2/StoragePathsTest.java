/*
 * Builds a zip holding a folder entry, a nested file, two entries whose paths climb out with "..",
 * and a final plain file. It unpacks the zip with StoragePaths.unzipBundle into themes/target and
 * checks that the good files arrive with their contents. It also checks that nothing appears
 * beside the target folder.
 */
package app.util2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class StoragePathsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A theme's image zip unpacks with its folders; an entry whose path leaves the target folder is skipped. */
    @Test
    public void bundleUnpacksIntoTargetOnly() throws Exception {
        File zip = folder.newFile("images.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Resolved from themes/target, "../outside.txt" lands at themes/outside.txt and
            // "mbit501/../../sibling/x.txt" lands at themes/sibling/x.txt, the two paths asserted
            // absent. "last.txt" comes after them, so its presence shows unpacking goes on past
            // skipped entries.
            for (String name : new String[]{"mbit501/", "mbit501/1.png", "../outside.txt", "mbit501/../../sibling/x.txt", "last.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                // Folder entries get no bytes; each file holds its own name, so each content check
                // also proves the right entry went to the right place.
                if (!name.endsWith("/")) out.write(name.getBytes(StandardCharsets.UTF_8));
            }
        }
        File target = new File(folder.getRoot(), "themes/target");
        StoragePaths.unzipBundle(zip, target);
        assertEquals("mbit501/1.png", new String(Files.readAllBytes(new File(target, "mbit501/1.png").toPath()), StandardCharsets.UTF_8));
        assertEquals("last.txt", new String(Files.readAllBytes(new File(target, "last.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(folder.getRoot(), "themes/outside.txt").exists());
        assertFalse(new File(folder.getRoot(), "themes/sibling").exists());
    }
}
