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

/**
 * Static helpers that cache JSON files under the app's data directory and turn that JSON into
 * model lists. Writers overwrite the target file and only print exceptions, so a failed write is
 * invisible to callers. Readers return null when the file is missing or cannot be read.
 */
public class OfflineJsonCache {
    public static String themeDir = "asset_theam";
    public static String themeMbitDir = "asset_theam_mbit";
    public static String themeGridDir = "asset_theam_grid";
    /**
     * The same file name is used in the theme, grid, mbit, particle, quotes and slideshow
     * directories. Only the directory tells those tab files apart.
     */
    public static String tabOfflineJsonFile = "all_tab_offline_json.json";
    public static String wallpaperDir = "asset_wallpaper";
    public static String wallpaperOfflineJsonFile = "all_wallpaper_offline_json_story.json";
    public static String slideshowDir = "asset_slideshow";
    public static String languageJsonFile = "all_language_json.json";
    public static String quotesDir = "asset_quotes";
    public static String photoCollageModelDir = "asset_new_photo_collage_model_dir";
    public static String photoStoryTabJsonFile = "all_tab_json_new_photo_story.json";
    public static String photoCollageTabJsonFile = "all_tab_json_photo_collage.json";
    public static String transactionModelDir = "asset_transecation_model_dir";
    public static String photoStoryModelDir = "asset_photo_story_model_new";


