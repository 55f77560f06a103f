/*
 * Stores and reads JSON text by name, as name.json files in a folder under the app's private data
 * directory; the folder is created on first use. The category list lives under a fixed name, and
 * each category's themes live under the category name. The parse methods turn that text into
 * RingtoneCatModel and MusicItem lists, reusing model fields to carry names, ids and counts. Reads
 * and writes run synchronously on the calling thread.
 */
package app.cache;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.model.MusicItem;
import com.example.mbitinternationalnew.ringtone.model.RingtoneCatModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util2.DebugLog;

/**
 * Offline copy of the ringtone server answer: the category list and one themes array per category
 * name ("searchlist" holds every theme), as JSON files in the app's data folder.
 */
public class CategoryCache {
    /**
     * Folder name under the data directory; changing it leaves files already cached under the old
     * name unread.
     */
    public static String ringtoneDir = "asset_ringtone";
    /**
     * Name, without the .json extension, of the file that holds the category list.
     */
    public static String categoryFile = "all_tab_ringtone";

    public static File getDir() {
        // The result of mkdirs is not checked; a folder that could not be made shows up later as a
        // null read or a logged write error.
        File dir = new File(MyApplication.getInstance().getApplicationInfo().dataDir, ringtoneDir);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /**
     * Returns null when nothing is stored under the name.
     */
    public static String getJson(String name) {
        try {
            FileInputStream is = new FileInputStream(new File(getDir(), name + ".json"));
            // The bytes are decoded with the platform default charset, which on Android is UTF-8.
            byte[] b = new byte[is.available()];
            is.read(b);
            is.close();
            return new String(b);
        } catch (Exception e) {
            return null;
        }
    }

    public static void putJson(String json, String name) {
        try {
            // FileWriter replaces any earlier file of the same name and writes in the default
            // charset, which matches what getJson decodes.
            FileWriter output = new FileWriter(new File(getDir(), name + ".json"));
            output.write(json);
            output.close();
        } catch (Exception e) {
            // A failed write is only logged; the caller is not told.
            DebugLog.logError("CategoryCache", "write " + name + ": " + e.getMessage());
        }
    }

    public static String getCategoryJson() {
        return getJson(categoryFile);
    }

    public static void saveCategoryJson(String json) {
        putJson(json, categoryFile);
    }

    public static void saveThemeJson(String json, String categoryName) {
        putJson(json, categoryName);
    }

    /**
     * One model per stored category: url holds the name (the regional list saves it as "Cat_Name",
     * the other as "Category_Name"), title the id and filePath the theme count, or "-1" when the
     * server gave none. Returns null on a JSON error.
     */
    public static ArrayList<RingtoneCatModel> parseCategoryList(String json) {
        ArrayList<RingtoneCatModel> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                RingtoneCatModel model = new RingtoneCatModel();
                // Cat_Name wins when both keys are present. If neither is present, getString
                // throws and the whole list comes back as null.
                model.setUrl(obj.has("Cat_Name") ? obj.getString("Cat_Name") : obj.getString("Category_Name"));
                model.setTitle(obj.getString("Id"));
                // optString keeps a missing count from failing the parse and stores "-1" instead.
                model.setFilePath(obj.optString("themes_total_count", "-1"));
                list.add(model);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each theme becomes a ringtone: its name is both title and name (downloads are saved and found
     * by it), uri is the full SoundFile URL. A JSON error returns the items parsed so far.
     */
    public static ArrayList<MusicItem> parseMusicItems(String json) {
        ArrayList<MusicItem> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                MusicItem item = new MusicItem();
                // optInt gives 0 when Id is missing or not a number, so such items all share id 0.
                item.setId(obj.optInt("Id"));
                // Theme_Name and SoundFile are required; a missing one stops parsing at that entry
                // and keeps the items before it.
                item.title = item.name = obj.getString("Theme_Name");
                item.uri = obj.getString("SoundFile");
                item.setSoundFile(item.uri);
                // The key must stay spelled Thumnail_Small to match the JSON; a missing value
                // becomes an empty string.
                item.setSmallThumb(obj.optString("Thumnail_Small"));
                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
