/*
 * Resolves the app's folders, creating each on demand, and unpacks and decrypts downloaded
 * bundles. Shared folders hang off MyApplication.appFolder through getBaseDir, and app-only ones
 * off the package data directory or getFilesDir. Many alias getters map to a few real folders, so
 * screens using different names share files. getSignatureHash supplies the key for applyBlowfish,
 * which decryptToFile uses to write a plain copy, and unzipBundle extracts a zip while skipping
 * entries that resolve outside the target.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.example.mbitinternationalnew.application.MyApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StoragePaths {

    public static String baseDirPath = "";
    public static String tempAudioName = "ffpTempAud";
    public static String appName = "Tunebox Mp3 Cutter";
    /** The app's folder on the shared storage, where its creations are saved. */
    public static File rootDir = MyApplication.appFolder;
    /**
     * rootDir, baseDir and folder copy MyApplication.appFolder once, when this class loads; a
     * later change to that field is not seen here, whereas getBaseDir rereads it on every call.
     */
    public static File baseDir = rootDir;
    public static File folder = rootDir;

    static {
        baseDirPath = AppDirs.rootDir.getAbsolutePath();
    }

    /**
     * Decrypts encMp3 with the signature-derived key into tempMp3. Errors are only printed, so
     * callers must check tempMp3 to learn whether it worked.
     */
    public static void decryptToFile(Context activity, File encMp3, File tempMp3) {

        FileInputStream fis;

        try {

            fis = new FileInputStream(encMp3);

            // Opening the output creates or empties tempMp3 before decryption runs, so a failed
            // decryption leaves an empty file rather than none.
            FileOutputStream tmFileOut = new FileOutputStream(tempMp3);

            byte[] data = applyBlowfish(Cipher.DECRYPT_MODE, activity, fis);


            tmFileOut.write(data);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Transforms the whole stream with one Blowfish cipher in the given Cipher mode, keyed by the
     * bytes of getSignatureHash, so only builds signed with the same certificate produce matching
     * results. No mode or padding is named, so provider defaults apply. Closes the stream it is
     * given.
     */
    public static byte[] applyBlowfish(int encryptOrDecryptMode, Context context, InputStream fis) throws Exception {

        SecretKeySpec sks = new SecretKeySpec(getSignatureHash(context).getBytes(), "Blowfish");
        Cipher c = Cipher.getInstance("Blowfish");
        c.init(encryptOrDecryptMode, sks);
        byte[] data = new byte[fis.available()];

        fis.read(data);

        byte[] result = c.doFinal(data);

        fis.close();

        return result;
    }

    /**
     * Base64 text of a SHA digest of the package signature; with several signatures each pass
     * overwrites key, so the last one wins. Flag 0 is Base64.DEFAULT, whose output ends in a line
     * break that becomes part of the key bytes. Failures are printed and give an empty string.
     */
    public static String getSignatureHash(Context context) {
        String key = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), 0));
            }
            return key;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Tunebox Ringtone folder under the base folder, created if missing; the returned path has no
     * trailing separator.
     */
    public String getRingtoneDir() {

        String ringTonePath = getBaseDir() + "Tunebox Ringtone";

        File RingtoneDir = new File(ringTonePath);
        if (!RingtoneDir.exists()) {
            RingtoneDir.mkdirs();
        }

        return ringTonePath;
    }

    /**
     * Rereads MyApplication.appFolder on each call, creates it if needed, and returns its path
     * with a trailing separator so callers can append a folder name directly.
     */
    public final String getBaseDir() {

        String base = MyApplication.appFolder.getAbsolutePath() + File.separator;

        File baseDir = new File(base);

        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }

        return base;

    }

    /**
     * Theme song folder, which getAssetsDir and all the song aliases return.
     */
    public String getThemeSongDir() {

        String ringTonePath = getBaseDir() + "TheamSongDir";

        File RingtoneDir = new File(ringTonePath);
        if (!RingtoneDir.exists()) {
            RingtoneDir.mkdirs();
        }

        return ringTonePath;
    }

    /**
     * Built from the literal data-directory path and package name rather than getFilesDir, so it
     * sits beside the files folder used by getPrivateDir.
     */
    public String getUnzipGridDir() {

        String gridDir = "/data/data/" + MyApplication.getInstance().getPackageName() + File.separator + "unzip_grid";

        File gridFolder = new File(gridDir);
        if (!gridFolder.exists()) {
            gridFolder.mkdirs();
        }

        return gridDir;
    }

    public String getParticleDefaultImageDir() {

        String gridDir = "/data/data/" + MyApplication.getInstance().getPackageName() + File.separator + "particle_defult_image";

        File gridFolder = new File(gridDir);
        if (!gridFolder.exists()) {
            gridFolder.mkdirs();
        }

        return gridDir;

    }

    public String getAssetBundleGridDir() {

        String gridDir = "/data/data/" + MyApplication.getInstance().getPackageName()+"/asset_bundle_Grid";

        File gridFolder = new File(gridDir);
        if (!gridFolder.exists()) {
            gridFolder.mkdirs();
        }

        return gridDir;

    }

    /**
     * Dot-prefixed folder in the shared base folder, not in the data directory.
     */
    public String getAssetBundleZipDir() {

        String gridDir = getBaseDir() + ".assetBundleGrid";

        File gridFolder = new File(gridDir);
        if (!gridFolder.exists()) {
            gridFolder.mkdirs();
        }

        return gridDir;

    }

    public String getZipGridDir() {

        String gridDir = "/data/data/" + MyApplication.getInstance().getPackageName()+"/zipGrid";

        File gridFolder = new File(gridDir);
        if (!gridFolder.exists()) {
            gridFolder.mkdirs();
        }

        return gridDir;

    }

    /**
     * Extracts each zip entry into targetDirectory in 8192-byte reads. Failing to create a needed
     * directory throws FileNotFoundException and ends the extraction; a read or write error inside
     * one entry is only logged and leaves that file partial. The zip stream is closed in the outer
     * finally.
     */
    public static void unzipBundle(File encryptedGridPath, File targetDirectory) throws IOException {

        ZipInputStream zi = new ZipInputStream(new BufferedInputStream(new FileInputStream(encryptedGridPath)));
        DebugLog.logError("unzipBundle", encryptedGridPath.getAbsolutePath() + " ::: " + targetDirectory.getAbsolutePath());
        try {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            while ((ze = zi.getNextEntry()) != null) {
                DebugLog.logDebug("Tag", "Folder Name=>" + ze.getName());
                File file = new File(targetDirectory, ze.getName());

                try {
                    // Entries whose canonical path is neither the target nor inside it are
                    // skipped: with target /t, entry ../x resolves to /x and is dropped. Adding
                    // the separator stops a sibling such as /t2 from passing the prefix test. An
                    // entry whose path cannot be resolved is skipped too.
                    String canonicalPath = file.getCanonicalPath();
                    String canonicalTarget = targetDirectory.getCanonicalPath();
                    if (!canonicalPath.equals(canonicalTarget)
                            && !canonicalPath.startsWith(canonicalTarget + File.separator)) {
                        DebugLog.logInfo("P2V", "Canonical Path exception 2");
                        continue;
                    }
                } catch (IOException e3) {
                    e3.printStackTrace();
                    continue;
                }


                // Directory entries are created themselves; file entries get their parent created,
                // since a zip need not list folders before their files.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                // An existing file is overwritten; the inner finally closes it after any error.
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    while ((count = zi.read(buffer)) != -1)
                        fout.write(buffer, 0, count);
                } catch (Exception e) {
                    DebugLog.logDebug("Tag", e.getMessage());
                } finally {
                    /* close the output stream */
                    fout.close();
                }
            }
        } finally {
            /* close the input stream */
            zi.close();
        }
    }

    /**
     * The folder name under the base folder, created if missing, without a trailing separator.
     */
    public String getDir(String name) {
        File dir = new File(getBaseDir() + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Files that only the app reads (decrypted Unity bundles), in its private storage. */
    public String getPrivateDir(String name) {
        // getFilesDir needs no storage permission and is removed along with the app.
        File dir = new File(MyApplication.getInstance().getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Theme assets named by a theme's App_Version or Theme_Info entry: the files the theme
     * downloaders save in the theme song folder.
     */
    public String getAssetsDir() {
        return getThemeSongDir();
    }

    /** Downloaded thumbnails and songs of the sound lists. */
    public String getDownloadPath() {
        return getDir(".downloads");
    }

    /** Downloaded image zips of the themes that come with their own pictures. */
    public String getZipDir() {
        return getDir(".imageZip");
    }

    /**
     * getImageZipDir, getImagesDirectory and getParticleTempPath all return the .imageZip folder,
     * so files saved through one appear under the others.
     */
    public String getImageZipDir() {
        return getZipDir();
    }

    public String getImagesDirectory() {
        return getZipDir();
    }

    public String getParticleTempPath() {
        return getZipDir();
    }

    /** The pictures unpacked from those zips. */
    public String getExtractDir() {
        return getDir(".images");
    }

    public String getImageFolderPath() {
        return getExtractDir();
    }

    /** Downloaded (encrypted) theme bundles. */
    public String getBundleDir() {
        return getDir(".bundles");
    }

    /**
     * getThemeZipDir and getPhotoStoryTempPath both resolve to the .bundles folder.
     */
    public String getThemeZipDir() {
        return getBundleDir();
    }

    public String getPhotoStoryTempPath() {
        return getBundleDir();
    }

    /** Theme bundles decrypted for Unity. */
    public String getUnityDir() {
        return getPrivateDir("unity");
    }

    public String getDripTempPath() {
        return getUnityDir();
    }

    /** Theme songs: the same folder under every name the screens use. */
    public String getMusicDir() {
        return getThemeSongDir();
    }

    public String getMusicDirectory() {
        return getThemeSongDir();
    }

    public String getSongsDirectory() {
        return getThemeSongDir();
    }

    public String getSoundFolder() {
        return getThemeSongDir();
    }

    public String getWallpaperDir() {
        return getDir("Wallpapers");
    }

    /**
     * Same as unzipBundle, including the skipping of entries that resolve outside the target.
     */
    public static void unzip(File zipFile, File targetDirectory) throws IOException {
        unzipBundle(zipFile, targetDirectory);
    }

}