    /**
     * Writes "<wallpaperDir>/<fileName>.json", replacing any earlier file. readWallpaperJson with
     * the same name reads it back, with no "What's New" mapping.
     */
    public static void writeToWallpaperDir(Context context, String json, String fileName) {
        try {
            String file = getWallpaperDir(context);
            Writer output;
            output = new FileWriter(file + "/" + fileName + ".json");
            output.write(json);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
     * A null file name writes nothing.
     */
    public static void writeToQuotesDir(final String str, final String str2) {
        try {
            try {
                String file = getQuotesDir();
                if (str2 != null) {
                    Writer output;
                    output = new FileWriter(file + "/" + str2 + ".json");
                    output.write(str);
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
     * Pairs with readThemeTabJson. The theme directory is created here if needed.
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
        FileInputStream ios;
        try {
            String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + themeDir;
            File file = new File(path + "/" + languageJsonFile);
            ios = new FileInputStream(file);
            // The whole file goes into one buffer sized from available(), and new String(b)
            // decodes it with the platform default charset.
            byte[] b = new byte[ios.available()];
            ios.read(b);
            ios.close();
            return new String(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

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
    public static String readOfflineJsonTransaction(String json) {
        FileInputStream ios;
        try {
            String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + transactionModelDir;
            File file = new File(path + "/" + json + ".json");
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
     * mkdir creates only the last path segment, so the package data directory must already exist.
     * The returned path has no trailing separator, and callers add "/".
     */
    public static String getWallpaperDir(Context context) {
        String path = context.getApplicationInfo().dataDir + "/" + wallpaperDir;
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return file.getAbsolutePath().toString();
    }


    /**
     * The category "What's New" is stored as "WhatsNew.json", so writers must save it under
     * "WhatsNew" for this lookup to match. A null str throws inside the try, and the method
     * returns null.
     */
    public static String readQuotesJson(final String str) {
        try {
            String file = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + quotesDir;
            File JsonFile = new File(file + "/" + (str.equals("What's New") ? "WhatsNew" : str) + ".json");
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
     * Reads "<slideshowDir>/<name>.json" with the same "What's New" to "WhatsNew" mapping. It
     * returns null if the file is missing or unreadable.
     */
    public static String readSlideshowJson(String json) {
        try {
            String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + slideshowDir;
            File JsonFile = new File(path + "/" + (json.equals("What's New") ? "WhatsNew" : json) + ".json");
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

    public static String readThemeJson(String json) {
        try {
            String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + themeDir;
            File JsonFile = new File(path + "/" + (json.equals("What's New") ? "WhatsNew" : json) + ".json");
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

    public static String readParticleJson(String json) {
        try {
            String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/asset_particle";
            File JsonFile = new File(path + "/" + (json.equals("What's New") ? "WhatsNew" : json) + ".json");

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

    public static String readPhotoCollageJson(String json) {

        try {
            String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + photoCollageModelDir;
            File JsonFile = new File(path + "/" + (json.equals("What's New") ? "WhatsNew" : json) + ".json");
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

    public static String readWallpaperJson(Context context, String json) {
        try {
            String path = context.getApplicationInfo().dataDir + "/" + wallpaperDir;
            File JsonFile = new File(path + "/" + json + ".json");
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

    public static String getCachedJson(String json) {
        try {
            String path = getGridDir();
            File JsonFile = new File(path + "/" + (json.equals("What's New") ? "WhatsNew" : json) + ".json");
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

    public static String readThemeMbitJson(String json) {
        try {
            String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + themeMbitDir;
            File JsonFile = new File(path + "/" + (json.equals("What's New") ? "WhatsNew" : json) + ".json");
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
     * A missing file returns null through the exists check rather than through the exception path.
     * Callers see the same null either way.
     */
    public static String readPhotoStoryModelJson(String json) {

        try {
            String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + photoStoryModelDir;
            File JsonFile = new File(path + "/" + (json.equals("What's New") ? "WhatsNew" : json) + ".json");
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
     * Returns null when the tab file does not exist or cannot be read.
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
     * Returns null when the mbit tab file is absent. Unlike getThemeMbitDir, it never creates the
     * directory.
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
     * Empties the mbit theme and photo-story directories but keeps the directories. It builds the
     * paths directly, so a missing directory is left missing.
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
            String[] children = file.list();
            // Only direct children are removed. File.delete fails on a non-empty subdirectory, so
            // nested content stays.
            for (int i = 0; i < children.length; i++) {
                new File(file, children[i]).delete();
            }
        }
    }

    /**
     * Same deletion as deleteFilesInDir, with a log line of the directory path first.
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
     * Creates the home_api directory itself before writing "<fileName>.json" into it.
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

    public static String getPhotoCollageDir() {
        String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + photoCollageModelDir;
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return file.getAbsolutePath().toString();
    }

    public static String getPhotoStoryModelDir() {
        String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + photoStoryModelDir;
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return file.getAbsolutePath().toString();
    }

    public static String getTransactionModelDir() {
        String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + transactionModelDir;
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return file.getAbsolutePath().toString();
    }

    public static String getSlideshowDir() {
        String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + slideshowDir;
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return file.getAbsolutePath().toString();
    }

    public static String getThemeDir() {
        String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + themeDir;
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return file.getAbsolutePath().toString();
    }

    /**
     * Never returns null. Null input gives an empty list, and a JSON error mid-array returns the
     * items parsed before it.
     */
    public static ArrayList<ParticleCategory> parseThemeCategories(String str) {
        ArrayList<ParticleCategory> itemArrayList = new ArrayList<>();
        if (str != null) {
            try {
                JSONArray jsonArray1 = new JSONArray(str);
                for (int i12 = 0; i12 < jsonArray1.length(); i12++) {
                    ParticleCategory categoryItem = new ParticleCategory();
                    JSONObject jsonObject = jsonArray1.getJSONObject(i12);
                    categoryItem.setName(jsonObject.getString("Cat_Name"));
                    // Id is read as a number and stored as text, so 12 becomes "12". A non-numeric
                    // Id ends the parse.
                    categoryItem.setId(String.valueOf(jsonObject.getInt("Id")));
                    try {
                        // A JSON null for Category_image becomes "". A missing key throws, and the
                        // catch also stores "".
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
                return itemArrayList;
            } catch (JSONException e) {
                e.printStackTrace();
                return itemArrayList;
            }
        }
        return itemArrayList;
    }

    public static String getGridDir() {
        String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + themeGridDir;
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return file.getAbsolutePath().toString();
    }

    /**
     * Maps theme JSON onto ParticleModel fields as they are named. thumbnail holds the .unity3d
     * path under part_data. description holds the .mbit path under particlesDir. path holds
     * Is_Preimum, tag holds the raw Theme_Info, and label holds the local asset file named after
     * Theme_Info. A JSON error stops the loop and returns the items parsed before it.
     */
    public static ArrayList<ParticleModel> parseParticleModels(String str, Context obj) {
        String file = getParticlesDir();
        ArrayList<ParticleModel> itemArrayList = new ArrayList<>();
        try {
            JSONArray result = new JSONArray(str);
            for (int i1 = 0; i1 < result.length(); i1++) {
                JSONObject jsonObject = result.getJSONObject(i1);
                ParticleModel addRemoveImages = new ParticleModel();
                String jsonStr = jsonObject.getString("GameobjectName");
                addRemoveImages.setCategory(jsonStr);
                addRemoveImages.setEnabled(true);
                // GameobjectName names both local files. For example, "g1" gives
                // "<part_data>/g1.unity3d" and "<particlesDir>/g1.mbit".
                addRemoveImages.setThumbnail(getPartDataDir(obj) + File.separator + jsonStr + ".unity3d");
                addRemoveImages.setVisible(false);
                addRemoveImages.setDescription(file + File.separator + jsonStr + ".mbit");
                addRemoveImages.setTitle(jsonObject.getString("Theme_Bundle"));
                addRemoveImages.setAuthor(jsonObject.getString("Theme_Name"));
                addRemoveImages.setSubtitle(jsonObject.getString("Thumnail_Small"));
                addRemoveImages.setExtra(jsonObject.getString("Thumnail_Big"));
                addRemoveImages.setPath(jsonObject.getString("Is_Preimum"));
                addRemoveImages.setTag(jsonObject.getString("Theme_Info"));
                addRemoveImages.setLabel(new AppStorage().getAssetsDir() + File.separator + MyApplication.getFileName(jsonObject.getString("Theme_Info")));
                itemArrayList.add(addRemoveImages);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemArrayList;
    }

    public static String getThemeMbitDir() {
        String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + themeMbitDir;
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return file.getAbsolutePath().toString();
    }

    /**
     * Groups particle items by ParticleCatName, in array order. If a category name repeats, put()
     * replaces its earlier list but the key keeps its first position. Null input gives an empty
     * map. A JSON error returns the categories finished so far.
     */
    public static LinkedHashMap<String, ArrayList<ParticleModel>> getParticleCatwiseDataMap(String str, Context obj) {
        LinkedHashMap<String, ArrayList<ParticleModel>> catwisedataList = new LinkedHashMap<>();
        if (str == null) return catwisedataList;
        try {
            JSONArray jsonArray = new JSONObject(str).getJSONArray("ParticalDetails");
            for (int i12 = 0; i12 < jsonArray.length(); i12++) {
                JSONObject catwisedata = jsonArray.getJSONObject(i12);
                String existingCat = catwisedata.getString("ParticleCatName");
                ParticleCategory categoryItem = new ParticleCategory();
                categoryItem.setName(existingCat);
                categoryItem.setIconRes(getCategoryIconRes(existingCat));

                JSONArray result1 = catwisedata.getJSONArray("ParticalInfo");
                ArrayList<ParticleModel> itemlist = new ArrayList<>();
                for (int x = 0; x < result1.length(); x++) {
                    JSONObject dataObj = result1.getJSONObject(x);
                    ParticleModel addRemoveImages = new ParticleModel();
                    addRemoveImages.setCategory(dataObj.getString("prefbName"));
                    // The unity path is derived from the prefab name just stored. For example,
                    // "p1" gives "<part_data>/p1.unity3d".
                    addRemoveImages.setThumbnail(getPartDataDir(obj) + "/" + addRemoveImages.getCategory() + ".unity3d");
                    addRemoveImages.setTitle(dataObj.getString("BundlePath"));
                    addRemoveImages.setSubtitle(dataObj.getString("ImgPath"));
                    addRemoveImages.setAuthor(dataObj.getString("ThemeName"));
                    addRemoveImages.setUniqueId(dataObj.getString("UniqueIDNo"));
                    addRemoveImages.setDownloadAt(dataObj.getString("downloadAt"));
                    addRemoveImages.setNewFlag(dataObj.getString("NewFlag"));
                    // Entries from this map always have path "0" and an empty description, unlike
                    // parseParticleModels, which stores Is_Preimum and the .mbit path in those
                    // fields.
                    addRemoveImages.setPath("0");
                    addRemoveImages.setDescription("");
                    itemlist.add(addRemoveImages);
                }
                catwisedataList.put(existingCat, itemlist);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return catwisedataList;
    }

    public static String getParticleDir() {
        String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/asset_particle";
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return file.getAbsolutePath().toString();
    }

    /**
     * Quote files are named after Theme_Name. For example, "Sun" gives "<.quotesDir>/Sun.mbit" and
     * "<.quotesDir>/Sun.jpg". A JSON error returns the items parsed before it.
     */
    public static ArrayList<QuoteItem> parseThemeItems(String str, Context obj) {
        String file = getQuotesDirCache();
        ArrayList<QuoteItem> itemArrayList = new ArrayList<>();
        try {
            JSONArray result = new JSONArray(str);
            for (int i1 = 0; i1 < result.length(); i1++) {
                JSONObject jsonObject = result.getJSONObject(i1);
                String str2 = jsonObject.getString("Theme_Name");
                QuoteItem addRemoveImages = new QuoteItem();
                addRemoveImages.setThemeName(jsonObject.getString("Theme_Name"));
                addRemoveImages.setBigThumb(jsonObject.getString("Thumnail_Big"));
                addRemoveImages.setSmallThumb(jsonObject.getString("Thumnail_Small"));
                addRemoveImages.setMbitPath(file + File.separator + str2 + ".mbit");
                addRemoveImages.setImagePath(getQuotesCacheDir(obj) + File.separator + str2 + ".jpg");

                itemArrayList.add(addRemoveImages);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemArrayList;
    }

    public static String getQuotesDir() {
        String path = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + quotesDir;
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return file.getAbsolutePath().toString();
    }

    /**
     * Builds music themes. It returns null, not an empty list, when str is null or on a JSON
     * error.
     */
    public static ArrayList<MusicItem> parseSoundItems(String str, Context obj) {
        ArrayList<MusicItem> musicDataItemArrayList = new ArrayList<>();
        AppStorage appStorage1 = new AppStorage();
        String str2 = new File(appStorage1.getAssetsDir()).getAbsolutePath();
        String str3 = appStorage1.getZipDir() + File.separator;
        if (str == null) return null;
        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MusicItem addRemoveimageItemTypeTab = new MusicItem();
                addRemoveimageItemTypeTab.setId(jsonObject.getInt("Id"));
                addRemoveimageItemTypeTab.setPremium(jsonObject.getString("Is_Preimum"));
                addRemoveimageItemTypeTab.setThemeBundle(jsonObject.getString("Theme_Bundle"));
                addRemoveimageItemTypeTab.setSmallThumb(jsonObject.getString("Thumnail_Small"));
                addRemoveimageItemTypeTab.setBigThumb(jsonObject.getString("Thumnail_Big"));
                addRemoveimageItemTypeTab.setSoundFile(jsonObject.getString("SoundFile"));
                addRemoveimageItemTypeTab.setThemeName(jsonObject.getString("Theme_Name"));
                addRemoveimageItemTypeTab.setThemeInfo(jsonObject.getString("Theme_Info"));
                addRemoveimageItemTypeTab.setGameObjectName(jsonObject.getString("GameobjectName"));
                addRemoveimageItemTypeTab.setThemeCounter(jsonObject.getString("Theme_Counter"));
                addRemoveimageItemTypeTab.setAppVersion(jsonObject.getString("App_Version"));
                addRemoveimageItemTypeTab.setSoundSize(jsonObject.optInt("sound_size"));
                addRemoveimageItemTypeTab.setBundleUrl(jsonObject.getString("Theme_Bundle"));
                String theme_bundle = jsonObject.getString("Theme_Bundle");
                // Example: a Theme_Bundle ending in "/song.unity3d" gives the file name
                // "song.unity3d", the bundle path "<assets>/song.unity3d" and the zip path
                // "<zipDir>/song.zip".
                String string = theme_bundle.substring(theme_bundle.lastIndexOf("/") + 1);
                addRemoveimageItemTypeTab.setBundleFileName(string);
                addRemoveimageItemTypeTab.setBundlePath(str2 + File.separator + string);
                // A bundle file name without a dot makes lastIndexOf return -1. substring(0, -1)
                // then throws StringIndexOutOfBoundsException, which this method does not catch.
                String substring1 = string.substring(0, string.lastIndexOf("."));
                addRemoveimageItemTypeTab.setMusicDir(appStorage1.getMusicDir());
                addRemoveimageItemTypeTab.setZipPath(str3 + substring1 + ".zip");
                Log.e("zipname", "Local   " + addRemoveimageItemTypeTab.getZipPath());
                musicDataItemArrayList.add(addRemoveimageItemTypeTab);
            }
            return musicDataItemArrayList;
        } catch (JSONException e12) {
            e12.printStackTrace();
        }
        return null;
    }

    /**
     * Builds grid themes. It returns null when str is null or on a JSON error. Sound and big-thumb
     * paths are local asset files named after the last part of their URLs.
     */
    public static ArrayList<GridItem> parseThemeModels(String str, Context obj) {
        String r;
        ArrayList<GridItem> musicDataItemArrayList = new ArrayList<>();
        String str1 = new File(new AppStorage().getAssetsDir()).getAbsolutePath();
        if (str == null) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                GridItem addRemoveimageItemTypeTab = new GridItem();
                addRemoveimageItemTypeTab.setId(jsonObject.getInt("Id"));
                addRemoveimageItemTypeTab.setBigThumb(jsonObject.getString("Thumnail_Big"));
                addRemoveimageItemTypeTab.setSmallThumb(jsonObject.getString("Thumnail_Small"));
                addRemoveimageItemTypeTab.setThemeName(jsonObject.getString("Theme_Name"));
                addRemoveimageItemTypeTab.setCatId(jsonObject.getString("Cat_Id"));
                addRemoveimageItemTypeTab.setThemeInfo(jsonObject.getString("Theme_Info"));
                addRemoveimageItemTypeTab.setGameObjectName(jsonObject.getString("GameobjectName"));
                addRemoveimageItemTypeTab.setSoundFile(jsonObject.getString("SoundFile"));
                addRemoveimageItemTypeTab.setSoundFileName(MyApplication.getFileName(jsonObject.getString("SoundFile")));
                // sound_size must be decimal text. A NumberFormatException is not a JSONException,
                // so it is not caught here and leaves the method.
                addRemoveimageItemTypeTab.setSoundSize(Integer.parseInt(jsonObject.getString("sound_size")));
                addRemoveimageItemTypeTab.setPremium(jsonObject.getString("Is_Preimum"));
                addRemoveimageItemTypeTab.setAppVersion(jsonObject.getString("App_Version"));
                addRemoveimageItemTypeTab.setSoundPath(str1 + File.separator + MyApplication.getFileName(jsonObject.getString("SoundFile")));
                addRemoveimageItemTypeTab.setBigThumbPath(str1 + File.separator + MyApplication.getFileName(jsonObject.getString("Thumnail_Big")));
                DebugLog.logError("songPath", "SaveJson247" + addRemoveimageItemTypeTab.getSoundPath());
                addRemoveimageItemTypeTab.setSelected(false);
                addRemoveimageItemTypeTab.setPlaying(false);
                // getString turns a JSON null into the text "null". The isNull check keeps that
                // out of the prefab name and uses "" instead.
                if (jsonObject.isNull("App_Version")) {
                    r = "";
                } else {
                    r = jsonObject.getString("App_Version");
                }
                addRemoveimageItemTypeTab.setPrefabName(r);
                // App_Version doubles as the prefab name. For example, "p1" gives
                // "<particlesDir>/p1.mbit" and "<part_data>/p1.unity3d".
                addRemoveimageItemTypeTab.setMbitPath(getParticlesDir() + File.separator + r + ".mbit");
                addRemoveimageItemTypeTab.setUnityPath(getPartDataDir(obj) + File.separator + r + ".unity3d");
                musicDataItemArrayList.add(addRemoveimageItemTypeTab);
            }
            return musicDataItemArrayList;
        } catch (JSONException e12) {
            e12.printStackTrace();
        }
        return null;
    }

    /**
     * Matching ignores case, so "Baby" and "BABY" both give the baby icon. Any other name gets the
     * general icon, and a null name throws.
     */
    public static int getCategoryIconRes(String str) {
        switch (str.toLowerCase()) {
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
     * Builds transition themes. It returns null when str is null or the text is not an array. A
     * failure while deriving paths still keeps the item, just without transition paths.
     */
    public static ArrayList<ThemeItem2> parseTransitionThemes(String str, Context obj) {
        ArrayList<ThemeItem2> musicDataItemArrayList = new ArrayList<>();
        AppStorage appStorage1 = new AppStorage();
        new File(appStorage1.getAssetsDir());
        if (str == null) return null;
        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ThemeItem2 addRemoveimageItemTypeTab = new ThemeItem2();
                addRemoveimageItemTypeTab.setId(jsonObject.getInt("Id"));
                addRemoveimageItemTypeTab.setPremium(jsonObject.getString("Is_Preimum"));
                addRemoveimageItemTypeTab.setTransitionUrl(jsonObject.getString("Theme_Bundle"));
                addRemoveimageItemTypeTab.setSmallThumb(jsonObject.getString("Thumnail_Small"));
                addRemoveimageItemTypeTab.setName(jsonObject.getString("Theme_Name"));
                addRemoveimageItemTypeTab.setGameObjectName(jsonObject.getString("GameobjectName"));
                try {
                    String theme_bundle = jsonObject.getString("Theme_Bundle");
                    String string = theme_bundle.substring(theme_bundle.lastIndexOf("/") + 1);
                    // Only the last segment of Theme_Bundle is kept. For example, "a/t.zip" gives
                    // "<transecationDir>/t.zip".
                    String str1 = getTransactionDir() + File.separator + string;
                    addRemoveimageItemTypeTab.setTransitionPath(str1);
                    addRemoveimageItemTypeTab.setTransitionUnityPath(getTransactionDataDir(obj) + File.separator + jsonObject.getString("GameobjectName") + ".unity3d");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                musicDataItemArrayList.add(addRemoveimageItemTypeTab);
            }
            return musicDataItemArrayList;
        } catch (JSONException e12) {
            e12.printStackTrace();
        }
        return null;
    }

    public static String getPartDataDir(Context context) {
        String path = context.getApplicationInfo().dataDir + "/part_data";
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return file.getAbsolutePath().toString();
    }

    /**
     * One bad item is skipped, and the rest are still returned. Null is returned only for null
     * input or text that is not an array.
     */
    public static ArrayList<CategoryItem> parseWallpaperList(String str) {
        ArrayList<CategoryItem> musicDataItemArrayList = new ArrayList<>();
        if (str == null) return null;
        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    CategoryItem addRemoveimageItemTypeTab = new CategoryItem();
                    addRemoveimageItemTypeTab.setThemeName(jsonObject.getString("Theme_Name"));
                    addRemoveimageItemTypeTab.setThumb(jsonObject.getString("Thumnail_Small"));
                    addRemoveimageItemTypeTab.setThemeInfo(jsonObject.getString("Theme_Info"));
                    musicDataItemArrayList.add(addRemoveimageItemTypeTab);
                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLog.logError("HHHHHHHHHHHHHHHH", " > " + e.getMessage());
                }
            }
            return musicDataItemArrayList;
        } catch (JSONException ex2) {
            ex2.printStackTrace();
        }
        return null;
    }

    /**
     * storageDir is created first because mkdir makes only one level and "particlesDir" lives
     * inside it. The path is returned as built, not re-read from the File.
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
     * Builds particle themes from a JSON array. It returns null when str is null or the text is
     * not a JSON array. Any other failure drops only the item it happens on. str2 of "0" leaves
     * out drip themes.
     */
    public static ArrayList<ThemeItem2> parseParticleDetails(String str, Context obj, String str2) {
        ArrayList<ThemeItem2> musicDataItemArrayList = new ArrayList<>();
        AppStorage appStorage1 = new AppStorage();
        String str3 = new File(appStorage1.getAssetsDir()).getAbsolutePath();
        String str5 = appStorage1.getZipDir() + File.separator;
        String str6 = appStorage1.getBundleDir() + File.separator;
        String str7 = appStorage1.getUnityDir() + File.separator;
        if (str == null) return null;
        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Any failure on an item skips only that item.
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ThemeItem2 addRemoveimageItemTypeTab = new ThemeItem2();
                    addRemoveimageItemTypeTab.setId(jsonObject.getInt("Id"));
                    addRemoveimageItemTypeTab.setThemeBundle(jsonObject.getString("Theme_Bundle"));
                    addRemoveimageItemTypeTab.setSmallThumb(jsonObject.getString("Thumnail_Small"));
                    addRemoveimageItemTypeTab.setName(jsonObject.getString("SoundName"));
                    addRemoveimageItemTypeTab.setThemeName(jsonObject.getString("Theme_Name"));
                    addRemoveimageItemTypeTab.setGameObjectName(jsonObject.getString("GameobjectName"));
                    if (jsonObject.has("Is_Preimum")) {
                        addRemoveimageItemTypeTab.setPremium(jsonObject.getString("Is_Preimum"));
                    } else {
                        // A missing Is_Preimum counts as "0". A missing Theme_Counter is handled
                        // the same way below.
                        addRemoveimageItemTypeTab.setPremium("0");
                    }
                    if (jsonObject.has("Theme_Counter")) {
                        addRemoveimageItemTypeTab.setThemeCounter(jsonObject.getString("Theme_Counter"));
                    } else {
                        addRemoveimageItemTypeTab.setThemeCounter("0");
                    }
                    addRemoveimageItemTypeTab.setCatId(jsonObject.getString("Cat_Id"));
                    // has() is checked first because getString throws on a missing key. An empty
                    // value leaves bigThumb unset rather than "".
                    if ((jsonObject.has("Thumnail_Big")) && (!jsonObject.getString("Thumnail_Big").equals(""))) {
                        addRemoveimageItemTypeTab.setBigThumb(jsonObject.getString("Thumnail_Big"));
                    }
                    try {
                        if (jsonObject.has("Theme_lang")) {
                            addRemoveimageItemTypeTab.setThemeLang(jsonObject.getString("Theme_lang"));
                        } else {
                            addRemoveimageItemTypeTab.setThemeLang("287");
                        }
                    } catch (JSONException e) {
                        // The fallback language is set and then an exception is thrown, so the
                        // per-item catch drops the item and this value is never seen.
                        addRemoveimageItemTypeTab.setThemeLang("287");
                        throw new RuntimeException(e);
                    }
                    // App_Version must be present, or getString throws and the item is skipped. An
                    // empty value leaves appVersion and its path unset.
                    if (!jsonObject.getString("App_Version").equals("")) {
                        addRemoveimageItemTypeTab.setAppVersion(jsonObject.getString("App_Version"));
                        addRemoveimageItemTypeTab.setAppVersionPath((str3 + File.separator) + MyApplication.getFileName(jsonObject.getString("App_Version")));
                    }

                    String theme_type = null;
                    if (jsonObject.has("Theme_Info")) {
                        // Theme_Info holds an object encoded as a string, so it is parsed a second
                        // time. It must contain theme_type, or the item is skipped.
                        JSONObject theme_info = new JSONObject(jsonObject.getString("Theme_Info"));
                        theme_type = theme_info.getString("theme_type");
                        addRemoveimageItemTypeTab.setThemeType(theme_type);

                        if (theme_info.has("with_img")) {
                            addRemoveimageItemTypeTab.setWithImage(theme_info.getString("with_img"));
                        }

                        if (theme_info.has("no_of_img")) {
                            addRemoveimageItemTypeTab.setImageCount(theme_info.getString("no_of_img"));
                        }

                        // with_img is read here without a has() check. A Theme_Info without it
                        // throws, and the item is skipped, even though the setter above was
                        // guarded.
                        if (theme_info.getString("with_img").equalsIgnoreCase("with_img")) {
                            addRemoveimageItemTypeTab.setWithImageFlag("1");
                        } else {
                            addRemoveimageItemTypeTab.setWithImageFlag("0");
                        }

                        if (theme_type.equalsIgnoreCase("particle")) {
                            if (theme_info.has("tran_path")) {
                                String tran_pref = theme_info.getString("tran_pref");
                                addRemoveimageItemTypeTab.setTransitionPrefab(tran_pref.trim());
                                String string5 = theme_info.getString("tran_path");
                                addRemoveimageItemTypeTab.setTransitionUrl(string5);
                                // Only the last path segment is kept. For example, "a/b/t1.zip"
                                // gives "<transecationDir>/t1.zip". A value with no "/" gives
                                // lastIndexOf -1, so +1 keeps the whole string.
                                String z = string5.substring(string5.lastIndexOf("/") + 1);
                                String str11 = getTransactionDir() + File.separator + z;
                                addRemoveimageItemTypeTab.setTransitionPath(str11);
                                // The prefab name is trimmed before it forms the file name, so "
                                // p1 " gives "<transecation_data>/p1.unity3d".
                                String str12 = getTransactionDataDir(obj) + File.separator + tran_pref.trim() + ".unity3d";
                                addRemoveimageItemTypeTab.setTransitionUnityPath(str12);
                            }

                            if (theme_info.has("particle_path")) {
                                String particle_pref = theme_info.getString("particle_pref");
                                addRemoveimageItemTypeTab.setParticlePrefab(particle_pref.trim());
                                String particle_file_name = theme_info.getString("particle_path");
                                addRemoveimageItemTypeTab.setParticleUrl(particle_file_name);
                                String particle_file_name1 = particle_file_name.substring(particle_file_name.lastIndexOf("/") + 1);
                                String str10 = getParticlesDir() + File.separator + particle_file_name1;
                                addRemoveimageItemTypeTab.setParticlePath(str10);
                                addRemoveimageItemTypeTab.setParticleUnityPath((getPartDataDir(obj)) + File.separator + particle_pref.trim() + ".unity3d");
                            }

                            if (theme_info.getString("with_img").equalsIgnoreCase("with_img")) {
                                addRemoveimageItemTypeTab.setVideoUrl(jsonObject.getString("Theme_Bundle"));
                                String bundle = jsonObject.getString("Theme_Bundle");
                                String Zippath = bundle.substring(bundle.lastIndexOf("/") + 1);
                                addRemoveimageItemTypeTab.setZipName(Zippath);
                                addRemoveimageItemTypeTab.setZipPath(str6 + Zippath);
                                addRemoveimageItemTypeTab.setExtractDir(appStorage1.getExtractDir());
                                // videoUrl was just set from Theme_Bundle. So the extract path is
                                // named after App_Version only when Theme_Bundle is empty.
                                if (addRemoveimageItemTypeTab.getVideoUrl().equalsIgnoreCase("")) {
                                    addRemoveimageItemTypeTab.setExtractPath(str5 + MyApplication.getFileName(addRemoveimageItemTypeTab.getAppVersion()));
                                } else {
                                    addRemoveimageItemTypeTab.setExtractPath(str5 + MyApplication.getFileName(addRemoveimageItemTypeTab.getVideoUrl()));
                                }
                            }

                            try {
                                if (theme_info.has("filter_path")) {
                                    if (!(theme_info.getString("filter_path").equals(""))) {
                                        addRemoveimageItemTypeTab.setFilterUrl(theme_info.getString("filter_path"));
                                        addRemoveimageItemTypeTab.setFilterPrefab(theme_info.getString("filter_pref"));
                                        String string5 = theme_info.getString("filter_path");
                                        String z = string5.substring(string5.lastIndexOf("/") + 1);
                                        String str13 = getTransactionDir() + File.separator + z;
                                        addRemoveimageItemTypeTab.setFilterPath(str13);
                                        addRemoveimageItemTypeTab.setFilterUnityPath((getTransactionDataDir(obj)) + File.separator + theme_info.getString("filter_pref") + ".unity3d");
                                    }
                                }
                            } catch (JSONException e) {
                                // Turning the JSONException into a RuntimeException sends it to
                                // the per-item catch, so a bad filter entry drops the whole item.
                                throw new RuntimeException(e);
                            }
                        } else if (theme_type.equalsIgnoreCase("drip")) {
                            if (theme_info.has("drip_img")) {
                                addRemoveimageItemTypeTab.setDripImage(theme_info.getString("drip_img"));
                            }
                            if (theme_info.has("remove_image")) {
                                addRemoveimageItemTypeTab.setRemoveImage(theme_info.getString("remove_image"));
                            }
                        }
                    }

                    // Every kept item gets a bundle path, e.g. "x/y/b.zip" gives
                    // "<bundleDir>/b.zip", and a unity path "<unityDir>/<GameobjectName>.unity3d".
                    String bundle = jsonObject.getString("Theme_Bundle");
                    String Zippath = bundle.substring(bundle.lastIndexOf("/") + 1);
                    addRemoveimageItemTypeTab.setBundlePath(str6 + Zippath);
                    addRemoveimageItemTypeTab.setUnityPath(str7 + addRemoveimageItemTypeTab.getGameObjectName() + ".unity3d");

                    // With "0" drip themes are left out.
                    if (str2.equals("0")) {
                        if (!"drip".equalsIgnoreCase(theme_type)) {
                            musicDataItemArrayList.add(addRemoveimageItemTypeTab);
                        }
                    } else {
                        musicDataItemArrayList.add(addRemoveimageItemTypeTab);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return musicDataItemArrayList;
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * Gives the same ".quotesDir" directory as getQuotesDirCache. The quote .mbit paths and .jpg
     * paths therefore sit side by side.
     */
    public static String getQuotesCacheDir(Context obj) {
        File storageDir = MyApplication.appFolder;
        if (!storageDir.exists()) storageDir.mkdir();
        String path = storageDir.getAbsolutePath() + File.separator + ".quotesDir";
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return path;
    }

    /**
     * Builds song themes from a JSON array; null when str is null or the text is not an array.
     * Unlike parseParticleDetails, an item is dropped when it has no Theme_Bundle, and also when
     * its Theme_Info lacks "mbit_int_song". The default language is "304" here, not "287".
     */
    public static ArrayList<ThemeItem2> parseQuoteDetails(String str, Context obj, String str2) {
        ArrayList<ThemeItem2> musicDataItemArrayList = new ArrayList<>();
        AppStorage appStorage1 = new AppStorage();
        String str3 = new File(appStorage1.getAssetsDir()).getAbsolutePath();
        String str5 = appStorage1.getZipDir() + File.separator;
        String str6 = appStorage1.getBundleDir() + File.separator;
        String str7 = appStorage1.getUnityDir() + File.separator;
        if (str == null) return null;
        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Any failure on an item skips only that item.
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ThemeItem2 addRemoveimageItemTypeTab = new ThemeItem2();
                    addRemoveimageItemTypeTab.setId(jsonObject.getInt("Id"));
                    if (!jsonObject.has("Is_Preimum")) {
                        addRemoveimageItemTypeTab.setPremium("0");
                    } else {
                        addRemoveimageItemTypeTab.setPremium(jsonObject.getString("Is_Preimum"));
                    }

                    if (jsonObject.has("Theme_Bundle")) {
                        addRemoveimageItemTypeTab.setThemeBundle(jsonObject.getString("Theme_Bundle"));
                    } else {
                        // continue skips to the next array item, so an entry without Theme_Bundle
                        // never reaches the list.
                        continue;
                    }

                    if (jsonObject.has("Thumnail_Big")) {
                        if (!jsonObject.getString("Thumnail_Big").equals("")) {
                            addRemoveimageItemTypeTab.setBigThumb(jsonObject.getString("Thumnail_Big"));
                        } else {
                            addRemoveimageItemTypeTab.setBigThumb("");
                        }
                    } else {
                        addRemoveimageItemTypeTab.setBigThumb("");
                    }

                    addRemoveimageItemTypeTab.setSmallThumb(jsonObject.getString("Thumnail_Small"));
                    addRemoveimageItemTypeTab.setName(jsonObject.getString("SoundName"));
                    addRemoveimageItemTypeTab.setThemeName(jsonObject.getString("Theme_Name"));
                    addRemoveimageItemTypeTab.setGameObjectName(jsonObject.getString("GameobjectName"));
                    addRemoveimageItemTypeTab.setCatId(jsonObject.getString("Cat_Id"));
                    addRemoveimageItemTypeTab.setAppVersion(jsonObject.getString("App_Version"));
                    try {
                        if (!jsonObject.has("Theme_Counter")) {
                            addRemoveimageItemTypeTab.setThemeCounter("0");
                        } else {
                            addRemoveimageItemTypeTab.setThemeCounter(jsonObject.getString("Theme_Counter"));
                        }
                    } catch (JSONException e) {
                        addRemoveimageItemTypeTab.setThemeCounter("0");
                    }
                    try {
                        if (jsonObject.has("Theme_lang")) {
                            addRemoveimageItemTypeTab.setThemeLang(jsonObject.getString("Theme_lang"));
                        } else {
                            addRemoveimageItemTypeTab.setThemeLang("304");
                        }
                    } catch (JSONException e) {
                        addRemoveimageItemTypeTab.setThemeLang("304");
                    }
                    addRemoveimageItemTypeTab.setAppVersionPath(str3 + File.separator
                            + MyApplication.getFileName(jsonObject.getString("App_Version")));

                    String theme_type = null;
                    if (jsonObject.has("Theme_Info")) {
                        try {
                            JSONObject theme_info = new JSONObject(jsonObject.getString("Theme_Info"));
                            theme_type = theme_info.getString("theme_type");
                            addRemoveimageItemTypeTab.setThemeType(theme_type);
                            // Only themes that carry "mbit_int_song" are listed.
                            if (!theme_info.has("mbit_int_song")) {
                                // The item is dropped even though its fields are already set,
                                // because this continue jumps past the add at the end of the loop.
                                continue;
                            }
                            if (theme_info.has("with_img")) {
                                String with_img = theme_info.getString("with_img");
                                addRemoveimageItemTypeTab.setWithImage(with_img);
                            }
                            if (theme_info.has("no_of_img")) {
                                String no_of_img = theme_info.getString("no_of_img");
                                addRemoveimageItemTypeTab.setImageCount(no_of_img);
                            }
                            // with_img is read without a has() check. If it is missing, getString
                            // throws, the catch below rethrows, and the whole item is skipped.
                            if (theme_info.getString("with_img").equalsIgnoreCase("with_img")) {
                                addRemoveimageItemTypeTab.setWithImageFlag("1");
                            } else {
                                addRemoveimageItemTypeTab.setWithImageFlag("0");
                            }
                            if (theme_type.equalsIgnoreCase("particle")) {
                                if (theme_info.has("tran_path")) {
                                    String tran_pref = theme_info.getString("tran_pref");
                                    addRemoveimageItemTypeTab.setTransitionPrefab(tran_pref.trim());
                                    String tran_path = theme_info.getString("tran_path");
                                    addRemoveimageItemTypeTab.setTransitionUrl(tran_path);
                                    String substring2 = tran_path.substring(tran_path.lastIndexOf("/") + 1);
                                    addRemoveimageItemTypeTab.setTransitionPath(getTransactionDir() + File.separator + substring2);
                                    addRemoveimageItemTypeTab.setTransitionUnityPath(getTransactionDataDir(obj) + File.separator + tran_pref.trim() + ".unity3d");
                                }

                                if (theme_info.has("particle_path")) {
                                    String particle_pref = theme_info.getString("particle_pref");
                                    addRemoveimageItemTypeTab.setParticlePrefab(particle_pref.trim());
                                    String particle_path = theme_info.getString("particle_path");
                                    addRemoveimageItemTypeTab.setParticleUrl(particle_path);
                                    String substring3 = particle_path.substring(particle_path.lastIndexOf("/") + 1);
                                    addRemoveimageItemTypeTab.setParticlePath(getParticlesDir() + File.separator + substring3);
                                    addRemoveimageItemTypeTab.setParticleUnityPath(getPartDataDir(obj) + File.separator + particle_pref.trim() + ".unity3d");
                                }
                                if (theme_info.getString("with_img").equalsIgnoreCase("with_img")) {
                                    addRemoveimageItemTypeTab.setVideoUrl(jsonObject.getString("Theme_Bundle"));

                                    // With a non-empty Theme_Bundle, the zip name, zip path and
                                    // extract path come from that URL. Otherwise the zip name is
                                    // empty and the extract path uses the App_Version file name.
                                    if (!addRemoveimageItemTypeTab.getVideoUrl().equalsIgnoreCase("")) {
                                        DebugLog.logError("VIDEEEEEEEEEEE", "VIDEEEEEEEEEEE==>  " + addRemoveimageItemTypeTab.getVideoUrl());
                                        String substring = addRemoveimageItemTypeTab.getVideoUrl();
                                        String string4 = substring.substring(substring.lastIndexOf("/") + 1);
                                        addRemoveimageItemTypeTab.setZipName(string4);
                                        addRemoveimageItemTypeTab.setZipPath(str6 + string4);
                                        addRemoveimageItemTypeTab.setExtractDir(appStorage1.getExtractDir());
                                        addRemoveimageItemTypeTab.setExtractPath(str5 + MyApplication.getFileName(addRemoveimageItemTypeTab.getVideoUrl()));
                                    } else {
                                        String bundle = jsonObject.getString("Theme_Bundle");
                                        String Zippath = bundle.substring(bundle.lastIndexOf("/") + 1);
                                        addRemoveimageItemTypeTab.setZipName(Zippath);
                                        addRemoveimageItemTypeTab.setZipPath(str6 + Zippath);
                                        addRemoveimageItemTypeTab.setExtractDir(appStorage1.getExtractDir());
                                        addRemoveimageItemTypeTab.setExtractPath(str5 + MyApplication.getFileName(addRemoveimageItemTypeTab.getAppVersion()));
                                    }
                                }
                                try {
                                    if (theme_info.has("filter_path") && !theme_info.getString("filter_path").equals("")) {
                                        addRemoveimageItemTypeTab.setFilterUrl(theme_info.getString("filter_path"));
                                        addRemoveimageItemTypeTab.setFilterPrefab(theme_info.getString("filter_pref"));
                                        String filter_path = theme_info.getString("filter_path");
                                        String substring = filter_path.substring(filter_path.lastIndexOf("/") + 1);
                                        addRemoveimageItemTypeTab.setFilterPath(getTransactionDir() + File.separator + substring);
                                        addRemoveimageItemTypeTab.setFilterUnityPath(getTransactionDataDir(obj) + File.separator + theme_info.getString("filter_pref") + ".unity3d");
                                    }
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                            } else if (theme_type.equalsIgnoreCase("drip")) {
                                if (theme_info.has("drip_img")) {
                                    addRemoveimageItemTypeTab.setDripImage(theme_info.getString("drip_img"));
                                    DebugLog.logError("DDDDDDDD", "S>>>>" + addRemoveimageItemTypeTab.getDripImage());
                                }
                                if (theme_info.has("remove_image")) {
                                    addRemoveimageItemTypeTab.setRemoveImage(theme_info.getString("remove_image"));
                                }
                            }
                        } catch (JSONException e) {
                            // Rethrowing as RuntimeException leaves this block, and the per-item
                            // catch skips the item. If SoundName is missing, the getString in the
                            // log line throws first, and the item is skipped the same way.
                            DebugLog.logError("SKIP catc ", "THEMEKIP " + jsonObject.getString("SoundName"));
                            throw new RuntimeException(e);
                        } catch (RuntimeException e) {
                            // A RuntimeException from inside the block, such as the filter
                            // rethrow, is wrapped once more, so it still ends in the per-item
                            // catch.
                            DebugLog.logError("SKIP sdassads", "THEMEKIP " + jsonObject.getString("SoundName"));
                            throw new RuntimeException(e);
                        }
                    } else {
                        // Items with no Theme_Info are kept. theme_type stays null, and
                        // "drip".equalsIgnoreCase(null) is false, so they also pass the "0" filter
                        // below.
                        DebugLog.logError("SKIP SS", "THEMEKIP " + jsonObject.getString("SoundName"));
                    }
                    String bundle = jsonObject.getString("Theme_Bundle");
                    String Zippath = bundle.substring(bundle.lastIndexOf("/") + 1);
                    addRemoveimageItemTypeTab.setBundlePath(str6 + Zippath);
                    addRemoveimageItemTypeTab.setUnityPath(str7 + addRemoveimageItemTypeTab.getGameObjectName() + ".unity3d");
                    // With "0" drip themes are left out.
                    if (str2.equals("0")) {
                        if (!"drip".equalsIgnoreCase(theme_type)) {
                            musicDataItemArrayList.add(addRemoveimageItemTypeTab);
                        }
                    } else {
                        musicDataItemArrayList.add(addRemoveimageItemTypeTab);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return musicDataItemArrayList;
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    public static String getQuotesDirCache() {
        File storageDir = MyApplication.appFolder;
        if (!storageDir.exists()) storageDir.mkdir();
        String path = storageDir.getAbsolutePath() + File.separator + ".quotesDir";
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return path;
    }

    /**
     * Returns null for null input or on a JSON error. Id and theme count are kept as their JSON
     * text.
     */
    public static ArrayList<ParticleCategory> parseCategories(String str) {
        ArrayList<ParticleCategory> itemArrayList = new ArrayList<>();
        if (str == null) return null;
        try {
            JSONArray jsonArray1 = new JSONArray(str);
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

    public static String getTransactionDir() {
        File storageDir = MyApplication.appFolder;
        if (!storageDir.exists()) storageDir.mkdir();
        String path = storageDir.getAbsolutePath() + File.separator + "transecationDir";
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return path;
    }

    public static ArrayList<ParticleCategory> parseCategoriesSimple(String str) {
        ArrayList<ParticleCategory> itemArrayList = new ArrayList<>();
        if (str == null) return null;
        try {
            JSONArray jsonArray1 = new JSONArray(str);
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
     * The data directory must already exist, because mkdir creates only this last segment.
     */
    public static String getTransactionDataDir(Context context) {
        String path = context.getApplicationInfo().dataDir + "/" + "transecation_data";
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return file.getAbsolutePath().toString();
    }

    /**
     * The image stays unset when Category_image is missing or empty. A bad image value keeps the
     * category anyway.
     */
    public static ArrayList<ParticleCategory> parseCategoriesWithImage(String str) {
        ArrayList<ParticleCategory> itemArrayList = new ArrayList<>();
        if (str == null) return null;
        try {
            JSONArray jsonArray1 = new JSONArray(str);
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
     * Never returns null. A JSON error returns the categories built so far, each with an icon
     * chosen by getCategoryIconRes.
     */
    public static ArrayList<ParticleCategory> parseCategoryList(String str) {
        ArrayList<ParticleCategory> itemArrayList = new ArrayList<>();
        if (str == null) return itemArrayList;
        try {
            JSONArray jsonArray1 = new JSONArray(str);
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
     * The file is named after the category name, so saving the same name again replaces the
     * earlier file. The full response text is logged.
     */
    public static void saveThemeCategoryJson(String str, String obj) {
        try {
            String file = getThemeDir();
            DebugLog.logDebug("RPRP", "mCreateAndSaveNewTheamCatJsonFile() called");
            DebugLog.logDebug("RPRP", "CatName = " + obj);
            DebugLog.logDebug("RPRP", "mJsonResponse = " + str);
            DebugLog.logDebug("RPRP", "NewTheme Path = " + file + "/" + obj + ".json");
            Writer output = new FileWriter(file + "/" + obj + ".json");
            output.write(str);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<ParticleCategory> parseCategoryIdNames(String str) {
        ArrayList<ParticleCategory> itemArrayList = new ArrayList<>();
        if (str == null) return null;
        try {
            JSONArray jsonArray1 = new JSONArray(str);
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

    public static void saveGridCategoryJson(String str, String obj) {
        try {
            String file = getGridDir();
            DebugLog.logDebug("RPRP", "mCreateAndSaveNewTheamCatJsonFile() called");
            DebugLog.logDebug("RPRP", "CatName = " + obj);
            DebugLog.logDebug("RPRP", "mJsonResponse = " + str);
            DebugLog.logDebug("RPRP", "NewTheme Path = " + file + "/" + obj + ".json");
            Writer output = new FileWriter(file + "/" + obj + ".json");
            output.write(str);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<ParticleCategory> parseCategoryCounts(String str) {
        ArrayList<ParticleCategory> itemArrayList = new ArrayList<>();
        if (str == null) return null;
        try {
            JSONArray jsonArray1 = new JSONArray(str);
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

    public static void saveThemeJson(String str, String obj) {
        try {
            Writer output;
            output = new FileWriter(getThemeDir() + "/" + obj + ".json");
            output.write(str);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This format uses lowercase keys, and id and wallpaper_count must be numbers.
     */
    public static ArrayList<WallpaperCategory> parseWallpaperCategories(String str) {
        ArrayList<WallpaperCategory> addRemoveimageItemTypeTabList = new ArrayList<>();
        if (str == null) return null;
        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                WallpaperCategory addRemoveimageItemTypeTab = new WallpaperCategory();
                addRemoveimageItemTypeTab.setId(jsonObject.getInt("id"));
                addRemoveimageItemTypeTab.setName(jsonObject.getString("name"));
                addRemoveimageItemTypeTab.setWallpaperCount(jsonObject.getInt("wallpaper_count"));
                addRemoveimageItemTypeTabList.add(addRemoveimageItemTypeTab);
            }
            return addRemoveimageItemTypeTabList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static void saveJsonToGridDir(String str, String str2) {
        try {
            Writer output;
            output = new FileWriter(getGridDir() + "/" + str2 + ".json");
            output.write(str);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Local paths are named after the last segment of big_thumb. For example, "x/y/w1.jpg" gives
     * "<wallpaperDir>/w1.jpg". Every item gets the fixed name "abc".
     */
    public static ArrayList<SlideshowItem> parseSlideshowItems(String str, String obj) {
        ArrayList<SlideshowItem> musicDataItemArrayList = new ArrayList<>();
        String str2 = new File(new AppStorage().getWallpaperDir()).getAbsolutePath();
        if (str == null) return null;
        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SlideshowItem addRemoveimageItemTypeTab = new SlideshowItem();
                addRemoveimageItemTypeTab.setSmallThumb(jsonObject.getString("small_thumb"));
                addRemoveimageItemTypeTab.setName("abc");
                String big_thumb = jsonObject.getString("big_thumb");
                addRemoveimageItemTypeTab.setBigThumb(big_thumb);
                String filename = big_thumb.substring(big_thumb.lastIndexOf("/") + 1);
                addRemoveimageItemTypeTab.setLocalPath(str2 + File.separator + filename);
                musicDataItemArrayList.add(addRemoveimageItemTypeTab);
            }
            return musicDataItemArrayList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Pairs with readPhotoStoryModelJson. Readers map "What's New" to "WhatsNew", so that category
     * must be saved as "WhatsNew".
     */
    public static void savePhotoStoryJson(String str, String str2) {
        try {
            Writer output;
            output = new FileWriter(getPhotoStoryModelDir() + "/" + str2 + ".json");
            output.write(str);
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
    public static void write(String json, String name) { saveThemeJson(json, name); }
}
