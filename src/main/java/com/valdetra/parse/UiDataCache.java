/*
 * Caches parsed layout files by file name and keeps one current file whose pages serve lookups.
 * loadUi reads a file through JResources, parses it with XmlParser or JsonParser according to
 * config.parseMode, caches the page map and makes it current; findItem can also reach pages of any
 * file loaded earlier. A failed parse is cached as null, so the next loadUi of that name tries
 * again.
 */
package com.valdetra.parse;

import android.content.Context;

import com.valdetra.AppController;
import com.valdetra.theme.JResources;
import com.valdetra.utils.FileUtils;
import com.valdetra.utils.JLog;
import com.valdetra.utils.StrUtils;

import java.io.IOException;
import java.util.HashMap;

public class UiDataCache {
    HashMap<String, UiItem> mPages;
    /**
     * A null or empty entry counts as not loaded, and loadUi reads that file again.
     */
    HashMap<String, HashMap<String, UiItem>> mCacheOfUi = new HashMap<String, HashMap<String, UiItem>>();
    Context mContext;
    AppController config;
    /**
     * Starts empty, so findItem with an empty file name uses mPages.
     */
    String mCurr = "";

    public UiDataCache(Context c, AppController app) {
        config = app;
        mContext = c.getApplicationContext();
    }

    public UiDataCache loadUi(JResources res, String uiFileName) {
        JLog.e("loadUi ui file name : " + uiFileName);
        if (StrUtils.isEmpty(uiFileName))
            return this;
        HashMap<String, UiItem> map = mCacheOfUi.get(uiFileName);
        if (map == null || map.size() == 0) {
            try {
                String ui = FileUtils.readStrFromStream(res.open(uiFileName));

                // XML_UI_PARSE reads XML, any other mode reads JSON
                Parser parser = (config.parseMode == AppController.XML_UI_PARSE) ? new XmlParser(
                        ui) : new JsonParser(ui);
                map = parser.getUiItemsOfPages();
                parser.release();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            JLog.e("loadui finish put ui file name : " + uiFileName);
            // map is still null here if reading or parsing threw, and mPages becomes null below.
            mCacheOfUi.put(uiFileName, map);
        }
        mCurr = uiFileName;
        mPages = map;
        return this;
    }

    public int getItemCount() {
        return mPages == null ? 0 : mPages.size();
    }

    public UiItem getUiItemAt(String name) {
        return (mPages == null || mPages.size() == 0) ? null : mPages.get(name);
    }

    public UiItem findItem(String uifile, String name) {
        JLog.e("uifile == " + uifile +"   name : " + name);
        HashMap<String, UiItem> targetPages = null;
        // Other files are only looked up in the cache, never loaded here, so a file loadUi has not
        // read yet gives null.
        if (!StrUtils.isEmpty(uifile) && !StrUtils.isEquals(uifile, mCurr)) {
            targetPages = mCacheOfUi == null ? null : mCacheOfUi.get(uifile);
            JLog.e("findItem 02 uifile == " + uifile +"   name : " + name + " map = " + targetPages);
        }else{
            JLog.e("findItem 01 uifile == " + uifile +"   name : " + name);
            targetPages = mPages;
        }
        return targetPages != null ? targetPages.get(name) : null;
    }

    public String getmCurr() {
        return mCurr;
    }

    public void check() {
        if (mPages == null) {
            JLog.e("===== No Ui data!!");
        } else {
            for (String key : mPages.keySet()) {
                JLog.e("has page name == " + key);
            }
        }
    }

    /**
     * mPages is the same map object as the current cache entry, so clearing it empties that map;
     * mCurr is not reset.
     */
    public void release() {
        if (mCacheOfUi != null) {
            mCacheOfUi.clear();
        }
        if (mPages != null) {
            mPages.clear();
        }
    }
}
