/*
 * Turns theme-list API responses into cached JSON for offline use: each store, save or parse
 * method reads base paths from the response, puts them in front of every theme's relative file
 * names, and passes per-category files, a category index, a combined search list and often a
 * new-release list to OfflineJsonCache. The methods differ in the response shape they expect
 * (full-name keys or the compact keys under data.themes), in which fields they prefix, in whether
 * they drop empty categories, and in which cache writer they call. Full-key methods edit theme
 * objects in place, so one instance sits in its category array, the search list and any derived
 * list at once. Several methods also record load times and reset pref_key_fource_call_api through
 * PrefsStore. parseByCountry chooses the compact-key parsers from MyApplication's countryCode, and
 * the static connectivity helpers stand apart from the parsing.
 */
package app.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.example.mbitinternationalnew.application.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util2.DebugLog;
import app.util2.OfflineJsonCache;
import app.util2.PrefsStore;

/**
 * Holds no fields; each call works only from its arguments, the MyApplication singleton and the
 * static PrefsStore, OfflineJsonCache and DebugLog helpers, so one instance can serve any number
 * of calls.
 */
public class ThemeResponseHandler {

    /**
     * Looks up the ConnectivityManager and reports true when getActiveNetworkInfo returns any
     * network; it does not ask whether that network is connected or reaches the internet. Reading
     * network state needs the ACCESS_NETWORK_STATE permission in the manifest.
     */
    public static boolean isOnline(Context c) {
        ConnectivityManager cm = null;
        try {
            cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {}
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Another static entry point to isOnline; for the same Context both return the same answer.
     */
    public static boolean isNetworkAvailable(Context c) {
        return isOnline(c);
    }

    /**
     * Wraps isOnline with debug logging and, when showAlert is true and no network is active, a
     * short toast. Toast.makeText needs a thread with a Looper, so a call with showAlert true
     * belongs on the main thread; with showAlert false no UI call is made. Returns true only when
     * isOnline does.
     */
    public boolean checkConnectivity2(Context psContext, boolean showAlert) {
        DebugLog.logDebug("PREE", "checkConnectivity() start");
        if (isOnline(psContext)) {
            DebugLog.logDebug("PREE","checkConnectivity() End true");
            return true;
        } else if(showAlert) {
            Toast.makeText(psContext,"No Internet Connection",Toast.LENGTH_SHORT).show();
        }
        DebugLog.logDebug("PREE","checkConnectivity() End false");
        return false;
    }

    // ==========================================================================
    // PARSE BY COUNTRY
    // ==========================================================================
    public void parseByCountry(JSONObject res) {
        // The match ignores case, so "in" or "Lk" choose the key-"69" theme parser, and any other
        // code, an empty one included, goes to the key-"82" theme parser. Both branches run a
        // sound parser on the array under key "20" first and then a theme parser. Each parser
        // catches its own JSONException, so a sound failure does not stop the theme step.
        if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") ||
                MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") ||
                MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") ||
                MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
            // SouthAsia Region ke liye
            parseSouthAsiaSounds(res);
            parseSouthAsiaThemes(res);
        } else {
            // Baki sabhi countries ke liye
            parseOtherSounds(res);
            parseOtherThemes(res);
        }
    }



    /**
     * Handles the full-key response for the particle cache. It saves the load time and then,
     * unless the server message reports no change, prefixes the newTheme entries and every
     * category's themes with their base paths. It then writes per-category files, the newRelease
     * list, a category index and a searchlist. The five base paths and the message are read before
     * the message check, so a response lacking any of them ends in the outer catch with only the
     * load time saved.
     */
    public void saveThemeData(JSONObject resp, Context context) {
        try {

            // Saved first, so even a response that later fails to parse updates
            // pref_last_load_time_particle with the current epoch milliseconds.
            PrefsStore.forSlideshow(context).saveString("pref_last_load_time_particle", String.valueOf(System.currentTimeMillis()));
            DebugLog.logError("resMsg", resp.getString("message"));
            String bundle_path = resp.getString("bundle_path");
            String thumb_small_path = resp.getString("thumb_small_path");
            String category_path = resp.getString("category_path");
            String sound_path = resp.getString("sound_path");
            String thumb_big_path = resp.getString("thumb_big_path");

            // The comparison is exact and case-sensitive; any other message runs the full parse.
            // Both branches store "0" under pref_key_fource_call_api; they differ only in whether
            // the cache files are rewritten.
            if (resp.getString("message").equals("Not change in theme")) {
                PrefsStore.forSlideshow(context).saveString("pref_key_fource_call_api", "0");
            } else {
                PrefsStore.forSlideshow(context).saveString("pref_key_fource_call_api", "0");
                JSONArray data = resp.getJSONArray("data");
                JSONArray jsonArrayGridCategory = new JSONArray();
                JSONArray jsonArraySearch = new JSONArray();
                JSONArray jsonArrayNewRelease = new JSONArray();

                // newTheme must exist even when empty, since getJSONArray throws for a missing key
                // and the outer catch then skips every cache write.
                JSONArray newThemeStory = resp.getJSONArray("newTheme");

                // An empty newTheme array means no newRelease write at all in this method.
                if (newThemeStory.length() != 0) {
                    try {
                        for (int x = 0; x < newThemeStory.length(); x++) {
                            JSONObject Story = newThemeStory.getJSONObject(x);
                            String Thumnail_Small_new = Story.getString("Thumnail_Small");
                            String Theme_Bundle_new = Story.getString("Theme_Bundle");
                            String Theme_Info_new = Story.getString("Theme_Info");
                            String Thumnail_big = Story.getString("Thumnail_Big");
                            // Each relative name is joined to its base by plain concatenation, so
                            // the base must end with its own separator: a thumb_small_path of
                            // "thumbs/" and Thumnail_Small "a.png" give "thumbs/a.png". Theme_Info
                            // is prefixed with sound_path.
                            String thumbnailImage_small = thumb_small_path + Thumnail_Small_new;
                            String thumbnailImage_big = thumb_big_path + Thumnail_big;
                            String themeBundle = bundle_path + Theme_Bundle_new;
                            String themeInfo = sound_path + Theme_Info_new;
                            // The put calls overwrite the relative names on the very objects held
                            // by newThemeStory, so the array serialised below already carries the
                            // full paths.
                            Story.put("Thumnail_Small", thumbnailImage_small);
                            Story.put("Theme_Bundle", themeBundle);
                            Story.put("Theme_Info", themeInfo);
                            Story.put("Theme_Info", themeInfo);
                            Story.put("Thumnail_Big", thumbnailImage_big);

                            jsonArrayNewRelease.put(Story);
                        }
                        OfflineJsonCache.writeToParticleDir(newThemeStory.toString(), "newRelease");
                    } catch (JSONException e) {
                        // Rethrown unchecked, so a malformed newTheme entry escapes this method's
                        // JSONException catch and reaches the caller.
                        throw new RuntimeException(e);
                    }
                }
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsoobj = data.getJSONObject(i);
                    String id = jsoobj.getString("Id");
                    String cat_name = jsoobj.getString("Cat_Name");
                    // Category_image is optional; when it is absent the empty name is still
                    // appended, so the stored value is category_path alone.
                    String categoryImage = "";
                    try {
                        if (jsoobj.has("Category_image")) {
                            categoryImage = jsoobj.getString("Category_image");
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    // The count is optional and copied into the index only when present and
                    // non-empty, so index entries can lack the key.
                    String themes_total_count = "";
                    if (jsoobj.has("themes_total_count")) {
                        themes_total_count = jsoobj.getString("themes_total_count");
                    }

                    JSONObject jsonSlideshowCategory = new JSONObject();
                    jsonSlideshowCategory.put("Id", id);
                    jsonSlideshowCategory.put("Cat_Name", cat_name);
                    jsonSlideshowCategory.put("Category_image", category_path + categoryImage);
                    if (!themes_total_count.equals(""))
                        jsonSlideshowCategory.put("themes_total_count", themes_total_count);
                    jsonArrayGridCategory.put(jsonSlideshowCategory);
                    // Every category needs a themes array; a missing one ends the parse in the
                    // outer catch after earlier categories' files were already written.
                    JSONArray themes_array = jsoobj.getJSONArray("themes");

                    for (int j = 0; j < themes_array.length(); j++) {
                        JSONObject themes = themes_array.getJSONObject(j);


                        String thumbnailImage = themes.getString("Thumnail_Small");
                        String themeBundle = themes.getString("Theme_Bundle");
                        String themeInfo = themes.getString("Theme_Info");
                        String Thumnail_Big = themes.getString("Thumnail_Big");
                        String thumbnailImage1 = thumb_small_path + thumbnailImage;
                        String themeBundle1 = bundle_path + themeBundle;
                        String themeInfo1 = sound_path + themeInfo;
                        String thumbnailImage2 = thumb_big_path + Thumnail_Big;

                        // The edited objects stay inside themes_array, so the category file below
                        // and the searchlist hold the same full-path entries.
                        themes.put("Thumnail_Small", thumbnailImage1);
                        themes.put("Theme_Bundle", themeBundle1);
                        themes.put("Theme_Info", themeInfo1);
                        themes.put("Thumnail_Big", thumbnailImage2);
                        jsonArraySearch.put(themes);

                    }

                    // One file per category, named by Cat_Name and written as soon as that
                    // category is processed.
                    OfflineJsonCache.writeToParticleDir(themes_array.toString(), cat_name);
                }
                // The index and searchlist are written only after every category has parsed; a
                // failure partway leaves both unwritten while some category files are already new.
                OfflineJsonCache.saveParticleTabOfflineJson(jsonArrayGridCategory.toString());
                OfflineJsonCache.writeToParticleDir(jsonArraySearch.toString(), "searchlist");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Follows saveThemeData's particle-cache flow with two changes. A category whose
     * themes_total_count is missing, empty or "0" is dropped entirely: no index entry, no file and
     * no search entries. Themes flagged through isNewRealise are appended to the newTheme list,
     * which is written again at the end.
     */
    public void saveThemeDataFiltered(JSONObject resp, Context context) {
        try {
            // As in saveThemeData, the load time is stored before any field is validated.
            PrefsStore.forSlideshow(context).saveString("pref_last_load_time_particle", String.valueOf(System.currentTimeMillis()));
            String bundle_path = resp.getString("bundle_path");
            String thumb_small_path = resp.getString("thumb_small_path");
            String category_path = resp.getString("category_path");
            String sound_path = resp.getString("sound_path");
            String thumb_big_path = resp.getString("thumb_big_path");

            if (resp.getString("message").equals("Not change in theme")) {
                PrefsStore.forSlideshow(context).saveString("pref_key_fource_call_api", "0");
            } else {
                DebugLog.logError("saveParticleJsonUS", "try" + resp);
                PrefsStore.forSlideshow(context).saveString("pref_key_fource_call_api", "0");
                JSONArray data = resp.getJSONArray("data");

                JSONArray jsonArrayGridCategory = new JSONArray();
                JSONArray jsonArraySearch = new JSONArray();
                JSONArray jsonArrayNewRelease = new JSONArray();

                JSONArray newThemeStory = resp.getJSONArray("newTheme");
                DebugLog.logError("TotalTheme", "" + newThemeStory.toString());
                // This first write covers only the server's newTheme entries. The list is written
                // again after the category loop, once flagged themes are appended, and that later
                // write carries the fuller list.
                if (newThemeStory.length() != 0) {
                    try {
                        for (int x = 0; x < newThemeStory.length(); x++) {
                            JSONObject Story = newThemeStory.getJSONObject(x);
                            String Thumnail_Small_new = Story.getString("Thumnail_Small");
                            String Theme_Bundle_new = Story.getString("Theme_Bundle");
                            String Theme_Info_new = Story.getString("Theme_Info");
                            String Thumnail_big = Story.getString("Thumnail_Big");
                            String thumbnailImage_small = thumb_small_path + Thumnail_Small_new;
                            String thumbnailImage_big = thumb_big_path + Thumnail_big;
                            String themeBundle = bundle_path + Theme_Bundle_new;
                            String themeInfo = sound_path + Theme_Info_new;
                            Story.put("Thumnail_Small", thumbnailImage_small);
                            Story.put("Theme_Bundle", themeBundle);
                            Story.put("Theme_Info", themeInfo);
                            Story.put("Theme_Info", themeInfo);
                            Story.put("Thumnail_Big", thumbnailImage_big);
                            jsonArrayNewRelease.put(Story);
                        }
                        OfflineJsonCache.writeToParticleDir(newThemeStory.toString(), "newRelease");
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsoobj = data.getJSONObject(i);
                    String id = jsoobj.getString("Id");
                    String cat_name = jsoobj.getString("Cat_Name");
                    String categoryImage = "";
                    try {
                        if (jsoobj.has("Category_image")) {
                            categoryImage = jsoobj.getString("Category_image");
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    String themes_total_count = "";
                    if (jsoobj.has("themes_total_count")) {
                        themes_total_count = jsoobj.getString("themes_total_count");
                    }
                    DebugLog.logError("themes_total_count", "pR" + themes_total_count);
                    // A category with no count key reads as "" and is skipped just like one whose
                    // count is "0". A count such as "00" is kept, because the test is on the text.
                    if (!themes_total_count.equals("0") && !themes_total_count.equals("")) {
                        JSONObject jsonSlideshowCategory = new JSONObject();
                        jsonSlideshowCategory.put("Id", id);
                        jsonSlideshowCategory.put("Cat_Name", cat_name);
                        jsonSlideshowCategory.put("Category_image", category_path + categoryImage);
                        if (!themes_total_count.equals(""))
                            jsonSlideshowCategory.put("themes_total_count", themes_total_count);
                        jsonArrayGridCategory.put(jsonSlideshowCategory);
                        JSONArray themes_array = jsoobj.getJSONArray("themes");
                        DebugLog.logError("TotalTheme", "" + themes_array.toString());
                        for (int j = 0; j < themes_array.length(); j++) {
                            JSONObject themes = themes_array.getJSONObject(j);
                            String thumbnailImage = themes.getString("Thumnail_Small");
                            String themeBundle = themes.getString("Theme_Bundle");
                            String themeInfo = themes.getString("Theme_Info");
                            String Thumnail_Big = themes.getString("Thumnail_Big");
                            String thumbnailImage1 = thumb_small_path + thumbnailImage;
                            String themeBundle1 = bundle_path + themeBundle;
                            String themeInfo1 = sound_path + themeInfo;
                            String thumbnailImage2 = thumb_big_path + Thumnail_Big;
                            themes.put("Thumnail_Small", thumbnailImage1);
                            themes.put("Theme_Bundle", themeBundle1);
                            themes.put("Theme_Info", themeInfo1);
                            themes.put("Thumnail_Big", thumbnailImage2);
                            jsonArraySearch.put(themes);
                            // A theme joins newThemeStory when its isNewRealise text is anything
                            // other than exactly "false", such as "true" or "1". A missing key
                            // throws and is swallowed, which leaves the theme out. The appended
                            // object is the same instance already placed in the category and
                            // search arrays.
                            try {
                                String isNewRealise = themes.getString("isNewRealise");
                                if (!isNewRealise.equals("false"))
                                    newThemeStory.put(themes);
                            } catch (JSONException e) {
                            }
                        }
                        OfflineJsonCache.writeToParticleDir(themes_array.toString(), cat_name);
                    }
                }
                // Rewrites newRelease with the server entries plus any flagged themes; when both
                // are empty, no newRelease write happens in this method.
                if (newThemeStory.length() != 0)
                    OfflineJsonCache.writeToParticleDir(newThemeStory.toString(), "newRelease");
                OfflineJsonCache.saveParticleTabOfflineJson(jsonArrayGridCategory.toString());
                OfflineJsonCache.writeToParticleDir(jsonArraySearch.toString(), "searchlist");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the compact-key response. Base paths come from data.themes_path and categories from
     * the array under key "69" of data.themes. Each category yields an index entry (except one
     * named "New"), a file of rebuilt theme objects and entries in a combined searchlist. The
     * index goes to writeToSlideshowDir; category files and the searchlist go to
     * writeToTransactionDir.
     */
    public void parseSouthAsiaThemes(JSONObject responseJson) {
        try {

            JSONObject jsonRootObject = responseJson.getJSONObject("data");

            JSONObject pathObject = jsonRootObject.getJSONObject("themes_path");
            String thumbBigPath = pathObject.getString("thumb_big_path");
            String thumbSmallPath = pathObject.getString("thumb_small_path");

            JSONObject objectThemes = jsonRootObject.getJSONObject("themes");
            JSONArray jsonArrayWAStickerCategory = objectThemes.getJSONArray("69");

            JSONArray jsonArrayWASticker = new JSONArray();
            JSONArray jsonArraySearch = new JSONArray();

            for (int i = 0; i < jsonArrayWAStickerCategory.length(); i++) {
                JSONObject themeobj = jsonArrayWAStickerCategory.getJSONObject(i);
                String cName = themeobj.getString("cn");

                // The "New" category, matched without regard to case, gets no index entry; its
                // themes are still converted and land in the searchlist and in a file named
                // newRelease.
                if (!cName.equalsIgnoreCase("New")) {
                    String id = themeobj.getString("Id");
                    String themes_total_count = "";
                    if (themeobj.has("ttc")) {
                        themes_total_count = themeobj.getString("ttc");
                    }
                    JSONObject jsonObjectWACategory = new JSONObject();
                    jsonObjectWACategory.put("Id", id);
                    jsonObjectWACategory.put("Cat_Name", cName);
                    if (!themes_total_count.equals(""))
                        jsonObjectWACategory.put("themes_total_count", themes_total_count);
                    jsonArrayWASticker.put(jsonObjectWACategory);
                }

                JSONArray stickerArray = themeobj.getJSONArray("themes");
                JSONArray categoryArray = new JSONArray();

                for (int j = 0; j < stickerArray.length(); j++) {
                    JSONObject arrayobject = stickerArray.getJSONObject(j);
                    // Each theme is rebuilt into a fresh object with the compact keys renamed to
                    // the full names other methods write: ts becomes Thumnail_Small, tb becomes
                    // Thumnail_Big, ci becomes Cat_Id, av becomes App_Version, tn becomes
                    // Theme_Name, and so on through tl.
                    JSONObject jsonObjectWASticker = new JSONObject();

                    // ts and tb are required here, unlike in the sound parsers. A missing one ends
                    // the parse in the outer catch, and category files written before the failure
                    // remain.
                    String sName = arrayobject.getString("ts");
                    String tb = arrayobject.getString("tb");
                    String thumbnailImage = thumbSmallPath + sName;
                    String Thumnail_Big = thumbBigPath + tb;

                    jsonObjectWASticker.put("Thumnail_Small", thumbnailImage);
                    jsonObjectWASticker.put("Thumnail_Big", Thumnail_Big);
                    // Id and ci are read with getInt, which accepts numbers and numeric strings;
                    // any other value throws to the outer catch. The remaining fields are copied
                    // as text without prefixing, so Theme_Info keeps its raw value here.
                    jsonObjectWASticker.put("Id", arrayobject.getInt("Id"));
                    jsonObjectWASticker.put("Cat_Id", arrayobject.getInt("ci"));
                    jsonObjectWASticker.put("App_Version", arrayobject.getString("av"));
                    jsonObjectWASticker.put("Theme_Name", arrayobject.getString("tn"));
                    jsonObjectWASticker.put("Theme_Info", arrayobject.getString("ti"));
                    jsonObjectWASticker.put("GameobjectName", arrayobject.getString("g"));
                    jsonObjectWASticker.put("Is_Preimum", arrayobject.getString("ip"));
                    jsonObjectWASticker.put("Theme_Counter", arrayobject.getString("tc"));
                    jsonObjectWASticker.put("isNewRealise", arrayobject.getString("nr"));
                    jsonObjectWASticker.put("Theme_lang", arrayobject.getString("tl"));

                    jsonArraySearch.put(jsonObjectWASticker);
                    categoryArray.put(jsonObjectWASticker);
                }

                if (!cName.equalsIgnoreCase("New"))
                    OfflineJsonCache.writeToTransactionDir(categoryArray.toString(), cName);
                else
                    OfflineJsonCache.writeToTransactionDir(categoryArray.toString(), "newRelease");
            }

            // Written after the loop, so a failure in any category leaves the index and searchlist
            // unwritten while earlier category files stay written.
            OfflineJsonCache.writeToSlideshowDir(jsonArrayWASticker.toString());
            OfflineJsonCache.writeToTransactionDir(jsonArraySearch.toString(), "searchlist");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle API Response for Themes (Non-SouthAsia Regions)
     * Same as parseSouthAsiaThemes but with specific themes ID for other regions.
     */
    public void parseOtherThemes(JSONObject responseJson) {
        try {

            JSONObject jsonRootObject = responseJson.getJSONObject("data");

            JSONObject pathObject = jsonRootObject.getJSONObject("themes_path");
            String thumbBigPath = pathObject.getString("thumb_big_path");
            String thumbSmallPath = pathObject.getString("thumb_small_path");

            JSONObject objectThemes = jsonRootObject.getJSONObject("themes");
            // Only this array key differs from parseSouthAsiaThemes. The key mapping, the "New"
            // handling and the three write targets all match, so the two parsers stay in step only
            // when edited together.
            JSONArray jsonArrayWAStickerCategory = objectThemes.getJSONArray("82");

            JSONArray jsonArrayWASticker = new JSONArray();
            JSONArray jsonArraySearch = new JSONArray();

            for (int i = 0; i < jsonArrayWAStickerCategory.length(); i++) {
                JSONObject themeobj = jsonArrayWAStickerCategory.getJSONObject(i);
                String cName = themeobj.getString("cn");

                // Same case-insensitive "New" exclusion: such a category is absent from the index,
                // but its themes go to the searchlist and to the newRelease file.
                if (!cName.equalsIgnoreCase("New")) {
                    String id = themeobj.getString("Id");
                    String themes_total_count = "";
                    if (themeobj.has("ttc")) {
                        themes_total_count = themeobj.getString("ttc");
                    }
                    JSONObject jsonObjectWACategory = new JSONObject();
                    jsonObjectWACategory.put("Id", id);
                    jsonObjectWACategory.put("Cat_Name", cName);
                    if (!themes_total_count.equals(""))
                        jsonObjectWACategory.put("themes_total_count", themes_total_count);
                    jsonArrayWASticker.put(jsonObjectWACategory);
                }

                JSONArray stickerArray = themeobj.getJSONArray("themes");
                JSONArray categoryArray = new JSONArray();

                // Every source entry is copied into a new object, so this parser leaves the
                // response's own arrays unchanged.
                for (int j = 0; j < stickerArray.length(); j++) {
                    JSONObject arrayobject = stickerArray.getJSONObject(j);
                    JSONObject jsonObjectWASticker = new JSONObject();

                    String sName = arrayobject.getString("ts");
                    String tb = arrayobject.getString("tb");
                    String thumbnailImage = thumbSmallPath + sName;
                    String Thumnail_Big = thumbBigPath + tb;

                    jsonObjectWASticker.put("Thumnail_Small", thumbnailImage);
                    jsonObjectWASticker.put("Thumnail_Big", Thumnail_Big);
                    jsonObjectWASticker.put("Id", arrayobject.getInt("Id"));
                    jsonObjectWASticker.put("Cat_Id", arrayobject.getInt("ci"));
                    jsonObjectWASticker.put("App_Version", arrayobject.getString("av"));
                    jsonObjectWASticker.put("Theme_Name", arrayobject.getString("tn"));
                    jsonObjectWASticker.put("Theme_Info", arrayobject.getString("ti"));
                    jsonObjectWASticker.put("GameobjectName", arrayobject.getString("g"));
                    jsonObjectWASticker.put("Is_Preimum", arrayobject.getString("ip"));
                    jsonObjectWASticker.put("Theme_Counter", arrayobject.getString("tc"));
                    jsonObjectWASticker.put("isNewRealise", arrayobject.getString("nr"));
                    jsonObjectWASticker.put("Theme_lang", arrayobject.getString("tl"));

                    jsonArraySearch.put(jsonObjectWASticker);
                    categoryArray.put(jsonObjectWASticker);
                }

                if (!cName.equalsIgnoreCase("New"))
                    OfflineJsonCache.writeToTransactionDir(categoryArray.toString(), cName);
                else
                    OfflineJsonCache.writeToTransactionDir(categoryArray.toString(), "newRelease");
            }

            // Same ordering as the key-"69" parser: the index and searchlist are written only
            // after every category has parsed.
            OfflineJsonCache.writeToSlideshowDir(jsonArrayWASticker.toString());
            OfflineJsonCache.writeToTransactionDir(jsonArraySearch.toString(), "searchlist");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the sound section of the compact-key response: categories come from the array under
     * key "20" of data.themes, and all four base paths come from data.themes_path. Each category's
     * rebuilt themes go to writeToSlideshowDir under the category's own name. The category index
     * is collected across the loop and written once at the end.
     */
    public void parseSouthAsiaSounds(JSONObject responseJson) {
        try {

            JSONObject jsonRootObject = responseJson.getJSONObject("data");

            JSONObject pathObject = jsonRootObject.getJSONObject("themes_path");

            String bundlePath = pathObject.getString("bundle_path");
            String thumbBigPath = pathObject.getString("thumb_big_path");
            String thumb_small_path = pathObject.getString("thumb_small_path");

            String sound_path = pathObject.getString("sound_path");
            JSONObject objectThemes = jsonRootObject.getJSONObject("themes");

            JSONArray jsonArrayWAStickerCategory = objectThemes.getJSONArray("20");

            JSONArray jsonArrayWASticker = new JSONArray();
            JSONArray jsonArraySearch = new JSONArray();

            for (int i = 0; i < jsonArrayWAStickerCategory.length(); i++) {
                JSONObject themeobj = jsonArrayWAStickerCategory.getJSONObject(i);
                String cName = themeobj.getString("cn");


                // "NEW", in any case, is left out of the index only. Unlike the theme parsers, its
                // file keeps the category name rather than being saved as newRelease.
                if (!cName.equalsIgnoreCase("NEW")) {
                    String id = themeobj.getString("Id");
                    String themes_total_count = "";
                    if (themeobj.has("ttc")) {
                        themes_total_count = themeobj.getString("ttc");
                    }
                    JSONObject jsonObjectWACategory = new JSONObject();
                    jsonObjectWACategory.put("Id", id);
                    jsonObjectWACategory.put("Cat_Name", cName);
                    if (!themes_total_count.equals(""))
                        jsonObjectWACategory.put("themes_total_count", themes_total_count);
                    jsonArrayWASticker.put(jsonObjectWACategory);
                }

                JSONArray stickerArray = themeobj.getJSONArray("themes");
                JSONArray categoryArray = new JSONArray();

                for (int j = 0; j < stickerArray.length(); j++) {
                    JSONObject arrayobject = stickerArray.getJSONObject(j);
                    JSONObject jsonObjectWASticker = new JSONObject();

                    // The four file fields are optional. isNull is true for a missing key or a
                    // JSON null, and then the output object simply lacks that key. Each field has
                    // its own try, so a failure on one leaves the others set.
                    try {
                        if (!arrayobject.isNull("ts")) {
                            String sName = arrayobject.getString("ts");
                            String thumbnailImage = thumb_small_path + sName;
                            jsonObjectWASticker.put("Thumnail_Small", thumbnailImage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        if (!arrayobject.isNull("b")) {
                            String sName = arrayobject.getString("b");
                            String thumbnailImage = bundlePath + sName;
                            jsonObjectWASticker.put("Theme_Bundle", thumbnailImage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    try {
                        if (!arrayobject.isNull("tb")) {
                            String tb = arrayobject.getString("tb");
                            String Thumnail_Big = thumbBigPath + tb;
                            jsonObjectWASticker.put("Thumnail_Big", Thumnail_Big);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        // s becomes SoundFile with sound_path in front: "snd/" and "x.mp3" give
                        // "snd/x.mp3".
                        if (!arrayobject.isNull("s")) {
                            String s = arrayobject.getString("s");
                            jsonObjectWASticker.put("SoundFile", sound_path + s);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // Unlike the optional fields above, these keys are required; any missing one
                    // throws to the outer catch and ends the parse before the index is written.
                    jsonObjectWASticker.put("Id", arrayobject.getInt("Id"));
                    jsonObjectWASticker.put("Cat_Id", arrayobject.getInt("ci"));
                    jsonObjectWASticker.put("App_Version", arrayobject.getString("av"));
                    jsonObjectWASticker.put("Theme_Name", arrayobject.getString("tn"));
                    jsonObjectWASticker.put("Theme_Info", arrayobject.getString("ti"));
                    jsonObjectWASticker.put("GameobjectName", arrayobject.getString("g"));
                    jsonObjectWASticker.put("Is_Preimum", arrayobject.getString("ip"));
                    jsonObjectWASticker.put("Theme_Counter", arrayobject.getString("tc"));
                    jsonObjectWASticker.put("isNewRealise", arrayobject.getString("nr"));
                    jsonObjectWASticker.put("Theme_lang", arrayobject.getString("tl"));
                    // ss is copied under sound_size with its original JSON type, and is left out
                    // when absent.
                    if (arrayobject.has("ss"))
                        jsonObjectWASticker.put("sound_size", arrayobject.get("ss"));

                    jsonArraySearch.put(jsonObjectWASticker);
                    categoryArray.put(jsonObjectWASticker);
                }
                // Written per category inside the loop, so categories processed before a failure
                // keep their new files.
                OfflineJsonCache.writeToSlideshowDir(categoryArray.toString(), cName);
            }

            // The category index is written to the theme directory, after all per-category files.
            OfflineJsonCache.writeAllTabJson(jsonArrayWASticker.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle API Response for Sounds (Non-SouthAsia Regions)
     * Same as parseSouthAsiaSounds.
     */
    public void parseOtherSounds(JSONObject responseJson) {
        try {

            JSONObject jsonRootObject = responseJson.getJSONObject("data");

            JSONObject pathObject = jsonRootObject.getJSONObject("themes_path");

            String bundlePath = pathObject.getString("bundle_path");
            String thumbBigPath = pathObject.getString("thumb_big_path");
            String thumb_small_path = pathObject.getString("thumb_small_path");
            String sound_path = pathObject.getString("sound_path");

            JSONObject objectThemes = jsonRootObject.getJSONObject("themes");

            // Reads the same key "20" as parseSouthAsiaSounds, and the body matches it statement
            // for statement, so both regions produce the same sound cache from the same response.
            JSONArray jsonArrayWAStickerCategory = objectThemes.getJSONArray("20");

            JSONArray jsonArrayWASticker = new JSONArray();
            JSONArray jsonArraySearch = new JSONArray();

            for (int i = 0; i < jsonArrayWAStickerCategory.length(); i++) {
                JSONObject themeobj = jsonArrayWAStickerCategory.getJSONObject(i);
                String cName = themeobj.getString("cn");


                // As in parseSouthAsiaSounds, "NEW" is kept out of the index but still gets a file
                // under its own name.
                if (!cName.equalsIgnoreCase("NEW")) {
                    String id = themeobj.getString("Id");
                    String themes_total_count = "";
                    if (themeobj.has("ttc")) {
                        themes_total_count = themeobj.getString("ttc");
                    }
                    JSONObject jsonObjectWACategory = new JSONObject();
                    jsonObjectWACategory.put("Id", id);
                    jsonObjectWACategory.put("Cat_Name", cName);
                    if (!themes_total_count.equals(""))
                        jsonObjectWACategory.put("themes_total_count", themes_total_count);
                    jsonArrayWASticker.put(jsonObjectWACategory);
                }

                JSONArray stickerArray = themeobj.getJSONArray("themes");
                JSONArray categoryArray = new JSONArray();

                for (int j = 0; j < stickerArray.length(); j++) {
                    JSONObject arrayobject = stickerArray.getJSONObject(j);
                    JSONObject jsonObjectWASticker = new JSONObject();

                    // Optional file fields: a missing or null ts, b, tb or s leaves the matching
                    // output key absent instead of holding a bare base path.
                    try {
                        if (!arrayobject.isNull("ts")) {
                            String sName = arrayobject.getString("ts");
                            String thumbnailImage = thumb_small_path + sName;
                            jsonObjectWASticker.put("Thumnail_Small", thumbnailImage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        if (!arrayobject.isNull("b")) {
                            String sName = arrayobject.getString("b");
                            String thumbnailImage = bundlePath + sName;
                            jsonObjectWASticker.put("Theme_Bundle", thumbnailImage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    try {
                        if (!arrayobject.isNull("tb")) {
                            String tb = arrayobject.getString("tb");
                            String Thumnail_Big = thumbBigPath + tb;
                            jsonObjectWASticker.put("Thumnail_Big", Thumnail_Big);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        if (!arrayobject.isNull("s")) {
                            String s = arrayobject.getString("s");
                            jsonObjectWASticker.put("SoundFile", sound_path + s);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    jsonObjectWASticker.put("Id", arrayobject.getInt("Id"));
                    jsonObjectWASticker.put("Cat_Id", arrayobject.getInt("ci"));
                    jsonObjectWASticker.put("App_Version", arrayobject.getString("av"));
                    jsonObjectWASticker.put("Theme_Name", arrayobject.getString("tn"));
                    jsonObjectWASticker.put("Theme_Info", arrayobject.getString("ti"));
                    jsonObjectWASticker.put("GameobjectName", arrayobject.getString("g"));
                    jsonObjectWASticker.put("Is_Preimum", arrayobject.getString("ip"));
                    jsonObjectWASticker.put("Theme_Counter", arrayobject.getString("tc"));
                    jsonObjectWASticker.put("isNewRealise", arrayobject.getString("nr"));
                    jsonObjectWASticker.put("Theme_lang", arrayobject.getString("tl"));
                    if (arrayobject.has("ss"))
                        jsonObjectWASticker.put("sound_size", arrayobject.get("ss"));

                    jsonArraySearch.put(jsonObjectWASticker);
                    categoryArray.put(jsonObjectWASticker);
                }

                OfflineJsonCache.writeToSlideshowDir(categoryArray.toString(), cName);
            }

            // The index lists every category except "NEW" and is written only when every category
            // parsed.
            OfflineJsonCache.writeAllTabJson(jsonArrayWASticker.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a full-key sound-theme response. It records timestamps and clears
     * pref_key_first_load before anything is parsed. Unless the message reports no change, it then
     * prefixes newTheme and category entries and writes them through saveThemeCategoryJson,
     * saveGridCategoryJson and writeAllTabJson.
     */
    public void storeThemesWithTimestamp(JSONObject resp, Context context) {
        try {
            Long tsLong = System.currentTimeMillis();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(tsLong);
            // Formats the time in the default time zone and locale with a 24-hour clock and stores
            // the text in pref_key_timestamp; pref_last_load_time_song takes the raw epoch
            // milliseconds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateString = (sdf.format(cal.getTime()));
            PrefsStore.forSlideshow(context).saveString("pref_key_timestamp", dateString);
            PrefsStore.forSlideshow(context).saveString("pref_last_load_time_song", String.valueOf(System.currentTimeMillis()));
            // Cleared before the response is validated, so the first-load flag stays false even
            // when parsing fails below.
            PrefsStore.forSlideshow(context).putBoolean("pref_key_first_load", false);

            // Only three base paths are read, none for bundles or categories, so Theme_Bundle and
            // any category image stay as the server sent them.
            String thumb_big_path = resp.getString("thumb_big_path");
            String thumb_small_path = resp.getString("thumb_small_path");
            String sound_path = resp.getString("sound_path");

            if (resp.getString("message").equals("Not change in theme")) {
                PrefsStore.forSlideshow(context).saveString("pref_key_fource_call_api", "0");

            } else {
                PrefsStore.forSlideshow(context).saveString("pref_key_fource_call_api", "0");
                JSONArray data = resp.getJSONArray("data");
                DebugLog.logError("setNewJsonDataUS", "" + data);
                JSONArray jsonArrayGridSmallCategory = new JSONArray();

                JSONArray jsonArraySearch = new JSONArray();
                JSONArray newReleaseStory = resp.getJSONArray("newTheme");

                // Unlike saveThemeData, each newTheme entry here needs Thumnail_Big,
                // Thumnail_Small and SoundFile, and the list is written even when empty.
                for (int x = 0; x < newReleaseStory.length(); x++) {
                    JSONObject Story = newReleaseStory.getJSONObject(x);
                    String Thumnail_Big = Story.getString("Thumnail_Big");
                    String Thumnail_Small = Story.getString("Thumnail_Small");
                    // A missing SoundFile throws here to the outer catch, before the guarded read
                    // that follows can run.
                    String SoundFile = Story.getString("SoundFile");
                    try {
                        SoundFile = Story.getString("SoundFile");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String thumbnailImage_small = thumb_small_path + Thumnail_Small;
                    String thumbnailImage_big = thumb_big_path + Thumnail_Big;
                    String themeInfo = sound_path + SoundFile;
                    Story.put("Thumnail_Big", thumbnailImage_big);
                    Story.put("Thumnail_Small", thumbnailImage_small);
                    Story.put("SoundFile", themeInfo);
                }
                // The newRelease list goes through saveThemeCategoryJson, while category files and
                // the searchlist go through saveGridCategoryJson below.
                OfflineJsonCache.saveThemeCategoryJson(newReleaseStory.toString(), "newRelease");

                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsoobj = data.getJSONObject(i);
                    String id = jsoobj.getString("Id");
                    String cat_name = jsoobj.getString("Cat_Name");
                    String themes_total_count = "";
                    if (jsoobj.has("themes_total_count")) {
                        themes_total_count = jsoobj.getString("themes_total_count");
                    }
                    JSONObject jsonSlideshowCategory = new JSONObject();
                    jsonSlideshowCategory.put("Id", id);
                    jsonSlideshowCategory.put("Cat_Name", cat_name);
                    if (!themes_total_count.equals(""))
                        jsonSlideshowCategory.put("themes_total_count", themes_total_count);
                    jsonArrayGridSmallCategory.put(jsonSlideshowCategory);
                    JSONArray themes_array = jsoobj.getJSONArray("themes");
                    DebugLog.logError("TotalTheme", "" + themes_array.toString());
                    // Category themes get only Thumnail_Small and SoundFile prefixed; their
                    // Thumnail_Big stays relative, unlike the newTheme entries above.
                    for (int j = 0; j < themes_array.length(); j++) {
                        JSONObject themes = themes_array.getJSONObject(j);

                        String thumbnailImage = themes.getString("Thumnail_Small");
                        String soundFile = themes.getString("SoundFile");
                        String thumbnailImage1 = thumb_small_path + thumbnailImage;
                        String soundFile1 = sound_path + soundFile;

                        themes.put("Thumnail_Small", thumbnailImage1);
                        themes.put("SoundFile", soundFile1);
                        jsonArraySearch.put(themes);

                    }
                    OfflineJsonCache.saveGridCategoryJson(themes_array.toString(), cat_name);

                }
                // The index goes through writeAllTabJson, the same writer parseSouthAsiaSounds and
                // parseOtherSounds use for their index.
                OfflineJsonCache.writeAllTabJson(jsonArrayGridSmallCategory.toString());
                OfflineJsonCache.saveGridCategoryJson(jsonArraySearch.toString(), "searchlist");
            }

        } catch (JSONException e) {
            DebugLog.logError("RetrofitResponce", "Error.. " + e.getMessage());
            e.printStackTrace();
        }
    }




    /**
     * Handles a full-key response for the grid cache, with no message check and no change to
     * pref_key_fource_call_api. It records timestamps and normalises four file fields on every
     * newTheme and category theme. newRelease, category files and the searchlist go through
     * saveJsonToGridDir, and the index through writeAllGridTabJson. All five base paths must be
     * present, even though category_path is not applied to anything.
     */
    public void storeThemeResponse(JSONObject json, Context context) {
        try {

            String category_path = json.getString("category_path");
            String bundle_path = json.getString("bundle_path");
            String thumb_big_path = json.getString("thumb_big_path");
            String thumb_small_path = json.getString("thumb_small_path");
            String sound_path = json.getString("sound_path");
            DebugLog.logError("RetrofitResponce", json.toString());
            DebugLog.logDebug("ShowAdCount", "setNewJsonDataUS Call : ");

            Long tsLong = System.currentTimeMillis();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(tsLong);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateString = (sdf.format(cal.getTime()));
            DebugLog.logError("dateforrow", dateString + "");
            PrefsStore.forSlideshow(context).saveString("pref_key_timestamp", dateString);
            // This method sets pref_last_load_time, while the particle and song loaders set
            // suffixed keys, so each cache keeps its own load time.
            PrefsStore.forSlideshow(context).saveString("pref_last_load_time", String.valueOf(System.currentTimeMillis()));
            JSONArray data = json.getJSONArray("data");
            DebugLog.logError("setNewJsonDataUS", "" + data);


            JSONArray newTheme = json.getJSONArray("newTheme");

            for (int x = 0; x < newTheme.length(); x++) {
                JSONObject themes = newTheme.getJSONObject(x);
                // A null or missing field becomes "" instead of a bare base path: Theme_Bundle
                // "b.zip" with bundle_path "bundles/" gives "bundles/b.zip", and a JSON null gives
                // "".
                if (!themes.isNull("Theme_Bundle")){
                    String bundle = bundle_path + themes.getString("Theme_Bundle");
                    themes.put("Theme_Bundle", bundle);
                }else
                    themes.put("Theme_Bundle", "");
                if (!themes.isNull("Thumnail_Big")){
                    String Thumnail_Big = thumb_big_path + themes.getString("Thumnail_Big");
                    themes.put("Thumnail_Big", Thumnail_Big);
                }else
                    themes.put("Thumnail_Big", "");
                if (!themes.isNull("Thumnail_Small")){
                    String Thumnail_Small = thumb_small_path + themes.getString("Thumnail_Small");
                    themes.put("Thumnail_Small", Thumnail_Small);
                }else {
                    themes.put("Thumnail_Small", "");
                }
                if (!themes.isNull("SoundFile")){
                    String SoundFile = sound_path + themes.getString("SoundFile");
                    themes.put("SoundFile", SoundFile);
                }else
                    themes.put("SoundFile", "");
                // abc holds the parse time as a java.util.Date. When the array is serialised it
                // appears as that Date's toString text, not in the yyyy-MM-dd pattern used for the
                // preference.
                themes.put("abc", cal.getTime());

            }
            // newRelease is written before the category loop, so it survives a later failure in
            // data.
            OfflineJsonCache.saveJsonToGridDir(newTheme.toString(), "newRelease");

            JSONArray jsonArrayGridCategory = new JSONArray();
            JSONArray jsonArraySearch = new JSONArray();
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsoobj = data.getJSONObject(i);
                String id = jsoobj.getString("Id");
                String cat_name = jsoobj.getString("Cat_Name");
                String themes_total_count = "";
                if (jsoobj.has("themes_total_count")) {
                    themes_total_count = jsoobj.getString("themes_total_count");
                }
                JSONObject jsonSlideshowCategory = new JSONObject();
                jsonSlideshowCategory.put("Id", id);
                jsonSlideshowCategory.put("Cat_Name", cat_name);
                if (!themes_total_count.equals(""))
                    jsonSlideshowCategory.put("themes_total_count", themes_total_count);
                jsonArrayGridCategory.put(jsonSlideshowCategory);
                JSONArray themes_array = jsoobj.getJSONArray("themes");
                DebugLog.logError("TotalTheme", "" + themes_array.toString());
                // Category themes get the same four-field treatment as newTheme entries, but no
                // abc timestamp.
                for (int j = 0; j < themes_array.length(); j++) {
                    JSONObject themes = themes_array.getJSONObject(j);
                    if (!themes.isNull("Theme_Bundle")){
                        String bundle = bundle_path + themes.getString("Theme_Bundle");
                        themes.put("Theme_Bundle", bundle);
                    }else
                        themes.put("Theme_Bundle", "");
                    if (!themes.isNull("Thumnail_Big")){
                        String Thumnail_Big = thumb_big_path + themes.getString("Thumnail_Big");
                        themes.put("Thumnail_Big", Thumnail_Big);
                    }else
                        themes.put("Thumnail_Big", "");
                    if (!themes.isNull("Thumnail_Small")){
                        String Thumnail_Small = thumb_small_path + themes.getString("Thumnail_Small");
                        themes.put("Thumnail_Small", Thumnail_Small);
                    }else
                        themes.put("Thumnail_Small", "");
                    if (!themes.isNull("SoundFile")){
                        String SoundFile = sound_path + themes.getString("SoundFile");
                        themes.put("SoundFile", SoundFile);
                    }else
                        themes.put("SoundFile", "");

                    jsonArraySearch.put(themes);
                }
                // Category files and the search list go to the grid directory, where the grid screens
                // read them, and the category index goes to writeAllGridTabJson.
                OfflineJsonCache.saveJsonToGridDir(themes_array.toString(), cat_name);

            }

            OfflineJsonCache.writeAllGridTabJson(jsonArrayGridCategory.toString());
            OfflineJsonCache.saveJsonToGridDir(jsonArraySearch.toString(), "searchlist");
            DebugLog.logError("WhatsNewJson", jsonArraySearch.toString());


        } catch (JSONException e) {
            DebugLog.logError("RetrofitResponce", "Error.. " + e.getMessage());
            e.printStackTrace();

        }
    }


    /**
     * Handles a full-key response for the Mbit cache, with no preference writes and no message
     * check. Only Thumnail_Small and SoundFile are prefixed, both on newTheme entries and on each
     * category's themes.
     */
    public void storeNewReleaseThemes(JSONObject resp, Context context) {
        try {
            String thumb_small_path = resp.getString("thumb_small_path");
            String sound_path = resp.getString("sound_path");

            JSONArray newReleaseStory = resp.getJSONArray("newTheme");
            // Both arrays are read before any write, so a response lacking either leaves this
            // cache untouched.
            JSONArray data = resp.getJSONArray("data");
            for (int x = 0; x < newReleaseStory.length(); x++) {
                JSONObject Story = newReleaseStory.getJSONObject(x);
                String Thumnail_Small = Story.getString("Thumnail_Small");
                // Thumnail_Small and SoundFile are both required on newTheme entries; a missing
                // one throws to the outer catch before any file is written.
                String SoundFile = Story.getString("SoundFile");

                try {
                    SoundFile = Story.getString("SoundFile");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String thumbnailImage_small = thumb_small_path + Thumnail_Small;
                String themeInfo = sound_path + SoundFile;

                Story.put("Thumnail_Small", thumbnailImage_small);
                Story.put("SoundFile", themeInfo);
            }
            // Written even when newTheme is empty, in which case the saved text is "[]".
            OfflineJsonCache.saveThemeMbitJson(newReleaseStory.toString(), "newRelease");

            JSONArray jsonArrayGridBigCategory = new JSONArray();
            JSONArray jsonArraySearch = new JSONArray();

            for (int i = 0; i < data.length(); i++) {
                JSONObject jsoobj = data.getJSONObject(i);
                String id = jsoobj.getString("Id");
                String cat_name = jsoobj.getString("Cat_Name");
                String themes_total_count = "";
                if (jsoobj.has("themes_total_count")) {
                    themes_total_count = jsoobj.getString("themes_total_count");
                }

                JSONObject jsonSlideshowCategory = new JSONObject();
                jsonSlideshowCategory.put("Id", id);
                jsonSlideshowCategory.put("Cat_Name", cat_name);
                if (!themes_total_count.equals(""))
                    jsonSlideshowCategory.put("themes_total_count", themes_total_count);
                // Index entries carry Id, Cat_Name and, when present, the count; there is no image
                // field.
                jsonArrayGridBigCategory.put(jsonSlideshowCategory);
                JSONArray themes_array = jsoobj.getJSONArray("themes");
                for (int j = 0; j < themes_array.length(); j++) {
                    JSONObject themes = themes_array.getJSONObject(j);
                    String thumbnailImage = themes.getString("Thumnail_Small");
                    String soundFile = themes.getString("SoundFile");

                    String thumbnailImage1 = thumb_small_path + thumbnailImage;
                    String soundFile1 = sound_path + soundFile;

                    themes.put("Thumnail_Small", thumbnailImage1);
                    themes.put("SoundFile", soundFile1);
                    jsonArraySearch.put(themes);
                }
                OfflineJsonCache.saveThemeMbitJson(themes_array.toString(), cat_name);
            }
            OfflineJsonCache.writeAllMbitTabJson(jsonArrayGridBigCategory.toString());
            OfflineJsonCache.saveThemeMbitJson(jsonArraySearch.toString(), "searchlist");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a full-key response for the quotes cache with no preference writes and no message
     * check. Only the two thumbnail fields are normalised, with null or missing ones becoming "".
     * Each newTheme entry also gets an abc Date.
     */
    public void storeThemeListing(JSONObject resp, Context context) {

        try {
            String thumb_big_path = resp.getString("thumb_big_path");
            String thumb_small_path = resp.getString("thumb_small_path");
            Long tsLong = System.currentTimeMillis();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(tsLong);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            JSONArray data = resp.getJSONArray("data");
            JSONArray newTheme = resp.getJSONArray("newTheme");
            JSONArray jsonArrayGridSmallCategory = new JSONArray();
            JSONArray jsonArraySearch = new JSONArray();
            for (int x = 0; x < newTheme.length(); x++) {
                JSONObject Story = newTheme.getJSONObject(x);
                if (!Story.isNull("Thumnail_Big")){
                    String Thumnail_Big = thumb_big_path + Story.getString("Thumnail_Big");
                    Story.put("Thumnail_Big", Thumnail_Big);
                }else
                    Story.put("Thumnail_Big", "");
                if (!Story.isNull("Thumnail_Small")){
                    String Thumnail_Small = thumb_small_path + Story.getString("Thumnail_Small");
                    Story.put("Thumnail_Small", Thumnail_Small);
                } else
                    Story.put("Thumnail_Small", "");
                // The same abc Date as in storeThemeResponse, added only to newTheme entries and
                // not to category themes.
                Story.put("abc", cal.getTime());
            }
            OfflineJsonCache.writeToQuotesDir(newTheme.toString(), "newRelease");

            for (int i = 0; i < data.length(); i++) {
                JSONObject jsoobj = data.getJSONObject(i);
                String id = jsoobj.getString("Id");
                String cat_name = jsoobj.getString("Cat_Name");
                String themes_total_count = "";
                if (jsoobj.has("themes_total_count")) {
                    themes_total_count = jsoobj.getString("themes_total_count");
                }

                JSONObject jsonSlideshowCategory = new JSONObject();
                jsonSlideshowCategory.put("Id", id);
                jsonSlideshowCategory.put("Cat_Name", cat_name);
                if (!themes_total_count.equals(""))
                    jsonSlideshowCategory.put("themes_total_count", themes_total_count);
                jsonArrayGridSmallCategory.put(jsonSlideshowCategory);
                JSONArray themes_array = jsoobj.getJSONArray("themes");
                DebugLog.logError("TotalTheme", "" + themes_array.toString());
                for (int j = 0; j < themes_array.length(); j++) {
                    JSONObject themes = themes_array.getJSONObject(j);

                    if (!themes.isNull("Thumnail_Big")){
                        String Thumnail_Big = thumb_big_path + themes.getString("Thumnail_Big");
                        themes.put("Thumnail_Big", Thumnail_Big);
                    }else
                        themes.put("Thumnail_Big", "");
                    if (!themes.isNull("Thumnail_Small")){
                        String Thumnail_Small = thumb_small_path + themes.getString("Thumnail_Small");
                        themes.put("Thumnail_Small", Thumnail_Small);
                    }else
                        themes.put("Thumnail_Small", "");

                    jsonArraySearch.put(themes);
                }
                // Each category file is written inside the loop; the index and searchlist follow
                // only once every category has succeeded.
                OfflineJsonCache.writeToQuotesDir(themes_array.toString(), cat_name);
            }
            // The category index, the category files and the search list go to the quotes
            // directory, where the quotes screens read them.
            OfflineJsonCache.writeAllQuotesTabJson(jsonArrayGridSmallCategory.toString());
            OfflineJsonCache.writeToQuotesDir(jsonArraySearch.toString(), "searchlist");

        } catch (JSONException e) {
            DebugLog.logError("RetrofitResponce", "Error.. " + e.getMessage());

            e.printStackTrace();

        }
    }

    /**
     * Handles a full-key response for the photo-collage cache. Only Thumnail_Small is prefixed,
     * and it is required on every theme. The index holds just Id and Cat_Name, with no count.
     */
    public void storeCategoryThumbs(final JSONObject json, Context context) {

        try {
            String thumb_small_path = json.getString("thumb_small_path");

            JSONArray data = json.getJSONArray("data");

            JSONArray jsonArrayCategory = new JSONArray();
            JSONArray jsonArraySearch = new JSONArray();

            for (int i = 0; i < data.length(); i++) {
                JSONObject jsoobj = data.getJSONObject(i);
                String id = jsoobj.getString("Id");
                String cat_name = jsoobj.getString("Cat_Name");

                JSONObject jsonMainCategory = new JSONObject();
                jsonMainCategory.put("Id", id);
                jsonMainCategory.put("Cat_Name", cat_name);
                jsonArrayCategory.put(jsonMainCategory);
                JSONArray themes_array = jsoobj.getJSONArray("themes");

                for (int j = 0; j < themes_array.length(); j++) {
                    JSONObject themes = themes_array.getJSONObject(j);

                    String thumbnailImage = themes.getString("Thumnail_Small");

                    String thumbnailImage1 = thumb_small_path + thumbnailImage;

                    themes.put("Thumnail_Small", thumbnailImage1);
                    jsonArraySearch.put(themes);
                }

                // Runs inside the loop, so the searchlist is rewritten after each category with
                // the themes gathered so far: with categories of 2 and 3 themes it is written
                // first with 2 entries and then with 5. An empty data array never writes it, while
                // the index is still written as "[]".
                OfflineJsonCache.saveJsonPhotoCollageDir(jsonArraySearch.toString(), "searchlist");

                OfflineJsonCache.saveJsonPhotoCollageDir(themes_array.toString(), cat_name);

            }

            OfflineJsonCache.writeAllPhotoCollageTabJson(jsonArrayCategory.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles the full-key response for the photo-story cache. It publishes sound_path on
     * MyApplication, normalises each newTheme entry into a Trending file, and then handles each
     * category whose count is not "0". That yields a category file and a running searchlist, and
     * after the loop a randomlist and the category index.
     */
    public void storeTrendingThemes(JSONObject json, Context context) {

        try {
            String category_path = json.getString("category_path");
            String bundlePath = json.getString("bundle_path");
            String thumb_big_path = json.getString("thumb_big_path");
            String thumb_small_path = json.getString("thumb_small_path");
            String sound_path = json.getString("sound_path");
            // Set before any parsing, so the shared sound base URL changes even when the rest of
            // the response fails.
            MyApplication.getInstance().cdnSoundBaseUrl = sound_path;

            JSONArray newTheme = json.getJSONArray("newTheme");

            for (int i = 0; i < newTheme.length(); i++) {
                JSONObject themes = newTheme.getJSONObject(i);

                // An empty or missing Thumnail_Big becomes "", so a bare base path is never
                // stored.
                if (themes.has("Thumnail_Big")) {
                    if (!themes.getString("Thumnail_Big").equalsIgnoreCase("")) {
                        String Thumnail_Big = thumb_big_path + themes.getString("Thumnail_Big");
                        themes.put("Thumnail_Big", Thumnail_Big);
                    } else
                        themes.put("Thumnail_Big", "");
                } else
                    themes.put("Thumnail_Big", "");
                // App_Version is prefixed with sound_path, not a version base. Consumers read it
                // as a sound reference. When absent it is set to "", as in the data loop, so the
                // Theme_Info fallback below can always read it.
                if (themes.has("App_Version")) {
                    if (!themes.getString("App_Version").equalsIgnoreCase("")) {
                        String App_Version = sound_path + themes.getString("App_Version");
                        themes.put("App_Version", App_Version);
                    }
                } else
                    themes.put("App_Version", "");
                // The string is parsed as JSON with no local catch.
                if (themes.has("Theme_Info")) {
                    JSONObject o = new JSONObject(themes.getString("Theme_Info"));
                    // The fallback applies only when App_Version is empty after the step above. An
                    // entry with App_Version "", Theme_Info {"mbit_int_song":"s.mp3"} and
                    // sound_path "snd/" ends with App_Version "snd/s.mp3".
                    if (themes.getString("App_Version").equals("")) {
                        if (o.has("mbit_int_song")) {
                            String text = sound_path + o.getString("mbit_int_song");
                            themes.put("App_Version", text);
                        }
                    }
                }
                // Theme_Bundle is prefixed whenever the key exists, even when its value is empty,
                // and set to "" when absent or unreadable.
                try {
                    if (themes.has("Theme_Bundle")) {
                        themes.put("Theme_Bundle", bundlePath + themes.getString("Theme_Bundle"));
                    } else
                        themes.put("Theme_Bundle", "");
                } catch (JSONException e) {
                    themes.put("Theme_Bundle", "");
                    e.printStackTrace();
                }
                // Thumnail_Small is required with no guard; a missing one ends the method in the
                // outer catch before Trending is written.
                themes.put("Thumnail_Small", thumb_small_path + themes.getString("Thumnail_Small"));
            }

            OfflineJsonCache.savePhotoStoryJson(newTheme.toString(), "Trending");

            JSONArray data = json.getJSONArray("data");

            JSONArray jsonArrayCategory = new JSONArray();
            JSONArray jsonArraySearch = new JSONArray();
            JSONArray jsonArrayRandomList = new JSONArray();
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsoobj = data.getJSONObject(i);
                String id = jsoobj.getString("Id");
                String cat_name = jsoobj.getString("Cat_Name");
                String themes_total_count = "";
                if (jsoobj.has("themes_total_count")) {
                    // Only the exact text "0" skips a category, removing it from the index, the
                    // files and both lists. A missing count keeps the category without a count
                    // key.
                    if (!jsoobj.getString("themes_total_count").equals("0"))
                        themes_total_count = jsoobj.getString("themes_total_count");
                    else
                        continue;
                }

                JSONObject jsonMainCategory = new JSONObject();
                jsonMainCategory.put("Id", id);
                jsonMainCategory.put("Cat_Name", cat_name);
                try {
                    // Category_image is prefixed only when present and not null; otherwise the
                    // index entry has no Category_image key.
                    if (jsoobj.has("Category_image") && !jsoobj.isNull("Category_image")) {
                        String cat_image = category_path + jsoobj.getString("Category_image");
                        jsonMainCategory.put("Category_image", cat_image);
                    }
                } catch (JSONException e) {
                    jsonMainCategory.put("Category_image", "");
                    e.printStackTrace();
                }

                if (!themes_total_count.equals(""))
                    jsonMainCategory.put("themes_total_count", themes_total_count);
                jsonArrayCategory.put(jsonMainCategory);
                JSONArray themes_array = jsoobj.getJSONArray("themes");

                for (int j = 0; j < themes_array.length(); j++) {
                    JSONObject themes = themes_array.getJSONObject(j);

                    // The relative thumbnail is captured before any edit and prefixed at the end,
                    // so a missing Thumnail_Small fails before the theme is changed.
                    String thumbnailImage1 = themes.getString("Thumnail_Small");
                    if (themes.has("Thumnail_Big")) {

                        if (!themes.getString("Thumnail_Big").equalsIgnoreCase("")) {
                            String Thumnail_Big = thumb_big_path + themes.getString("Thumnail_Big");
                            themes.put("Thumnail_Big", Thumnail_Big);
                        } else
                            themes.put("Thumnail_Big", "");
                    } else
                        themes.put("Thumnail_Big", "");
                    if (themes.has("App_Version")) {
                        if (!themes.getString("App_Version").equalsIgnoreCase("")) {
                            String App_Version = sound_path + themes.getString("App_Version");
                            themes.put("App_Version", App_Version);
                        }
                    } else
                        themes.put("App_Version", "");
                    try {
                        if (themes.has("Theme_Bundle")) {
                            themes.put("Theme_Bundle", bundlePath + themes.getString("Theme_Bundle"));
                        } else
                            themes.put("Theme_Bundle", "");
                    } catch (JSONException e) {
                        themes.put("Theme_Bundle", "");
                        e.printStackTrace();
                    }
                    // Same App_Version fallback as for newTheme, run here after the bundle step. A
                    // Theme_Info that is not a JSON object throws to the outer catch and ends the
                    // whole method.
                    if (themes.has("Theme_Info")) {
                        JSONObject o = new JSONObject(themes.getString("Theme_Info"));
                        if (themes.getString("App_Version").equals("")) {
                            if (o.has("mbit_int_song")) {
                                String text = sound_path + o.getString("mbit_int_song");
                                themes.put("App_Version", text);
                            }
                        }
                    }

                    themes.put("Thumnail_Small", thumb_small_path + thumbnailImage1);
                    jsonArraySearch.put(themes);
                    // A theme joins randomlist unless its category name matches one of Reels, God,
                    // Festival, Islamic, Wish, Holiday or Christmas, in any case. Either way it
                    // still goes to the searchlist and to its category file.
                    if (!cat_name.equalsIgnoreCase("Reels")) {
                        if (!cat_name.equalsIgnoreCase("God")) {
                            if (!cat_name.equalsIgnoreCase("Festival")) {
                                if (!cat_name.equalsIgnoreCase("Islamic")) {
                                    if (!cat_name.equalsIgnoreCase("Wish")) {
                                        if (!cat_name.equalsIgnoreCase("Holiday") && !cat_name.equalsIgnoreCase("Christmas")) {
                                            jsonArrayRandomList.put(themes);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Rewritten for each category with the themes gathered so far, so the last call
                // holds every kept category's themes. themes_array, edited in place, gives the
                // category file its full paths.
                OfflineJsonCache.savePhotoStoryJson(jsonArraySearch.toString(), "searchlist");
                OfflineJsonCache.savePhotoStoryJson(themes_array.toString(), cat_name);
            }
            // randomlist and the index are written only after every category has parsed.
            OfflineJsonCache.savePhotoStoryJson(jsonArrayRandomList.toString(), "randomlist");
            OfflineJsonCache.writeAllPhotoStoryTabJson(jsonArrayCategory.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Variant of storeTrendingThemes for the same photo-story files. It keeps only category themes
     * whose Theme_Info JSON names a non-empty mbit_int_song, and takes App_Version from that song
     * rather than from an App_Version field. It does not set MyApplication's sound base URL.
     */
    public void storeTrendingThemesFiltered(JSONObject json, Context context) {
        try {
            String category_path = json.getString("category_path");
            String bundlePath = json.getString("bundle_path");
            String thumb_small_path = json.getString("thumb_small_path");
            String sound_path = json.getString("sound_path");
            String thumb_big_path = json.getString("thumb_big_path");

            JSONArray newTheme = json.getJSONArray("newTheme");

            for (int i = 0; i < newTheme.length(); i++) {
                JSONObject themes = newTheme.getJSONObject(i);
                // Thumnail_Small is optional for newTheme entries here; a missing one is logged
                // and left absent.
                try {

                    String Thumnail_Small = thumb_small_path + themes.getString("Thumnail_Small");
                    themes.put("Thumnail_Small", Thumnail_Small);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                if (themes.has("Thumnail_Big")){

                    if (!themes.getString("Thumnail_Big").equalsIgnoreCase("")){
                        String Thumnail_Big = thumb_big_path + themes.getString("Thumnail_Big");
                        themes.put("Thumnail_Big", Thumnail_Big);
                    }
                    else
                        themes.put("Thumnail_Big","");
                }
                else
                    themes.put("Thumnail_Big","");
                // For a newTheme entry, App_Version and the prefixed Theme_Bundle are set only
                // when the song is present and non-empty; otherwise the entry keeps its raw
                // fields. Errors parsing Theme_Info are swallowed, so such entries still reach the
                // Trending file.
                if (themes.has("Theme_Info")) {
                    try {
                        JSONObject o = new JSONObject(themes.getString("Theme_Info"));
                        if (o.has("mbit_int_song")) {
                            if (!o.getString("mbit_int_song").equalsIgnoreCase("")) {
                                String text = sound_path + o.getString("mbit_int_song");
                                themes.put("App_Version", text);
                                try {
                                    themes.put("Theme_Bundle", bundlePath + themes.getString("Theme_Bundle"));
                                } catch (JSONException e) {
                                    themes.put("Theme_Bundle", "");
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            }
            OfflineJsonCache.savePhotoStoryJson(newTheme.toString(), "Trending");

            JSONArray data = json.getJSONArray("data");

            JSONArray jsonArrayCategory = new JSONArray();
            JSONArray jsonArraySearch = new JSONArray();
            JSONArray jsonArrayRandomList = new JSONArray();
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsoobj = data.getJSONObject(i);
                String id = jsoobj.getString("Id");
                String cat_name = jsoobj.getString("Cat_Name");
                String themes_total_count = "";
                if (jsoobj.has("themes_total_count")) {
                    // Same exact-"0" rule as storeTrendingThemes: such a category is dropped from
                    // the index, files and lists.
                    if (!jsoobj.getString("themes_total_count").equals("0")) {
                        themes_total_count = jsoobj.getString("themes_total_count");
                    }
                    else
                        continue;
                }

                JSONObject jsonMainCategory = new JSONObject();
                jsonMainCategory.put("Id", id);
                jsonMainCategory.put("Cat_Name", cat_name);
                try {
                    if (jsoobj.has("Category_image")) {
                        if (!jsoobj.isNull("Category_image")) {
                            String cat_image = category_path + jsoobj.getString("Category_image");
                            jsonMainCategory.put("Category_image", cat_image);
                        }
                    }
                } catch (JSONException e) {
                    jsonMainCategory.put("Category_image", "");
                    e.printStackTrace();
                }
                if (!themes_total_count.equals(""))
                    jsonMainCategory.put("themes_total_count", themes_total_count);
                jsonArrayCategory.put(jsonMainCategory);
                JSONArray themes_array = jsoobj.getJSONArray("themes");
                DebugLog.logError("TotalTheme", themes_array.toString());

                // Filtered-out themes are left out of the searchlist and randomlist but stay in
                // themes_array unedited, so the category file written below mixes full-path
                // entries with raw ones.
                for (int j = 0; j < themes_array.length(); j++) {
                    JSONObject themes = themes_array.getJSONObject(j);
                    String thumbnailImage1 = themes.getString("Thumnail_Small");
                    // Only themes whose info carries a song are kept
                    if (themes.has("Theme_Info")) {
                        try {
                            JSONObject o = new JSONObject(themes.getString("Theme_Info"));
                            // A theme without the song key is logged and skipped. The log reads
                            // SoundName, and if that key is absent, the JSONException is caught
                            // below and also skips the theme.
                            if (!o.has("mbit_int_song")) {
                                DebugLog.logError("SSSSSSSSSS", " >>>> + " + themes.getString("SoundName"));
                                DebugLog.logError("SSSSSSSSSS", " >>>> + " + o);
                                continue;
                            }
                            // An empty song is skipped too. Song "s.mp3" with sound_path "snd/"
                            // sets App_Version to "snd/s.mp3", and the theme goes on to be kept.
                            if (o.getString("mbit_int_song").equalsIgnoreCase("")) {
                                continue;
                            }
                            String text = sound_path + o.getString("mbit_int_song");
                            themes.put("App_Version", text);
                        } catch (JSONException e) {
                            continue;
                        }
                        // Kept themes get Theme_Bundle prefixed, or "" if the key is missing.
                        try {
                            themes.put("Theme_Bundle", bundlePath + themes.getString("Theme_Bundle"));
                        } catch (JSONException e) {
                            themes.put("Theme_Bundle", "");
                            e.printStackTrace();
                        }
                        themes.put("Thumnail_Small", thumb_small_path + thumbnailImage1);
                        if (themes.has("Thumnail_Big")) {
                            if (!themes.getString("Thumnail_Big").equalsIgnoreCase("")) {
                                String Thumnail_Big = thumb_big_path + themes.getString("Thumnail_Big");
                                themes.put("Thumnail_Big", Thumnail_Big);
                            } else
                                themes.put("Thumnail_Big", "");
                        } else
                            themes.put("Thumnail_Big", "");
                        jsonArraySearch.put(themes);
                        if (!cat_name.equalsIgnoreCase("Reels")) {
                            if (!cat_name.equalsIgnoreCase("God")) {
                                if (!cat_name.equalsIgnoreCase("Festival")) {
                                    if (!cat_name.equalsIgnoreCase("Islamic")) {
                                        if (!cat_name.equalsIgnoreCase("Wish")) {
                                            if (!cat_name.equalsIgnoreCase("Holiday") && !cat_name.equalsIgnoreCase("Christmas")) {
                                                jsonArrayRandomList.put(themes);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Rewritten after each category with the themes kept so far, so the last write
                // holds them all.
                OfflineJsonCache.savePhotoStoryJson(jsonArraySearch.toString(), "searchlist");

                OfflineJsonCache.savePhotoStoryJson(themes_array.toString(), cat_name);
            }
            OfflineJsonCache.savePhotoStoryJson(jsonArrayRandomList.toString(), "randomlist");
            OfflineJsonCache.writeAllPhotoStoryTabJson(jsonArrayCategory.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a full-key response for the transaction directory. It prefixes Theme_Bundle and
     * Thumnail_Small on every category theme and writes one file per category. Both keys are
     * required on each theme, and no index or searchlist write happens in this method.
     */
    public void storeThemePaths(JSONObject json, Context context) {

        try {
            String bundle_path = json.getString("bundle_path");
            String thumb_small_path = json.getString("thumb_small_path");

            JSONArray data = json.getJSONArray("data");

            JSONArray jsonArrayWACategory = new JSONArray();
            JSONArray jsonArraySearch = new JSONArray();

            for (int i = 0; i < data.length(); i++) {
                JSONObject jsoobj = data.getJSONObject(i);
                String id = jsoobj.getString("Id");
                String cat_name = jsoobj.getString("Cat_Name");
                String themes_total_count = "";
                if (jsoobj.has("themes_total_count")) {
                    themes_total_count = jsoobj.getString("themes_total_count");
                }

                JSONObject jsonObjectWACategory = new JSONObject();
                jsonObjectWACategory.put("Id", id);
                jsonObjectWACategory.put("Cat_Name", cat_name);
                if (!themes_total_count.equals(""))
                    jsonObjectWACategory.put("themes_total_count", themes_total_count);
                jsonArrayWACategory.put(jsonObjectWACategory);

                JSONArray themes_array = jsoobj.getJSONArray("themes");
                DebugLog.logError("TotalTheme", themes_array.toString());
                for (int j = 0; j < themes_array.length(); j++) {
                    JSONObject themes = themes_array.getJSONObject(j);

                    String Theme_BundleImage = themes.getString("Theme_Bundle");
                    String thumbnailImage = themes.getString("Thumnail_Small");

                    String Theme_BundleImage1 = bundle_path + Theme_BundleImage;
                    String thumbnailImage1 = thumb_small_path + thumbnailImage;

                    themes.put("Theme_Bundle", Theme_BundleImage1);
                    themes.put("Thumnail_Small", thumbnailImage1);
                    jsonArraySearch.put(themes);

                }
                // Uses the same writeToTransactionDir target as the compact-key theme parsers,
                // keyed by Cat_Name.
                OfflineJsonCache.writeToTransactionDir(themes_array.toString(), cat_name);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
