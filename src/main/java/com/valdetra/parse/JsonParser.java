/*
 * Builds a page tree of UiItem objects from JSON text. The constructor parses the whole string and
 * captures the display scale once; getUiItemsOfPages walks the top-level "pages" array, and
 * getItem turns each object, and recursively each entry of its "views" array, into a UiItem. The
 * helpers read one key or array each and turn a missing or malformed value into null or
 * AppController.UNDEFINED instead of throwing, so one bad field does not stop the parse. Call
 * release only after getUiItemsOfPages, which dereferences mRoot.
 */
package com.valdetra.parse;

import android.util.SparseArray;

import com.valdetra.AppController;
import com.valdetra.utils.JLog;
import com.valdetra.utils.StrUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser implements Parser {
    /**
     * Root object of the parsed text; release sets it to null.
     */
    JSONObject mRoot;
    /**
     * Read once in the constructor, so every scaled value in one parse uses the same factor.
     */
    float scale = 1.0F;

    public JsonParser(String str) throws JSONException {
        mRoot = new JSONObject(str);
        scale = AppController.getScale();
    }

    @Override
    public HashMap<String, UiItem> getUiItemsOfPages() throws JSONException {
        JLog.logcatTime("getUiItemsOfPages parse == start");
        // getJSONArray throws JSONException when "pages" is absent or not an array, and that
        // exception reaches the caller; an empty array gives null, not an empty map.
        JSONArray pages = mRoot.getJSONArray("pages");
        if (pages == null)
            return null;
        final int len = pages.length();
        if (len == 0)
            return null;
        HashMap<String, UiItem> allPages = new HashMap<String, UiItem>();
        for (int i = 0; i < len; ++i) {
            JSONObject page = pages.getJSONObject(i);
            if (page == null)
                continue;
            UiItem item = getItem(page, i);
            if (item != null) {
                // Pages are keyed by name, so a page without a name aborts the whole parse.
                if (StrUtils.isEmpty(item.name)) {
                    throw new RuntimeException("page name can't be Null!");
                }
                // With duplicate names the first page wins and later ones are dropped.
                if (!allPages.containsKey(item.name)) {
                    JLog.e("page name == " + item.name);
                    allPages.put(item.name, item);
                }
            }
        }
        JLog.logcatTime("getUiItemsOfPages parse == end");
        return allPages;
    }

    /**
     * Copies each known key into a new UiItem, then recurses into "views"; i is not used, since
     * children are keyed by the caller's loop index.
     */
    private UiItem getItem(JSONObject item, int i) {
        String type = getStr(item, "type");
        String name = getStr(item, "name");
        UiItem ret = new UiItem();
        ret.setType(type);
        ret.setName(name);
        ret.setAction(getInt(item, "action"));
        ret.setFunctype(getInt(item, "functype"));
        ret.setPadding(getScaleValues(item, "padding"));
        ret.setGravity(getStr(item, "gravity"));
        ret.setExtra1(getInt(item, "extra1"));
        ret.setExtra2(getInt(item, "extra2"));
        ret.setDrawable(jsonToStrArray(item, "drawables"));
        ret.setExtraStrs(jsonToStrArray(item, "extras_str"));
        ret.setCmds(jsonToIntArray(item, "cmds"));
        ret.setExtras(jsonToIntArray(item, "extras"));
        ret.setColor(jsonToStrArray(item, "colors"));
        // Margins scale only positive entries, while padding scales all entries, so the UNDEFINED
        // marker and zero or negative offsets in "rect" stay as written.
        ret.setMargins(getScaleMargins(item, "rect"));

        ret.setText(getStr(item, "text"));
        // A missing textSize gives UNDEFINED * scale, which setTextSize ignores because it is not
        // positive, so the default of 18 stays.
        ret.setTextSize(getInt(item, "textSize") * scale);
        ret.setTextColor(getStr(item, "textColor"));
        ret.setVisible(getInt(item, "visible"));
        try {
            if (!item.has("views"))
                return ret;
            // Children go into a SparseArray keyed by their position j in "views".
            JSONArray views = item.getJSONArray("views");
            final int len = views == null ? 0 : views.length();
            if (len > 0) {
                SparseArray<UiItem> array = new SparseArray<UiItem>();
                for (int j = 0; j < len; ++j) {
                    // A view that is not an object makes getJSONObject throw; the catch below
                    // swallows it and setmUiItems is never reached, so the item keeps no children
                    // at all, not only the ones before the bad entry.
                    JSONObject view = views.getJSONObject(j);
                    if (view != null) {
                        UiItem item_ = getItem(view, j);
                        if (item_ != null) {
                            array.put(j, item_);
                        }
                    }
                }
                ret.setmUiItems(array);
            }
        } catch (JSONException e) {
        }
        return ret;
    }

    /**
     * Returns null for a missing key, an empty array, or any element that is not an int; in the
     * last case the catch discards the partly filled array.
     */
    public int[] jsonToIntArray(JSONObject item, String key) {
        int ints[] = null;
        try {
            if(!item.has(key)) return ints;
            JSONArray jints = item.getJSONArray(key);
            final int len = jints == null ? 0 : jints.length();
            if(len == 0) return ints;
            ints = new int[len];
            for (int i = 0; i < len; i++) {
                ints[i] = jints.getInt(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ints = null;
        }
        return ints;
    }

    /**
     * Scales every entry, zero and negatives included, rounding up: at scale 1.5, [3, 0, -1]
     * becomes [5, 0, -1], since ceil(4.5) is 5 and ceil(-1.5) is -1.
     */
    public int[] getScaleValues(JSONObject item, String key) {
        int index_padding[] = jsonToIntArray(item, key);
        if (index_padding == null)
            return null;
        for (int i = 0; i < index_padding.length; i++) {
            // An element that failed to parse still holds the UNDEFINED marker and gets scaled along
            // with the others.
            index_padding[i] = (int) Math.ceil(index_padding[i] * scale);
        }
        return index_padding;
    }

    /**
     * At scale 1.5 a rect of [10, 20, -1, 100] becomes [15, 30, -1, 150]: the -1 is left as
     * written.
     */
    public int[] getScaleMargins(JSONObject item, String key) {
        int index_padding[] = jsonToIntArray(item, key);
        if (index_padding == null)
            return null;
        for (int i = 0; i < index_padding.length; i++) {
            if (index_padding[i] > 0) {
                index_padding[i] = (int) Math.ceil(index_padding[i] * scale);
            }
        }
        return index_padding;
    }

    /**
     * Same rules as jsonToIntArray: null for a missing key, an empty array or any rejected
     * element.
     */
    public String[] jsonToStrArray(JSONObject item, String key) {
        String ints[] = null;
        try {
            if(!item.has(key)) return ints;
            JSONArray jints = item.getJSONArray(key);
            final int len = jints == null ? 0 : jints.length();
            if(len == 0) return ints;
            ints = new String[len];
            for (int i = 0; i < len; i++) {
                ints[i] = jints.getString(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ints = null;
        }
        return ints;
    }

    /**
     * A value getString rejects gives null; the exception is only printed.
     */
    public String getStr(JSONObject item, String key) {
        String ret = null;
        if (item.has(key)) {
            try {
                ret = item.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * A missing key and an unparsable value both yield UNDEFINED, so callers cannot tell them apart.
     */
    public int getInt(JSONObject item, String key) {
        // UNDEFINED marks a missing or invalid value
        int ret = AppController.UNDEFINED;
        if (item.has(key)) {
            try {
                ret = item.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public void release() {
        mRoot = null;
    }

}
