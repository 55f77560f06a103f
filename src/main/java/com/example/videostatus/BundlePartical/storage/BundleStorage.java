/*
 * Builds the paths of the particle bundle store under MyApplication.appFolderPath and the app's
 * private files folder, and reads, writes and unpacks the files kept there. The directory getters
 * create their folder as they go, so callers get a path they can write into. Each category's saved
 * JSON sits at Bundles/<folder>/bundle.json, beside the bundle folders made by getBundleDirectory.
 * unzip fills a folder from an archive, and isInternetAvailable defers to NetworkUtils.
 */
package com.example.videostatus.BundlePartical.storage;

import android.content.Context;

import com.example.mbitinternationalnew.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.util2.NetworkUtils;

/**
 * Where particle bundles are kept: the app folder's "Bundles" folder, one folder per category
 * holding each bundle's unzipped files and the category's saved bundle JSON (bundle.json).
 */
public class BundleStorage {

    public static String getRootDirectory() {
        return MyApplication.appFolderPath + File.separator + "Bundles";
    }

    /**
     * The folder of one bundle in a category, made if missing.
     */
    public static String getBundleDirectory(String folder, String name) {
        File dir = new File(getRootDirectory() + File.separator + folder + File.separator + name);
        // mkdirs does nothing for a folder that already exists, and its result isn't checked, so
        // the path comes back either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The app's private folder the decrypted bundles are written to for Unity, made if missing.
     */
    public static String getOutputDirectory(Context context) {
        File dir = new File(context.getFilesDir(), "Bundles");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    private static File savedBundle(String folder) {
        return new File(getRootDirectory() + File.separator + folder + File.separator + "bundle.json");
    }

    public static boolean hasSavedBundle(String folder) {
        return savedBundle(folder).exists();
    }

    public static void saveBundle(String folder, String json) {
        try {
            File file = savedBundle(folder);
            // Makes the category folder first, so the first save for a new category can open the
            // file.
            file.getParentFile().mkdirs();
            // Overwrites any earlier JSON for the category; a write failure is printed and not
            // rethrown.
            FileOutputStream out = new FileOutputStream(file);
            out.write(json.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The category's saved bundle JSON, or null when there is none.
     */
    public static String readSavedBundle(String folder) {
        try {
            File file = savedBundle(folder);
            // Sized from the file length. A missing file makes FileInputStream throw
            // FileNotFoundException, which is an IOException, so the method returns null.
            byte[] data = new byte[(int) file.length()];
            InputStream in = new FileInputStream(file);
            in.read(data);
            in.close();
            return new String(data, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Unpacks zip into output; an entry that would land outside output is refused.
     */
    public static void unzip(File zip, File output) throws IOException {
        // The trailing separator makes the prefix check exact: with output /x/out, an entry
        // resolving to /x/out2/a fails the check, as does "../a".
        String base = output.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        byte[] buffer = new byte[8192];
        // The inner read loop stops at the end of the current entry, so each file gets only its
        // own bytes.
        for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
            File file = new File(output, entry.getName());
            // The check runs before anything is written for the entry, but entries already
            // unpacked stay in place when a later entry throws.
            if (!file.getCanonicalPath().startsWith(base)) {
                throw new IOException("Entry outside the folder: " + entry.getName());
            }
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            out.close();
        }
        in.close();
    }

    public static boolean isInternetAvailable(Context context) {
        return NetworkUtils.isOnline(context);
    }
}
