/*
 * Stores JSON text as files in per-content subdirectories of the app's private data directory and
 * turns that text into model lists for themes, particles, quotes, music, wallpapers and
 * slideshows. Writers get their directory from a helper that creates it when missing, then
 * overwrite either a fixed list file or a caller-named file with ".json" appended; readers rebuild
 * the same path and return the whole file as a String, or null when it is absent or unreadable.
 * Parsers walk a JSON array and fill model objects, deriving local file paths from the last
 * segment of each URL and from prefab names. Failures are printed rather than thrown, so callers
 * see null, an empty or partial list, or no file. Most name-based readers look up "What's New" as
 * "WhatsNew.json", so writers must already use that name.
 */
package app.util2;

import android.content.Context;
import android.util.Log;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.model.CategoryItem;
import com.example.mbitinternationalnew.model.GridItem;
import com.example.mbitinternationalnew.model.MusicItem;
import com.example.mbitinternationalnew.model.ParticleCategory;
import com.example.mbitinternationalnew.model.ParticleModel;
import com.example.mbitinternationalnew.model.QuoteItem;
import com.example.mbitinternationalnew.model.SlideshowItem;
import com.example.mbitinternationalnew.model.ThemeItem2;
import com.example.mbitinternationalnew.model.WallpaperCategory;
import com.fogg.photovideomaker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineJsonCache {
    /**
     * Subdirectory of the data directory for theme JSON; getThemeDir, readThemeJson,
     * readThemeTabJson and readLanguageJson all build their paths from it. These name fields are
     * public and not final, so reassigning one at runtime moves both the later reads and the later
     * writes.
     */
    public static String themeDir = "asset_theam";
    /**
     * Holds the per-name files from saveThemeMbitJson and a tab list file;
     * clearThemeAndPhotoStoryDirs empties it.
     */
    public static String themeMbitDir = "asset_theam_mbit";
    /**
     * Used only through getGridDir, so both its readers and its writers create the directory when
     * it is missing.
     */
    public static String themeGridDir = "asset_theam_grid";
    /**
     * One file name shared by six directories (theme, mbit theme, grid, particle, quotes,
     * slideshow); each writer and reader pairs it with its own directory, so the files do not
     * collide.
     */
    public static String tabOfflineJsonFile = "all_tab_offline_json.json";
    public static String wallpaperDir = "asset_wallpaper";
    /**
     * Written by saveWallpaperOfflineJson and read by readWallpaperOfflineJson, both inside
     * wallpaperDir.
     */
    public static String wallpaperOfflineJsonFile = "all_wallpaper_offline_json_story.json";
    public static String slideshowDir = "asset_slideshow";
    /**
     * Kept inside themeDir, next to the theme tab file and the per-category theme files.
     */
    public static String languageJsonFile = "all_language_json.json";
    public static String quotesDir = "asset_quotes";
    /**
     * Holds both photoCollageTabJsonFile and the per-name collage files from
     * saveJsonPhotoCollageDir.
     */
    public static String photoCollageModelDir = "asset_new_photo_collage_model_dir";
    /**
     * Lives in photoStoryModelDir, so clearThemeAndPhotoStoryDirs deletes it together with the
     * per-name story files.
     */
    public static String photoStoryTabJsonFile = "all_tab_json_new_photo_story.json";
    public static String photoCollageTabJsonFile = "all_tab_json_photo_collage.json";
    /**
     * A subdirectory of the app data directory for transition model JSON; it is a different place
     * from getTransactionDir, which resolves under MyApplication.appFolder.
     */
    public static String transactionModelDir = "asset_transecation_model_dir";
    /**
     * Shared by the photo story tab file and the per-name story files written by
     * savePhotoStoryJson.
     */
    public static String photoStoryModelDir = "asset_photo_story_model_new";


    /**
     * Writes json to "<fileName>.json" in the wallpaper directory; readWallpaperJson with the same
     * name reads it back. The name is used as given, with no "What's New" mapping. FileWriter
     * truncates the file as it opens, so earlier contents are gone before write runs, and any
     * exception, including a null json, is only printed.
     */
    public static void writeToWallpaperDir(Context context, String json, String fileName) {
        try {
            String file = getWallpaperDir(context);
            Writer output;
            // The directory comes from getWallpaperDir, which has just created it if needed; the
            // file is opened with the platform default charset, the same one the readers decode
            // with.
            output = new FileWriter(file + "/" + fileName + ".json");
            output.write(json);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes no Context and resolves the directory through MyApplication via
     * getTransactionModelDir, which creates it. readOfflineJsonTransaction with the same name
     * reads the file back.
     */
    public static void writeToTransactionDir(String json, String fileName) {
        try {
            Writer output;
            output = new FileWriter(getTransactionModelDir() + "/" + fileName + ".json");
            output.write(json);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Named overload for the slideshow directory; readSlideshowJson reads it back, but that reader
     * maps "What's New" to "WhatsNew" while this writer does not, so callers pass "WhatsNew" for
     * that category. The one-argument overload below writes the tab list file instead.
     */
    public static void writeToSlideshowDir(String json, String fileName) {
        try {
            Writer output;
            output = new FileWriter(getSlideshowDir() + "/" + fileName + ".json");
            output.write(json);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes "<fileName>.json" into photoCollageModelDir, created if missing; readPhotoCollageJson
     * reads the same name back.
     */
    public static void saveJsonPhotoCollageDir(String json, String fileName) {
        try {
            Writer output;
            output = new FileWriter(getPhotoCollageDir() + "/" + fileName + ".json");
            output.write(json);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a quotes file that readQuotesJson reads back by the same name.
     * IncompatibleClassChangeError is an Error, not an Exception, so the outer catch would not see
     * it; the inner catch prints it instead, while ordinary exceptions from the inner block reach
     * the outer catch.
     */
    public static void writeToQuotesDir(final String json, final String fileName) {
        try {
            try {
                String file = getQuotesDir();
                // With a null name nothing is written; without the check the concatenation would
                // produce a file literally named "null.json".
                if (fileName != null) {
                    Writer output;
                    output = new FileWriter(file + "/" + fileName + ".json");
                    output.write(json);
                    output.flush();
                    output.close();
                }
            } catch (IncompatibleClassChangeError e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes into the "asset_particle" directory from getParticleDir; readParticleJson reads the
     * same name back, mapping "What's New" to "WhatsNew".
     */
    public static void writeToParticleDir(String json, String fileName) {
        try {
            Writer output;
            output = new FileWriter(getParticleDir() + "/" + fileName + ".json");
            output.write(json);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the theme tab list file; readThemeTabJson returns it.
     */
    public static void writeAllTabJson(String json) {
        try {
            Writer output;
            output = new FileWriter(getThemeDir() + "/" + tabOfflineJsonFile);
            output.write(json);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the language file from the theme directory without creating the directory, so it
     * returns null until saveThemeLanguageJson has run.
     */
    public static String readLanguageJson() {
        // Every reader below uses the same steps: a buffer sized from available(), one read into
        // it, then decoding with the platform default charset.
        FileInputStream ios;
        try {
            // The path is built from themeDir directly instead of through getThemeDir, so reading
            // never creates the directory; a missing directory or file makes FileInputStream throw
            // FileNotFoundException, caught below.
            String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + themeDir;
            File file = new File(path + "/" + languageJsonFile);
            ios = new FileInputStream(file);
            byte[] b = new byte[ios.available()];
            ios.read(b);
            ios.close();
            return new String(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after any caught exception, so null covers both "never written" and "could not
        // be read".
        return null;
    }

    /**
     * Overwrites the grid tab list file that readGridTabJson returns.
     */
    public static void writeAllGridTabJson(String json) {
        try {
            Writer output;
            output = new FileWriter(getGridDir() + "/" + tabOfflineJsonFile);
            output.write(json);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the mbit theme tab list file; readThemeMbitTabJson returns it, and
     * clearThemeAndPhotoStoryDirs deletes it.
     */
    public static void writeAllMbitTabJson(String json) {
        try {
            Writer output;
            output = new FileWriter(getThemeMbitDir() + "/" + tabOfflineJsonFile);
            output.write(json);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Per-name mbit theme file; readThemeMbitJson reads it back but maps "What's New" to
     * "WhatsNew", and this writer does not.
     */
    public static void saveThemeMbitJson(String json, String fileName) {
        try {
            Writer output;
            output = new FileWriter(getThemeMbitDir() + "/" + fileName + ".json");
            output.write(json);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the particle tab list that readParticleTabJson returns; the directory is the
     * "asset_particle" literal inside getParticleDir, not a field.
     */
    public static void saveParticleTabOfflineJson(String json) {
        try {
            Writer output;
            output = new FileWriter(getParticleDir() + "/" + tabOfflineJsonFile);
            output.write(json);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the quotes tab list file returned by readQuotesTabJson.
     */
    public static void writeAllQuotesTabJson(String json) {
        try {
            Writer output;
            output = new FileWriter(getQuotesDir() + "/" + tabOfflineJsonFile);
            output.write(json);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes photoStoryTabJsonFile into photoStoryModelDir; readPhotoStoryTabJson returns it until
     * clearThemeAndPhotoStoryDirs deletes it.
     */
    public static void writeAllPhotoStoryTabJson(String json) {
        try {
            Writer output;
            output = new FileWriter(getPhotoStoryModelDir() + "/" + photoStoryTabJsonFile);
            output.write(json);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overload without a name: it writes the shared tab list file into the slideshow directory,
     * not a "<name>.json" file.
     */
    public static void writeToSlideshowDir(String json) {
        try {
            Writer output;
            output = new FileWriter(getSlideshowDir() + "/" + tabOfflineJsonFile);
            output.write(json);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the combined wallpaper file; readWallpaperOfflineJson with any Context of the
     * same app reads it back, since both resolve dataDir from the application info.
     */
    public static void saveWallpaperOfflineJson(Context context, String json) {
        try {
            String file = getWallpaperDir(context);
            Writer output;
            output = new FileWriter(file + "/" + wallpaperOfflineJsonFile);
            output.write(json);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the collage tab list inside photoCollageModelDir, which readPhotoCollageTabJson
     * reads.
     */
    public static void writeAllPhotoCollageTabJson(String json) {
        try {
            Writer output;
            output = new FileWriter(getPhotoCollageDir() + "/" + photoCollageTabJsonFile);
            output.write(json);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The argument is a file name without ".json", not JSON text. The same name passed to
     * writeToTransactionDir reads that file back.
     */
    public static String readOfflineJsonTransaction(String name) {
        FileInputStream ios;
        try {
            // Builds the directory from transactionModelDir without creating it; it is the same
            // path getTransactionModelDir returns, so files from writeToTransactionDir are found
            // here. No "What's New" mapping is applied.
            String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + transactionModelDir;
            File file = new File(path + "/" + name + ".json");
            ios = new FileInputStream(file);
            byte[] b = new byte[ios.available()];
            ios.read(b);
            ios.close();
            return new String(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns the file written by writeAllTabJson, or null before the first write, since the
     * directory is not created here.
     */
    public static String readThemeTabJson() {
        try {
            String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + themeDir;
            File file = new File(path + "/" + tabOfflineJsonFile);
            FileInputStream ios = new FileInputStream(file);
            byte[] b = new byte[ios.available()];
            ios.read(b);
            ios.close();
            return new String(b);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates the single-level subdirectory with mkdir when missing, ignoring the boolean result,
     * and returns the absolute path either way; a failed mkdir only shows up later when opening a
     * file in it throws.
     */
    public static String getWallpaperDir(Context context) {
        String path = context.getApplicationInfo().dataDir + "/" + wallpaperDir;
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return file.getAbsolutePath().toString();
    }


    /**
     * The category "What's New" is stored as "WhatsNew.json", so writers must save it under
     * "WhatsNew" for this lookup to match. A null name throws inside the try, and the method
     * returns null.
     */
    public static String readQuotesJson(final String name) {
        // Uses quotesDir directly instead of getQuotesDir, so reading does not create the
        // directory. Example: "Love" resolves to <dataDir>/asset_quotes/Love.json.
        try {
            String file = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + quotesDir;
            File JsonFile = new File(file + "/" + (name.equals("What's New") ? "WhatsNew" : name) + ".json");
            FileInputStream is = new FileInputStream(JsonFile);
            byte[] b = new byte[is.available()];
            is.read(b);
            is.close();
            return new String(b);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the collage tab list from photoCollageModelDir without creating the directory; a
     * missing file gives null.
     */
    public static String readPhotoCollageTabJson() {
        FileInputStream ios;
        try {
            String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + photoCollageModelDir;
            File file = new File(path + "/" + photoCollageTabJsonFile);
            ios = new FileInputStream(file);
            byte[] b = new byte[ios.available()];
            ios.read(b);
            ios.close();
            return new String(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Resolves files written by writeToSlideshowDir(json, name). A null name throws inside the try
     * and yields null. Example: "What's New" becomes <dataDir>/asset_slideshow/WhatsNew.json.
     */
    public static String readSlideshowJson(String name) {
        try {
            String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + slideshowDir;
            File JsonFile = new File(path + "/" + (name.equals("What's New") ? "WhatsNew" : name) + ".json");
            FileInputStream is = new FileInputStream(JsonFile);
            byte[] b = new byte[is.available()];
            is.read(b);
            is.close();
            return new String(b);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a per-category theme file; getThemeJson and read delegate here. Files come from
     * saveThemeJson or saveThemeCategoryJson, neither of which maps names, so the "What's New"
     * category must be written as "WhatsNew".
     */
    public static String readThemeJson(String name) {
        try {
            String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + themeDir;
            File JsonFile = new File(path + "/" + (name.equals("What's New") ? "WhatsNew" : name) + ".json");
            FileInputStream is = new FileInputStream(JsonFile);
            byte[] b = new byte[is.available()];
            is.read(b);
            is.close();
            return new String(b);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Repeats the "/asset_particle" literal used by getParticleDir and readParticleTabJson;
     * renaming that directory means changing all three.
     */
    public static String readParticleJson(String name) {
        try {
            String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/asset_particle";
            File JsonFile = new File(path + "/" + (name.equals("What's New") ? "WhatsNew" : name) + ".json");

            FileInputStream is = new FileInputStream(JsonFile);
            byte[] b = new byte[is.available()];
            is.read(b);

            is.close();
            return new String(b);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Per-name collage file from saveJsonPhotoCollageDir, with the same "What's New" mapping as
     * the other category readers.
     */
    public static String readPhotoCollageJson(String name) {

        try {
            String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + photoCollageModelDir;
            File JsonFile = new File(path + "/" + (name.equals("What's New") ? "WhatsNew" : name) + ".json");
            FileInputStream is = new FileInputStream(JsonFile);
            byte[] b = new byte[is.available()];
            is.read(b);
            is.close();
            return new String(b);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike the category readers, the name is used as given, so the caller's name must match
     * exactly what writeToWallpaperDir received.
     */
    public static String readWallpaperJson(Context context, String name) {
        try {
            String path = context.getApplicationInfo().dataDir + "/" + wallpaperDir;
            File JsonFile = new File(path + "/" + name + ".json");
            FileInputStream is = new FileInputStream(JsonFile);
            byte[] b = new byte[is.available()];
            is.read(b);
            is.close();
            return new String(b);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a per-category grid file written by saveJsonToGridDir or saveGridCategoryJson. It goes
     * through getGridDir, so unlike most readers it creates the directory when missing.
     */
    public static String getCachedJson(String name) {
        try {
            String path = getGridDir();
            File JsonFile = new File(path + "/" + (name.equals("What's New") ? "WhatsNew" : name) + ".json");
            FileInputStream is = new FileInputStream(JsonFile);
            byte[] b = new byte[is.available()];
            is.read(b);
            is.close();
            return new String(b);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Counterpart of saveThemeMbitJson; returns null before a write and after
     * clearThemeAndPhotoStoryDirs has emptied the directory.
     */
    public static String readThemeMbitJson(String name) {
        try {
            String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + themeMbitDir;
            File JsonFile = new File(path + "/" + (name.equals("What's New") ? "WhatsNew" : name) + ".json");
            FileInputStream is = new FileInputStream(JsonFile);
            byte[] b = new byte[is.available()];
            is.read(b);
            is.close();
            return new String(b);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Checks exists first, so a missing file returns null without a printed stack trace; readJson
     * delegates here.
     */
    public static String readPhotoStoryModelJson(String name) {

        try {
            String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + photoStoryModelDir;
            File JsonFile = new File(path + "/" + (name.equals("What's New") ? "WhatsNew" : name) + ".json");
            if (JsonFile.exists()) {
                FileInputStream is = new FileInputStream(JsonFile);
                byte[] b = new byte[is.available()];
                is.read(b);
                is.close();
                return new String(b);
            } else return null;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * jso stays null when the file is absent or the read fails, so the single return covers every
     * case.
     */
    public static String readPhotoStoryTabJson() {
        FileInputStream ios1;
        String jso = null;
        try {
            String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + photoStoryModelDir;
            File file = new File(path + "/" + photoStoryTabJsonFile);
            if (file.exists()) {
                ios1 = new FileInputStream(file);
                byte[] b = new byte[ios1.available()];
                ios1.read(b);
                ios1.close();
                jso = new String(b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jso;
    }

    /**
     * Reads through getGridDir, which creates the grid directory if needed; the file itself still
     * has to come from writeAllGridTabJson.
     */
    public static String readGridTabJson() {
        try {
            File file = new File(getGridDir() + "/" + tabOfflineJsonFile);
            FileInputStream ios = new FileInputStream(file);
            byte[] b = new byte[ios.available()];
            ios.read(b);
            ios.close();
            return new String(b);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The exists check returns null quietly before the first write and after
     * clearThemeAndPhotoStoryDirs.
     */
    public static String readThemeMbitTabJson() {
        try {
            String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + themeMbitDir;
            File file = new File(path + "/" + tabOfflineJsonFile);
            if (file.exists()) {
                FileInputStream ios = new FileInputStream(file);
                byte[] b = new byte[ios.available()];
                ios.read(b);
                ios.close();
                return new String(b);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the particle tab list from "asset_particle" without creating the directory.
     */
    public static String readParticleTabJson() {
        try {
            String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/asset_particle";
            File file = new File(path + "/" + tabOfflineJsonFile);
            FileInputStream ios = new FileInputStream(file);
            byte[] b = new byte[ios.available()];
            ios.read(b);
            ios.close();
            return new String(b);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the quotes tab list from quotesDir without creating the directory; null until
     * writeAllQuotesTabJson has run.
     */
    public static String readQuotesTabJson() {
        try {
            String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + quotesDir;
            File file = new File(path + "/" + tabOfflineJsonFile);
            FileInputStream ios = new FileInputStream(file);
            byte[] b = new byte[ios.available()];
            ios.read(b);
            ios.close();
            return new String(b);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Counterpart of saveWallpaperOfflineJson; it builds the path from the given Context rather
     * than MyApplication.
     */
    public static String readWallpaperOfflineJson(Context context) {
        try {
            String path = context.getApplicationInfo().dataDir + "/" + wallpaperDir;
            File file = new File(path + "/" + wallpaperOfflineJsonFile);
            FileInputStream ios = new FileInputStream(file);
            byte[] b = new byte[ios.available()];
            ios.read(b);
            ios.close();
            return new String(b);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes the cached files in the mbit theme and photo story directories, including their tab
     * list files, while keeping the directories; afterwards readThemeMbitJson,
     * readThemeMbitTabJson, readPhotoStoryModelJson and readPhotoStoryTabJson return null until
     * new files are written.
     */
    public static void clearThemeAndPhotoStoryDirs() {
        String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + themeMbitDir;
        deleteFilesInDir(new File(path));
        String path1 = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + photoStoryModelDir;
        deletePhotoStoryFiles(new File(path1));
    }

    // Deletes the files directly inside the directory, the directory itself stays.
    public static void deleteFilesInDir(File file) {
        if (file.isDirectory()) {
            // Only direct children are handled; a subdirectory that still holds files stays,
            // because File.delete removes a directory only when it is empty.
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                new File(file, children[i]).delete();
            }
        }
    }

    /**
     * Deletes the same way as deleteFilesInDir, but first logs the directory path through
     * DebugLog.
     */
    public static void deletePhotoStoryFiles(File file) {
        DebugLog.logError("PHOtoStory", " ==> TabDelete" + file.getAbsolutePath());
        if (file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                new File(file, children[i]).delete();
            }
        }
    }

    /**
     * Creates "home_api" under the data directory itself rather than through a helper, then
     * overwrites "<fileName>.json" in it.
     */
    public static void saveHomeApiJson(String json, String fileName) {
        try {
            String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/home_api";
            File file = new File(path);
            if (!file.exists()) file.mkdir();
            Writer output;
            output = new FileWriter(path + "/" + fileName + ".json");
            output.write(json);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same create-if-missing pattern as the other directory helpers, here for
     * photoCollageModelDir.
     */
    public static String getPhotoCollageDir() {
        String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + photoCollageModelDir;
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return file.getAbsolutePath().toString();
    }

    /**
     * Used by writeAllPhotoStoryTabJson and savePhotoStoryJson; the readers build the same path
     * without creating it.
     */
    public static String getPhotoStoryModelDir() {
        String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + photoStoryModelDir;
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return file.getAbsolutePath().toString();
    }

    /**
     * Returns the transactionModelDir path under the data directory, creating it if needed.
     */
    public static String getTransactionModelDir() {
        String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + transactionModelDir;
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return file.getAbsolutePath().toString();
    }

    /**
     * Shared by both writeToSlideshowDir overloads.
     */
    public static String getSlideshowDir() {
        String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + slideshowDir;
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return file.getAbsolutePath().toString();
    }

    /**
     * Used by the theme writers; the theme readers skip this helper and build the path themselves.
     */
    public static String getThemeDir() {
        String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + themeDir;
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return file.getAbsolutePath().toString();
    }

    /**
     * Returns an empty list, never null: for null json, for text that is not an array, and entries
     * parsed before a failing one are kept because the catch returns the same list. A missing
     * Cat_Name, Id or themes_total_count stops the loop there.
     */
    public static ArrayList<ParticleCategory> parseThemeCategories(String json) {
        ArrayList<ParticleCategory> itemArrayList = new ArrayList<>();
        if (json != null) {
            try {
                JSONArray jsonArray1 = new JSONArray(json);
                for (int i = 0; i < jsonArray1.length(); i++) {
                    ParticleCategory categoryItem = new ParticleCategory();
                    JSONObject jsonObject = jsonArray1.getJSONObject(i);
                    categoryItem.setName(jsonObject.getString("Cat_Name"));
                    // getInt accepts a number or a numeric string, so "Id": 7 and "Id": "7" both
                    // become "7"; other text throws and ends parsing.
                    categoryItem.setId(String.valueOf(jsonObject.getInt("Id")));
                    try {
                        // isNull is true both for a missing key and for a JSON null, so either
                        // case stores an empty image instead of throwing.
                        if (!jsonObject.isNull("Category_image")) {
                            categoryItem.setImage(jsonObject.getString("Category_image"));
                        } else {
                            categoryItem.setImage("");
                        }
                    } catch (JSONException e) {
                        categoryItem.setImage("");
                        e.printStackTrace();
                    }
                    categoryItem.setThemeCount(String.valueOf(jsonObject.getInt("themes_total_count")));
                    itemArrayList.add(categoryItem);
                }
                // Returned from both the try and the catch, so callers cannot tell a full list
                // from a partial one.
                return itemArrayList;
            } catch (JSONException e) {
                e.printStackTrace();
                return itemArrayList;
            }
        }
        return itemArrayList;
    }

    /**
     * Both grid readers and both grid writers use this helper, so the grid directory is created on
     * first access of any kind.
     */
    public static String getGridDir() {
        String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + themeGridDir;
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return file.getAbsolutePath().toString();
    }

    /**
     * Builds one ParticleModel per array entry, storing local paths derived from GameobjectName
     * and raw JSON strings in the model's setters. A JSONException, such as a missing key, stops
     * the loop and the items built so far are returned. Calling it creates the particlesDir and
     * part_data directories as a side effect.
     */
    public static ArrayList<ParticleModel> parseParticleModels(String json, Context context) {
        String file = getParticlesDir();
        ArrayList<ParticleModel> itemArrayList = new ArrayList<>();
        try {
            JSONArray result = new JSONArray(json);
            for (int i = 0; i < result.length(); i++) {
                JSONObject jsonObject = result.getJSONObject(i);
                ParticleModel item = new ParticleModel();
                String jsonStr = jsonObject.getString("GameobjectName");
                item.setCategory(jsonStr);
                item.setEnabled(true);
                // Example: GameobjectName "Heart" gives thumbnail
                // <dataDir>/part_data/Heart.unity3d and description
                // <appFolder>/particlesDir/Heart.mbit; getPartDataDir runs for every entry and
                // checks the directory each time.
                item.setThumbnail(getPartDataDir(context) + File.separator + jsonStr + ".unity3d");
                item.setVisible(false);
                item.setDescription(file + File.separator + jsonStr + ".mbit");
                item.setTitle(jsonObject.getString("Theme_Bundle"));
                item.setAuthor(jsonObject.getString("Theme_Name"));
                item.setSubtitle(jsonObject.getString("Thumnail_Small"));
                item.setExtra(jsonObject.getString("Thumnail_Big"));
                item.setPath(jsonObject.getString("Is_Preimum"));
                item.setTag(jsonObject.getString("Theme_Info"));
                // The label joins AppStorage's assets directory with MyApplication.getFileName
                // applied to Theme_Info.
                item.setLabel(new AppStorage().getAssetsDir() + File.separator + MyApplication.getFileName(jsonObject.getString("Theme_Info")));
                itemArrayList.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemArrayList;
    }

    /**
     * Used by the mbit theme writers; readers build the same path without creating it.
     */
    public static String getThemeMbitDir() {
        String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + themeMbitDir;
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return file.getAbsolutePath().toString();
    }

    /**
     * Expects an object whose "ParticalDetails" array holds one entry per category, each with
     * "ParticleCatName" and a "ParticalInfo" array. LinkedHashMap keeps category order; a repeated
     * category name replaces the earlier list but keeps its first position. Null json gives an
     * empty map.
     */
    public static LinkedHashMap<String, ArrayList<ParticleModel>> getParticleCatwiseDataMap(String json, Context context) {
        LinkedHashMap<String, ArrayList<ParticleModel>> catwisedataList = new LinkedHashMap<>();
        if (json == null) return catwisedataList;
        try {
            JSONArray jsonArray = new JSONObject(json).getJSONArray("ParticalDetails");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject catwisedata = jsonArray.getJSONObject(i);
                String existingCat = catwisedata.getString("ParticleCatName");
                ParticleCategory categoryItem = new ParticleCategory();
                categoryItem.setName(existingCat);
                categoryItem.setIconRes(getCategoryIconRes(existingCat));

                // Each category's list is put into the map only after its inner loop ends, so a
                // JSON error drops the category being parsed, while categories already finished
                // stay in the returned map.
                JSONArray result1 = catwisedata.getJSONArray("ParticalInfo");
                ArrayList<ParticleModel> itemlist = new ArrayList<>();
                for (int x = 0; x < result1.length(); x++) {
                    JSONObject dataObj = result1.getJSONObject(x);
                    ParticleModel item = new ParticleModel();
                    item.setCategory(dataObj.getString("prefbName"));
                    // The thumbnail path reuses the prefbName just stored as category; for "Star"
                    // it is <dataDir>/part_data/Star.unity3d.
                    item.setThumbnail(getPartDataDir(context) + "/" + item.getCategory() + ".unity3d");
                    item.setTitle(dataObj.getString("BundlePath"));
                    item.setSubtitle(dataObj.getString("ImgPath"));
                    item.setAuthor(dataObj.getString("ThemeName"));
                    item.setUniqueId(dataObj.getString("UniqueIDNo"));
                    item.setDownloadAt(dataObj.getString("downloadAt"));
                    item.setNewFlag(dataObj.getString("NewFlag"));
                    // Entries from this map always have path "0" and an empty description, unlike
                    // parseParticleModels, which stores Is_Preimum and the .mbit path in those
                    // fields.
                    item.setPath("0");
                    item.setDescription("");
                    itemlist.add(item);
                }
                catwisedataList.put(existingCat, itemlist);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return catwisedataList;
    }

    /**
     * Creates "asset_particle" under the data directory; the name is a literal here, not one of
     * the fields.
     */
    public static String getParticleDir() {
        String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/asset_particle";
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return file.getAbsolutePath().toString();
    }

    /**
     * Both paths land in the same ".quotesDir" folder: getQuotesDirCache and getQuotesCacheDir
     * build the identical path. Example: Theme_Name "Sunrise" gives
     * <appFolder>/.quotesDir/Sunrise.mbit and <appFolder>/.quotesDir/Sunrise.jpg. A JSONException
     * stops the loop and returns the items so far.
     */
    public static ArrayList<QuoteItem> parseQuoteThemes(String json, Context context) {
        String file = getQuotesDirCache();
        ArrayList<QuoteItem> itemArrayList = new ArrayList<>();
        try {
            JSONArray result = new JSONArray(json);
            for (int i = 0; i < result.length(); i++) {
                JSONObject jsonObject = result.getJSONObject(i);
                String themeName = jsonObject.getString("Theme_Name");
                QuoteItem item = new QuoteItem();
                item.setThemeName(jsonObject.getString("Theme_Name"));
                item.setBigThumb(jsonObject.getString("Thumnail_Big"));
                item.setSmallThumb(jsonObject.getString("Thumnail_Small"));
                item.setMbitPath(file + File.separator + themeName + ".mbit");
                item.setImagePath(getQuotesCacheDir(context) + File.separator + themeName + ".jpg");

                itemArrayList.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemArrayList;
    }

    /**
     * Used by the quotes writers; readQuotesJson and readQuotesTabJson build the same path without
     * creating it.
     */
    public static String getQuotesDir() {
        String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + quotesDir;
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return file.getAbsolutePath().toString();
    }

    /**
     * Builds music themes. It returns null, not an empty list, when json is null or on a JSON
     * error.
     */
    public static ArrayList<MusicItem> parseSoundItems(String json, Context context) {
        // The AppStorage directories are resolved before the null check, so they are computed even
        // when the method then returns null.
        ArrayList<MusicItem> items = new ArrayList<>();
        AppStorage storage = new AppStorage();
        String assetsDir = new File(storage.getAssetsDir()).getAbsolutePath();
        String zipDir = storage.getZipDir() + File.separator;
        if (json == null) return null;
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MusicItem item = new MusicItem();
                item.setId(jsonObject.getInt("Id"));
                item.setPremium(jsonObject.getString("Is_Preimum"));
                item.setThemeBundle(jsonObject.getString("Theme_Bundle"));
                item.setSmallThumb(jsonObject.getString("Thumnail_Small"));
                item.setBigThumb(jsonObject.getString("Thumnail_Big"));
                item.setSoundFile(jsonObject.getString("SoundFile"));
                item.setThemeName(jsonObject.getString("Theme_Name"));
                item.setThemeInfo(jsonObject.getString("Theme_Info"));
                item.setGameObjectName(jsonObject.getString("GameobjectName"));
                item.setThemeCounter(jsonObject.getString("Theme_Counter"));
                item.setAppVersion(jsonObject.getString("App_Version"));
                // optInt returns 0 when sound_size is missing or not numeric, so this field never
                // aborts an item.
                item.setSoundSize(jsonObject.optInt("sound_size"));
                item.setBundleUrl(jsonObject.getString("Theme_Bundle"));
                String theme_bundle = jsonObject.getString("Theme_Bundle");
                // Keeps the text after the last "/"; "a/b/song1.unity3d" gives "song1.unity3d",
                // and a value with no "/" is kept whole because lastIndexOf returns -1 and the
                // start becomes 0.
                String string = theme_bundle.substring(theme_bundle.lastIndexOf("/") + 1);
                item.setBundleFileName(string);
                item.setBundlePath(assetsDir + File.separator + string);
                // Strips the extension for the zip name: "song1.unity3d" becomes "song1", so the
                // zip path is <zipDir>/song1.zip. A file name with no dot makes substring throw
                // StringIndexOutOfBoundsException, which the JSONException catch does not handle,
                // so it reaches the caller.
                String substring1 = string.substring(0, string.lastIndexOf("."));
                item.setMusicDir(storage.getMusicDir());
                item.setZipPath(zipDir + substring1 + ".zip");
                // Logs every computed zip path at error level under the "zipname" tag.
                Log.e("zipname", "Local   " + item.getZipPath());
                items.add(item);
            }
            // A JSON error discards all items, including the ones already built, because only this
            // return hands the list back.
            return items;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds grid themes. It returns null when json is null or on a JSON error. Sound and big-thumb
     * paths are local asset files named after the last part of their URLs.
     */
    public static ArrayList<GridItem> parseThemeModels(String json, Context context) {
        String prefabName;
        ArrayList<GridItem> items = new ArrayList<>();
        String assetsDir = new File(new AppStorage().getAssetsDir()).getAbsolutePath();
        if (json == null) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                GridItem item = new GridItem();
                item.setId(jsonObject.getInt("Id"));
                item.setBigThumb(jsonObject.getString("Thumnail_Big"));
                item.setSmallThumb(jsonObject.getString("Thumnail_Small"));
                item.setThemeName(jsonObject.getString("Theme_Name"));
                item.setCatId(jsonObject.getString("Cat_Id"));
                item.setThemeInfo(jsonObject.getString("Theme_Info"));
                item.setGameObjectName(jsonObject.getString("GameobjectName"));
                item.setSoundFile(jsonObject.getString("SoundFile"));
                item.setSoundFileName(MyApplication.getFileName(jsonObject.getString("SoundFile")));
                // sound_size is read as a string and parsed, so 2048 or "2048" both give 2048; an
                // empty or non-numeric value throws NumberFormatException, which the JSONException
                // catch does not handle.
                item.setSoundSize(Integer.parseInt(jsonObject.getString("sound_size")));
                item.setPremium(jsonObject.getString("Is_Preimum"));
                item.setAppVersion(jsonObject.getString("App_Version"));
                // MyApplication.getFileName is applied to the SoundFile and Thumnail_Big values,
                // and the result is joined onto the absolute assets directory.
                item.setSoundPath(assetsDir + File.separator + MyApplication.getFileName(jsonObject.getString("SoundFile")));
                item.setBigThumbPath(assetsDir + File.separator + MyApplication.getFileName(jsonObject.getString("Thumnail_Big")));
                DebugLog.logError("songPath", "SaveJson247" + item.getSoundPath());
                item.setSelected(false);
                item.setPlaying(false);
                // App_Version has already been read with getString above, so a missing key has
                // thrown before this point; only a JSON null reaches the empty-name branch.
                if (jsonObject.isNull("App_Version")) {
                    prefabName = "";
                } else {
                    prefabName = jsonObject.getString("App_Version");
                }
                item.setPrefabName(prefabName);
                // Example: prefab "Heart" gives <appFolder>/particlesDir/Heart.mbit and
                // <dataDir>/part_data/Heart.unity3d; an empty prefab gives files named ".mbit" and
                // ".unity3d".
                item.setMbitPath(getParticlesDir() + File.separator + prefabName + ".mbit");
                item.setUnityPath(getPartDataDir(context) + File.separator + prefabName + ".unity3d");
                items.add(item);
            }
            return items;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Matches the lowercased name, so "Birthday" and "BIRTHDAY" both get the birthday icon; names
     * without a case, such as "Nature", fall back to the pre_cat_icon_cat_genral drawable. A null
     * name throws NullPointerException.
     */
    public static int getCategoryIconRes(String categoryName) {
        switch (categoryName.toLowerCase()) {
            case "baby":
                return R.drawable.pre_cat_icon_cat_baby;
            case "birthday":
                return R.drawable.pre_cat_icon_cat_birthday;
            case "festival":
                return R.drawable.pre_cat_icon_cat_festival;
            case "god":
                return R.drawable.pre_cat_icon_cat_god;
            case "love":
                return R.drawable.pre_cat_icon_cat_love;
            case "neon":
                return R.drawable.pre_cat_icon_cat_neon;
            case "travel":
                return R.drawable.pre_cat_icon_cat_travel;
            case "favorite":
                return R.drawable.pre_cat_icon_favorite;
            case "sports":
                return R.drawable.pre_cat_icon_sports;
            case "wish":
                return R.drawable.pre_cat_icon_wish;
            default:
                return R.drawable.pre_cat_icon_cat_genral;
        }
    }

    /**
     * Builds transition themes. It returns null when json is null or the text is not an array. A
     * failure while deriving paths still keeps the item, just without transition paths.
     */
    public static ArrayList<ThemeItem2> parseTransitionThemes(String json, Context context) {
        ArrayList<ThemeItem2> items = new ArrayList<>();
        AppStorage storage = new AppStorage();
        new File(storage.getAssetsDir());
        if (json == null) return null;
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ThemeItem2 item = new ThemeItem2();
                item.setId(jsonObject.getInt("Id"));
                item.setPremium(jsonObject.getString("Is_Preimum"));
                item.setTransitionUrl(jsonObject.getString("Theme_Bundle"));
                item.setSmallThumb(jsonObject.getString("Thumnail_Small"));
                item.setName(jsonObject.getString("Theme_Name"));
                item.setGameObjectName(jsonObject.getString("GameobjectName"));
                // Only JSONException is caught here, and the substring start is lastIndexOf plus
                // one, so it is at least 0 and the path step cannot fail on a missing "/".
                try {
                    String theme_bundle = jsonObject.getString("Theme_Bundle");
                    // Example: Theme_Bundle "x/y/t1.bundle" gives
                    // <appFolder>/transecationDir/t1.bundle, while GameobjectName "Fade" gives the
                    // unity path <dataDir>/transecation_data/Fade.unity3d.
                    String string = theme_bundle.substring(theme_bundle.lastIndexOf("/") + 1);
                    String str1 = getTransactionDir() + File.separator + string;
                    item.setTransitionPath(str1);
                    item.setTransitionUnityPath(getTransactionDataDir(context) + File.separator + jsonObject.getString("GameobjectName") + ".unity3d");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                items.add(item);
            }
            // A JSONException outside the path block, such as a missing Id or Theme_Name, discards
            // every item and the method returns null.
            return items;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates "part_data" under the data directory; every parser that builds particle unity paths
     * goes through it.
     */
    public static String getPartDataDir(Context context) {
        String path = context.getApplicationInfo().dataDir + "/part_data";
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return file.getAbsolutePath().toString();
    }

    /**
     * Null json and text that is not an array give null; each entry has its own catch, so an entry
     * missing Theme_Name, Thumnail_Small or Theme_Info is logged and skipped while the rest are
     * kept.
     */
    public static ArrayList<CategoryItem> parseWallpaperList(String json) {
        ArrayList<CategoryItem> items = new ArrayList<>();
        if (json == null) return null;
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    CategoryItem item = new CategoryItem();
                    item.setThemeName(jsonObject.getString("Theme_Name"));
                    item.setThumb(jsonObject.getString("Thumnail_Small"));
                    item.setThemeInfo(jsonObject.getString("Theme_Info"));
                    items.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLog.logError("HHHHHHHHHHHHHHHH", " > " + e.getMessage());
                }
            }
            return items;
        } catch (JSONException ex2) {
            ex2.printStackTrace();
        }
        return null;
    }

    /**
     * Creates MyApplication.appFolder first and then "particlesDir" inside it, each with a single
     * mkdir; the returned string is built from the folder's absolute path.
     */
    public static String getParticlesDir() {
        File storageDir = MyApplication.appFolder;
        if (!storageDir.exists()) storageDir.mkdir();
        String path = storageDir.getAbsolutePath() + File.separator + "particlesDir";
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return path;
    }

    /**
     * Builds particle themes from a JSON array. It returns null when json is null or the text is
     * not a JSON array. Any other failure drops only the item it happens on. showDrip of "0" leaves
     * out drip themes.
     */
    public static ArrayList<ThemeItem2> parseParticleDetails(String json, Context context, String showDrip) {
        ArrayList<ThemeItem2> items = new ArrayList<>();
        AppStorage storage = new AppStorage();
        String assetsDir = new File(storage.getAssetsDir()).getAbsolutePath();
        String zipDir = storage.getZipDir() + File.separator;
        String bundleDir = storage.getBundleDir() + File.separator;
        String unityDir = storage.getUnityDir() + File.separator;
        if (json == null) return null;
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Any failure on an item skips only that item.
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ThemeItem2 item = new ThemeItem2();
                    item.setId(jsonObject.getInt("Id"));
                    item.setThemeBundle(jsonObject.getString("Theme_Bundle"));
                    item.setSmallThumb(jsonObject.getString("Thumnail_Small"));
                    item.setName(jsonObject.getString("SoundName"));
                    item.setThemeName(jsonObject.getString("Theme_Name"));
                    item.setGameObjectName(jsonObject.getString("GameobjectName"));
                    // Is_Preimum and Theme_Counter default to "0" when absent instead of dropping
                    // the item; the other plain keys read with getString are required.
                    if (jsonObject.has("Is_Preimum")) {
                        item.setPremium(jsonObject.getString("Is_Preimum"));
                    } else {
                        item.setPremium("0");
                    }
                    if (jsonObject.has("Theme_Counter")) {
                        item.setThemeCounter(jsonObject.getString("Theme_Counter"));
                    } else {
                        item.setThemeCounter("0");
                    }
                    item.setCatId(jsonObject.getString("Cat_Id"));
                    // Thumnail_Big is set only when present and non-empty; otherwise the item
                    // keeps whatever default ThemeItem2 gives.
                    if ((jsonObject.has("Thumnail_Big")) && (!jsonObject.getString("Thumnail_Big").equals(""))) {
                        item.setBigThumb(jsonObject.getString("Thumnail_Big"));
                    }
                    // A JSONException here is rethrown as RuntimeException, so the per-item catch
                    // drops the item; the usual outcome is Theme_lang's value or "287" when the
                    // key is absent.
                    try {
                        if (jsonObject.has("Theme_lang")) {
                            item.setThemeLang(jsonObject.getString("Theme_lang"));
                        } else {
                            item.setThemeLang("287");
                        }
                    } catch (JSONException e) {
                        item.setThemeLang("287");
                        throw new RuntimeException(e);
                    }
                    // App_Version is required, since getString throws when it is missing; an empty
                    // value leaves the version and its path unset, and a non-empty one gives
                    // <assetsDir>/ plus MyApplication.getFileName of that value.
                    if (!jsonObject.getString("App_Version").equals("")) {
                        item.setAppVersion(jsonObject.getString("App_Version"));
                        item.setAppVersionPath((assetsDir + File.separator) + MyApplication.getFileName(jsonObject.getString("App_Version")));
                    }

                    String theme_type = null;
                    if (jsonObject.has("Theme_Info")) {
                        // Theme_Info holds JSON encoded as a string, so it is parsed a second
                        // time; inside it theme_type is required, and a missing one drops the
                        // item.
                        JSONObject theme_info = new JSONObject(jsonObject.getString("Theme_Info"));
                        theme_type = theme_info.getString("theme_type");
                        item.setThemeType(theme_type);

                        if (theme_info.has("with_img")) {
                            item.setWithImage(theme_info.getString("with_img"));
                        }

                        if (theme_info.has("no_of_img")) {
                            item.setImageCount(theme_info.getString("no_of_img"));
                        }

                        // with_img is required here: the has check above guards only setWithImage,
                        // and getString throws when the key is absent, which drops the item. Only
                        // the text "with_img", in any case, sets the flag to "1".
                        if (theme_info.getString("with_img").equalsIgnoreCase("with_img")) {
                            item.setWithImageFlag("1");
                        } else {
                            item.setWithImageFlag("0");
                        }

                        if (theme_type.equalsIgnoreCase("particle")) {
                            // A tran_path needs a tran_pref as well. Example: tran_path
                            // "x/y/t1.bundle" with tran_pref " fade " gives
                            // <appFolder>/transecationDir/t1.bundle and
                            // <dataDir>/transecation_data/fade.unity3d, with the prefab trimmed to
                            // "fade".
                            if (theme_info.has("tran_path")) {
                                String tran_pref = theme_info.getString("tran_pref");
                                item.setTransitionPrefab(tran_pref.trim());
                                String string5 = theme_info.getString("tran_path");
                                item.setTransitionUrl(string5);
                                String z = string5.substring(string5.lastIndexOf("/") + 1);
                                String str11 = getTransactionDir() + File.separator + z;
                                item.setTransitionPath(str11);
                                String str12 = getTransactionDataDir(context) + File.separator + tran_pref.trim() + ".unity3d";
                                item.setTransitionUnityPath(str12);
                            }

                            // Same scheme for particles: the file from the particle_path tail goes
                            // to particlesDir, and the trimmed particle_pref names the .unity3d
                            // file in part_data.
                            if (theme_info.has("particle_path")) {
                                String particle_pref = theme_info.getString("particle_pref");
                                item.setParticlePrefab(particle_pref.trim());
                                String particle_file_name = theme_info.getString("particle_path");
                                item.setParticleUrl(particle_file_name);
                                String particle_file_name1 = particle_file_name.substring(particle_file_name.lastIndexOf("/") + 1);
                                String str10 = getParticlesDir() + File.separator + particle_file_name1;
                                item.setParticlePath(str10);
                                item.setParticleUnityPath((getPartDataDir(context)) + File.separator + particle_pref.trim() + ".unity3d");
                            }

                            // Themes with images also get zip details from Theme_Bundle:
                            // "p/q/b12.zip" gives zip name "b12.zip" and zip path
                            // <bundleDir>/b12.zip. The extract path is built from App_Version when
                            // the bundle URL is empty and from the URL otherwise.
                            if (theme_info.getString("with_img").equalsIgnoreCase("with_img")) {
                                item.setVideoUrl(jsonObject.getString("Theme_Bundle"));
                                String bundle = jsonObject.getString("Theme_Bundle");
                                String Zippath = bundle.substring(bundle.lastIndexOf("/") + 1);
                                item.setZipName(Zippath);
                                item.setZipPath(bundleDir + Zippath);
                                item.setExtractDir(storage.getExtractDir());
                                if (item.getVideoUrl().equalsIgnoreCase("")) {
                                    item.setExtractPath(zipDir + MyApplication.getFileName(item.getAppVersion()));
                                } else {
                                    item.setExtractPath(zipDir + MyApplication.getFileName(item.getVideoUrl()));
                                }
                            }

                            try {
                                // An empty filter_path is skipped, while a non-empty one also
                                // needs filter_pref; a missing filter_pref is rethrown as
                                // RuntimeException and drops the item.
                                if (theme_info.has("filter_path")) {
                                    if (!(theme_info.getString("filter_path").equals(""))) {
                                        item.setFilterUrl(theme_info.getString("filter_path"));
                                        item.setFilterPrefab(theme_info.getString("filter_pref"));
                                        String string5 = theme_info.getString("filter_path");
                                        String z = string5.substring(string5.lastIndexOf("/") + 1);
                                        String str13 = getTransactionDir() + File.separator + z;
                                        item.setFilterPath(str13);
                                        item.setFilterUnityPath((getTransactionDataDir(context)) + File.separator + theme_info.getString("filter_pref") + ".unity3d");
                                    }
                                }
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        } else if (theme_type.equalsIgnoreCase("drip")) {
                            if (theme_info.has("drip_img")) {
                                item.setDripImage(theme_info.getString("drip_img"));
                            }
                            if (theme_info.has("remove_image")) {
                                item.setRemoveImage(theme_info.getString("remove_image"));
                            }
                        }
                    }

                    // Runs for every kept item, whether or not it has Theme_Info. Example:
                    // Theme_Bundle "p/q/b12.zip" and GameobjectName "G1" give <bundleDir>/b12.zip
                    // and <unityDir>/G1.unity3d.
                    String bundle = jsonObject.getString("Theme_Bundle");
                    String Zippath = bundle.substring(bundle.lastIndexOf("/") + 1);
                    item.setBundlePath(bundleDir + Zippath);
                    item.setUnityPath(unityDir + item.getGameObjectName() + ".unity3d");

                    // With "0" drip themes are left out.
                    if (showDrip.equals("0")) {
                        // theme_type stays null when Theme_Info is absent, and
                        // "drip".equalsIgnoreCase(null) is false, so such items are kept. A null
                        // showDrip throws inside each item's try, so every item is dropped and an
                        // empty list is returned.
                        if (!"drip".equalsIgnoreCase(theme_type)) {
                            items.add(item);
                        }
                    } else {
                        items.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returned even when every item was dropped, so an empty list means the text was an
            // array but no entry passed.
            return items;
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * The Context is not used; it returns the same ".quotesDir" path as getQuotesDirCache.
     */
    public static String getQuotesCacheDir(Context context) {
        File storageDir = MyApplication.appFolder;
        if (!storageDir.exists()) storageDir.mkdir();
        String path = storageDir.getAbsolutePath() + File.separator + ".quotesDir";
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return path;
    }

    /**
     * Builds song themes from a JSON array; null when json is null or the text is not an array.
     * Unlike parseParticleDetails, an item is dropped when it has no Theme_Bundle, and also when
     * its Theme_Info lacks "mbit_int_song". The default language is "304" here, not "287".
     */
    public static ArrayList<ThemeItem2> parseSongThemeList(String json, Context context, String showDrip) {
        ArrayList<ThemeItem2> items = new ArrayList<>();
        AppStorage storage = new AppStorage();
        String assetsDir = new File(storage.getAssetsDir()).getAbsolutePath();
        String zipDir = storage.getZipDir() + File.separator;
        String bundleDir = storage.getBundleDir() + File.separator;
        String unityDir = storage.getUnityDir() + File.separator;
        if (json == null) return null;
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Any failure on an item skips only that item.
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ThemeItem2 item = new ThemeItem2();
                    item.setId(jsonObject.getInt("Id"));
                    if (!jsonObject.has("Is_Preimum")) {
                        item.setPremium("0");
                    } else {
                        item.setPremium(jsonObject.getString("Is_Preimum"));
                    }

                    // continue inside the try goes to the next entry, so an entry without
                    // Theme_Bundle is skipped with no log and no stack trace.
                    if (jsonObject.has("Theme_Bundle")) {
                        item.setThemeBundle(jsonObject.getString("Theme_Bundle"));
                    } else {
                        continue;
                    }

                    // The big thumbnail is always set here, as "" when it is missing or empty,
                    // whereas parseParticleDetails leaves it unset.
                    if (jsonObject.has("Thumnail_Big")) {
                        if (!jsonObject.getString("Thumnail_Big").equals("")) {
                            item.setBigThumb(jsonObject.getString("Thumnail_Big"));
                        } else {
                            item.setBigThumb("");
                        }
                    } else {
                        item.setBigThumb("");
                    }

                    // Thumnail_Small, SoundName, Theme_Name, GameobjectName, Cat_Id and
                    // App_Version are required; a missing one throws and the per-item catch drops
                    // the entry.
                    item.setSmallThumb(jsonObject.getString("Thumnail_Small"));
                    item.setName(jsonObject.getString("SoundName"));
                    item.setThemeName(jsonObject.getString("Theme_Name"));
                    item.setGameObjectName(jsonObject.getString("GameobjectName"));
                    item.setCatId(jsonObject.getString("Cat_Id"));
                    item.setAppVersion(jsonObject.getString("App_Version"));
                    try {
                        if (!jsonObject.has("Theme_Counter")) {
                            item.setThemeCounter("0");
                        } else {
                            item.setThemeCounter(jsonObject.getString("Theme_Counter"));
                        }
                    } catch (JSONException e) {
                        item.setThemeCounter("0");
                    }
                    try {
                        if (jsonObject.has("Theme_lang")) {
                            item.setThemeLang(jsonObject.getString("Theme_lang"));
                        } else {
                            item.setThemeLang("304");
                        }
                    } catch (JSONException e) {
                        item.setThemeLang("304");
                    }
                    // Unlike parseParticleDetails, the App_Version path is set even for an empty
                    // version, giving <assetsDir>/ followed by whatever MyApplication.getFileName
                    // returns for "".
                    item.setAppVersionPath(assetsDir + File.separator
                            + MyApplication.getFileName(jsonObject.getString("App_Version")));

                    String theme_type = null;
                    if (jsonObject.has("Theme_Info")) {
                        try {
                            // Both handlers below log the entry's SoundName and rethrow as
                            // RuntimeException, so any failure while reading Theme_Info, including
                            // the filter rethrow, drops the entry through the outer per-item
                            // catch.
                            JSONObject theme_info = new JSONObject(jsonObject.getString("Theme_Info"));
                            theme_type = theme_info.getString("theme_type");
                            item.setThemeType(theme_type);
                            // Only themes that carry "mbit_int_song" are listed.
                            if (!theme_info.has("mbit_int_song")) {
                                continue;
                            }
                            if (theme_info.has("with_img")) {
                                String with_img = theme_info.getString("with_img");
                                item.setWithImage(with_img);
                            }
                            if (theme_info.has("no_of_img")) {
                                String no_of_img = theme_info.getString("no_of_img");
                                item.setImageCount(no_of_img);
                            }
                            if (theme_info.getString("with_img").equalsIgnoreCase("with_img")) {
                                item.setWithImageFlag("1");
                            } else {
                                item.setWithImageFlag("0");
                            }
                            // The particle branch derives transition, particle and filter paths
                            // the same way as parseParticleDetails, with the prefab names trimmed.
                            if (theme_type.equalsIgnoreCase("particle")) {
                                if (theme_info.has("tran_path")) {
                                    String tran_pref = theme_info.getString("tran_pref");
                                    item.setTransitionPrefab(tran_pref.trim());
                                    String tran_path = theme_info.getString("tran_path");
                                    item.setTransitionUrl(tran_path);
                                    String substring2 = tran_path.substring(tran_path.lastIndexOf("/") + 1);
                                    item.setTransitionPath(getTransactionDir() + File.separator + substring2);
                                    item.setTransitionUnityPath(getTransactionDataDir(context) + File.separator + tran_pref.trim() + ".unity3d");
                                }

                                if (theme_info.has("particle_path")) {
                                    String particle_pref = theme_info.getString("particle_pref");
                                    item.setParticlePrefab(particle_pref.trim());
                                    String particle_path = theme_info.getString("particle_path");
                                    item.setParticleUrl(particle_path);
                                    String substring3 = particle_path.substring(particle_path.lastIndexOf("/") + 1);
                                    item.setParticlePath(getParticlesDir() + File.separator + substring3);
                                    item.setParticleUnityPath(getPartDataDir(context) + File.separator + particle_pref.trim() + ".unity3d");
                                }
                                if (theme_info.getString("with_img").equalsIgnoreCase("with_img")) {
                                    // With a non-empty Theme_Bundle the zip name is its last
                                    // segment and the extract path uses getFileName of that URL;
                                    // with an empty one the zip name is "" and the extract path
                                    // uses App_Version instead. Example: "p/q/s9.zip" gives zip
                                    // path <bundleDir>/s9.zip.
                                    item.setVideoUrl(jsonObject.getString("Theme_Bundle"));

                                    if (!item.getVideoUrl().equalsIgnoreCase("")) {
                                        DebugLog.logError("VIDEEEEEEEEEEE", "VIDEEEEEEEEEEE==>  " + item.getVideoUrl());
                                        String substring = item.getVideoUrl();
                                        String string4 = substring.substring(substring.lastIndexOf("/") + 1);
                                        item.setZipName(string4);
                                        item.setZipPath(bundleDir + string4);
                                        item.setExtractDir(storage.getExtractDir());
                                        item.setExtractPath(zipDir + MyApplication.getFileName(item.getVideoUrl()));
                                    } else {
                                        String bundle = jsonObject.getString("Theme_Bundle");
                                        String Zippath = bundle.substring(bundle.lastIndexOf("/") + 1);
                                        item.setZipName(Zippath);
                                        item.setZipPath(bundleDir + Zippath);
                                        item.setExtractDir(storage.getExtractDir());
                                        item.setExtractPath(zipDir + MyApplication.getFileName(item.getAppVersion()));
                                    }
                                }
                                try {
                                    if (theme_info.has("filter_path") && !theme_info.getString("filter_path").equals("")) {
                                        item.setFilterUrl(theme_info.getString("filter_path"));
                                        item.setFilterPrefab(theme_info.getString("filter_pref"));
                                        String filter_path = theme_info.getString("filter_path");
                                        String substring = filter_path.substring(filter_path.lastIndexOf("/") + 1);
                                        item.setFilterPath(getTransactionDir() + File.separator + substring);
                                        item.setFilterUnityPath(getTransactionDataDir(context) + File.separator + theme_info.getString("filter_pref") + ".unity3d");
                                    }
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                            } else if (theme_type.equalsIgnoreCase("drip")) {
                                if (theme_info.has("drip_img")) {
                                    item.setDripImage(theme_info.getString("drip_img"));
                                    DebugLog.logError("DDDDDDDD", "S>>>>" + item.getDripImage());
                                }
                                if (theme_info.has("remove_image")) {
                                    item.setRemoveImage(theme_info.getString("remove_image"));
                                }
                            }
                        } catch (JSONException e) {
                            DebugLog.logError("SKIP catc ", "THEMEKIP " + jsonObject.getString("SoundName"));
                            throw new RuntimeException(e);
                        } catch (RuntimeException e) {
                            DebugLog.logError("SKIP sdassads", "THEMEKIP " + jsonObject.getString("SoundName"));
                            throw new RuntimeException(e);
                        }
                    } else {
                        // An entry without Theme_Info is logged but still kept, with no theme
                        // type, so the drip filter below does not remove it.
                        DebugLog.logError("SKIP SS", "THEMEKIP " + jsonObject.getString("SoundName"));
                    }
                    // Same bundle and unity path derivation as parseParticleDetails, run for each
                    // entry still in play.
                    String bundle = jsonObject.getString("Theme_Bundle");
                    String Zippath = bundle.substring(bundle.lastIndexOf("/") + 1);
                    item.setBundlePath(bundleDir + Zippath);
                    item.setUnityPath(unityDir + item.getGameObjectName() + ".unity3d");
                    // With "0" drip themes are left out.
                    if (showDrip.equals("0")) {
                        if (!"drip".equalsIgnoreCase(theme_type)) {
                            items.add(item);
                        }
                    } else {
                        items.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // An error in parsing the outer array returns null; per-entry failures only shrink
            // this list.
            return items;
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the same path as getQuotesCacheDir; parseQuoteThemes uses this one for .mbit paths
     * and the other for .jpg paths.
     */
    public static String getQuotesDirCache() {
        File storageDir = MyApplication.appFolder;
        if (!storageDir.exists()) storageDir.mkdir();
        String path = storageDir.getAbsolutePath() + File.separator + ".quotesDir";
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return path;
    }

    /**
     * Id and themes_total_count are kept as strings, so a number 7 becomes "7". Null json and any
     * JSONException give null, discarding entries already parsed; parseCategoriesSimple and
     * parseCategoryCounts behave the same way.
     */
    public static ArrayList<ParticleCategory> parseCategories(String json) {
        ArrayList<ParticleCategory> itemArrayList = new ArrayList<>();
        if (json == null) return null;
        try {
            JSONArray jsonArray1 = new JSONArray(json);
            for (int i = 0; i < jsonArray1.length(); i++) {
                ParticleCategory categoryItem = new ParticleCategory();
                JSONObject jsonObject = jsonArray1.getJSONObject(i);
                categoryItem.setId(jsonObject.getString("Id"));
                categoryItem.setName(jsonObject.getString("Cat_Name"));
                categoryItem.setThemeCount(jsonObject.getString("themes_total_count"));
                itemArrayList.add(categoryItem);
            }
            return itemArrayList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Transition and filter files are stored in "transecationDir" under MyApplication.appFolder;
     * the matching unity files go to getTransactionDataDir under the data directory.
     */
    public static String getTransactionDir() {
        File storageDir = MyApplication.appFolder;
        if (!storageDir.exists()) storageDir.mkdir();
        String path = storageDir.getAbsolutePath() + File.separator + "transecationDir";
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return path;
    }

    /**
     * Same fields and same null-on-error rule as parseCategories.
     */
    public static ArrayList<ParticleCategory> parseCategoriesSimple(String json) {
        ArrayList<ParticleCategory> itemArrayList = new ArrayList<>();
        if (json == null) return null;
        try {
            JSONArray jsonArray1 = new JSONArray(json);
            for (int i = 0; i < jsonArray1.length(); i++) {
                ParticleCategory categoryItem = new ParticleCategory();
                JSONObject jsonObject = jsonArray1.getJSONObject(i);
                categoryItem.setId(jsonObject.getString("Id"));
                categoryItem.setName(jsonObject.getString("Cat_Name"));
                categoryItem.setThemeCount(jsonObject.getString("themes_total_count"));
                itemArrayList.add(categoryItem);
            }
            return itemArrayList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates "transecation_data" under the data directory from the given Context; used for the
     * transition and filter .unity3d paths.
     */
    public static String getTransactionDataDir(Context context) {
        String path = context.getApplicationInfo().dataDir + "/" + "transecation_data";
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return file.getAbsolutePath().toString();
    }

    /**
     * Like parseCategories, but the image is set only when Category_image is present and
     * non-empty, so other entries keep ParticleCategory's default image.
     */
    public static ArrayList<ParticleCategory> parseCategoriesWithImage(String json) {
        ArrayList<ParticleCategory> itemArrayList = new ArrayList<>();
        if (json == null) return null;
        try {
            JSONArray jsonArray1 = new JSONArray(json);
            for (int i = 0; i < jsonArray1.length(); i++) {
                ParticleCategory categoryItem = new ParticleCategory();
                JSONObject jsonObject = jsonArray1.getJSONObject(i);
                categoryItem.setId(jsonObject.getString("Id"));
                categoryItem.setName(jsonObject.getString("Cat_Name"));
                categoryItem.setThemeCount(jsonObject.getString("themes_total_count"));
                try {
                    if (jsonObject.has("Category_image")) {
                        if (!(jsonObject.getString("Category_image").equals("")))
                            categoryItem.setImage(jsonObject.getString("Category_image"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                itemArrayList.add(categoryItem);
            }
            return itemArrayList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates the theme directory if needed and overwrites the language file that readLanguageJson
     * reads.
     */
    public static void saveThemeLanguageJson(String json) {
        try {
            Writer output;
            output = new FileWriter(getThemeDir() + "/" + languageJsonFile);
            output.write(json);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only the name and an icon from getCategoryIconRes; null json or a JSON error returns
     * an empty list, holding any entries parsed before the error.
     */
    public static ArrayList<ParticleCategory> parseCategoryList(String json) {
        ArrayList<ParticleCategory> itemArrayList = new ArrayList<>();
        if (json == null) return itemArrayList;
        try {
            JSONArray jsonArray1 = new JSONArray(json);
            for (int i = 0; i < jsonArray1.length(); i++) {
                ParticleCategory categoryItem = new ParticleCategory();
                JSONObject jsonObject = jsonArray1.getJSONObject(i);
                categoryItem.setName(jsonObject.getString("Cat_Name"));
                categoryItem.setIconRes(getCategoryIconRes(jsonObject.getString("Cat_Name")));
                itemArrayList.add(categoryItem);
            }
            return itemArrayList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemArrayList;
    }

    /**
     * Writes "<categoryName>.json" in the theme directory after logging the full response;
     * readThemeJson maps "What's New" to "WhatsNew" but this writer does not, so that category
     * must be saved as "WhatsNew" to be found.
     */
    public static void saveThemeCategoryJson(String json, String categoryName) {
        try {
            String file = getThemeDir();
            DebugLog.logDebug("RPRP", "mCreateAndSaveNewTheamCatJsonFile() called");
            DebugLog.logDebug("RPRP", "CatName = " + categoryName);
            DebugLog.logDebug("RPRP", "mJsonResponse = " + json);
            DebugLog.logDebug("RPRP", "NewTheme Path = " + file + "/" + categoryName + ".json");
            Writer output = new FileWriter(file + "/" + categoryName + ".json");
            output.write(json);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only Id and Cat_Name; null json or a JSON error gives null.
     */
    public static ArrayList<ParticleCategory> parseCategoryIdNames(String json) {
        ArrayList<ParticleCategory> itemArrayList = new ArrayList<>();
        if (json == null) return null;
        try {
            JSONArray jsonArray1 = new JSONArray(json);
            for (int i = 0; i < jsonArray1.length(); i++) {
                ParticleCategory categoryItem = new ParticleCategory();
                JSONObject jsonObject = jsonArray1.getJSONObject(i);
                categoryItem.setId(jsonObject.getString("Id"));
                categoryItem.setName(jsonObject.getString("Cat_Name"));
                itemArrayList.add(categoryItem);
            }
            return itemArrayList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Grid counterpart of saveThemeCategoryJson; getCachedJson reads it back, again with "What's
     * New" mapped to "WhatsNew".
     */
    public static void saveGridCategoryJson(String json, String categoryName) {
        try {
            String file = getGridDir();
            DebugLog.logDebug("RPRP", "mCreateAndSaveNewTheamCatJsonFile() called");
            DebugLog.logDebug("RPRP", "CatName = " + categoryName);
            DebugLog.logDebug("RPRP", "mJsonResponse = " + json);
            DebugLog.logDebug("RPRP", "NewTheme Path = " + file + "/" + categoryName + ".json");
            Writer output = new FileWriter(file + "/" + categoryName + ".json");
            output.write(json);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fields and null-on-error rule as parseCategories.
     */
    public static ArrayList<ParticleCategory> parseCategoryCounts(String json) {
        ArrayList<ParticleCategory> itemArrayList = new ArrayList<>();
        if (json == null) return null;
        try {
            JSONArray jsonArray1 = new JSONArray(json);
            for (int i = 0; i < jsonArray1.length(); i++) {
                ParticleCategory categoryItem = new ParticleCategory();
                JSONObject jsonObject = jsonArray1.getJSONObject(i);
                categoryItem.setId(jsonObject.getString("Id"));
                categoryItem.setName(jsonObject.getString("Cat_Name"));
                categoryItem.setThemeCount(jsonObject.getString("themes_total_count"));
                itemArrayList.add(categoryItem);
            }
            return itemArrayList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Overwrites "<fileName>.json" in the theme directory; readThemeJson, getThemeJson and read
     * return it for the same name.
     */
    public static void saveThemeJson(String json, String fileName) {
        try {
            Writer output;
            output = new FileWriter(getThemeDir() + "/" + fileName + ".json");
            output.write(json);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike the other category parsers, the keys are lowercase and id and wallpaper_count are
     * read as ints; a non-numeric value throws and makes the method return null.
     */
    public static ArrayList<WallpaperCategory> parseWallpaperCategories(String json) {
        ArrayList<WallpaperCategory> items = new ArrayList<>();
        if (json == null) return null;
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                WallpaperCategory item = new WallpaperCategory();
                item.setId(jsonObject.getInt("id"));
                item.setName(jsonObject.getString("name"));
                item.setWallpaperCount(jsonObject.getInt("wallpaper_count"));
                items.add(item);
            }
            return items;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static void saveJsonToGridDir(String json, String fileName) {
        try {
            Writer output;
            output = new FileWriter(getGridDir() + "/" + fileName + ".json");
            output.write(json);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static ArrayList<SlideshowItem> parseSlideshowItems(String json, String obj) {
        ArrayList<SlideshowItem> items = new ArrayList<>();
        // The local directory is resolved before the null check. Each item's local path is the
        // AppStorage wallpaper directory plus the last segment of big_thumb.
        String localDir = new File(new AppStorage().getWallpaperDir()).getAbsolutePath();
        if (json == null) return null;
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SlideshowItem item = new SlideshowItem();
                item.setSmallThumb(jsonObject.getString("small_thumb"));
                // Every item gets the fixed name "abc"; the JSON carries no name for it.
                item.setName("abc");
                String big_thumb = jsonObject.getString("big_thumb");
                item.setBigThumb(big_thumb);
                // Example: big_thumb "w/x/img3.jpg" gives <wallpaperDir>/img3.jpg; a value with no
                // "/" is used whole.
                String filename = big_thumb.substring(big_thumb.lastIndexOf("/") + 1);
                item.setLocalPath(localDir + File.separator + filename);
                items.add(item);
            }
            return items;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes a per-name story file that readPhotoStoryModelJson and readJson read back;
     * clearThemeAndPhotoStoryDirs deletes these files.
     */
    public static void savePhotoStoryJson(String json, String fileName) {
        try {
            Writer output;
            output = new FileWriter(getPhotoStoryModelDir() + "/" + fileName + ".json");
            output.write(json);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Other names the screens read and write these caches by: the photo-story search list, and the
    // theme directory that the song screens use.
    public static String readJson(String name) { return readPhotoStoryModelJson(name); }
    public static String getThemeJson(String name) { return readThemeJson(name); }
    public static String read(String name) { return readThemeJson(name); }
    /**
     * write followed by getThemeJson or read with the same name returns the same text, except for
     * "What's New", which write stores under that exact name while the readers look for
     * WhatsNew.json.
     */
    public static void write(String json, String name) { saveThemeJson(json, name); }
}
