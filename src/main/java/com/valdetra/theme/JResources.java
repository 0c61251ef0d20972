/*
 * Looks up resources by name in a theme package first and falls back to the host app's own
 * resources. The constructor builds a context for the theme package; when StrUtils.isEmpty accepts
 * the theme name or the package is not found, both lookups use the app's own resources. The
 * getters catch lookup failures and return a fallback instead: the key, a caller default, null, 0,
 * black or AppController.UNDEFINED. Drawables are cached by name and handed out as new instances.
 */
package com.valdetra.theme;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.valdetra.AppController;
import com.valdetra.utils.JLog;
import com.valdetra.utils.StrUtils;

import java.io.InputStream;
import java.util.HashMap;

public class JResources {
    String pkg, themePkg;
    Context original, mContext;
    Resources res, theme;
    HashMap<String, Drawable> mHashMap = new HashMap<String, Drawable>();

    public JResources(Context context, String theme) {
        // Takes the application context, so the instance does not keep the passed context.
        original = context.getApplicationContext();
        mContext = original;
        res = mContext.getResources();
        pkg = mContext.getPackageName();
        if (!StrUtils.isEmpty(theme)) {
            try {
                mContext = mContext.createPackageContext(theme, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                mContext = original;
            }
        }
        // When no theme context was created, theme and res are the same Resources and themePkg
        // equals pkg, so each lookup below queries the app package twice.
        this.theme = mContext.getResources();
        themePkg = mContext.getPackageName();
    }

    public JResources(Context context) {
        this(context, null);
    }

    public String getString(String name) {
        if (StrUtils.isEmpty(name)) {
            return "";
        }
        // falls back to the key itself when no string resource is found
        String str = name;
        int id;
        try {
            id = theme.getIdentifier(name, "string", themePkg);
            // getIdentifier returns 0 for an unknown name, which moves the lookup on to the app
            // package.
            if (id != 0) {
                str = theme.getString(id);
                return str;
            }
        } catch (Exception e) {
        }

        try {
            // Falls back to the app's own package; any exception leaves str as the key.
            id = res.getIdentifier(name, "string", pkg);
            str = res.getString(id);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Returns def when neither package has the bool; for an unknown name getIdentifier gives 0,
     * getBoolean(0) throws, and that is caught.
     */
    public boolean getBoolean(String name, boolean def) {
        int id;
        try {
            id = theme.getIdentifier(name, "bool", themePkg);
            if (id != 0) {
                def = theme.getBoolean(id);
                return def;
            }
        } catch (Exception e) {
        }

        try {
            id = res.getIdentifier(name, "bool", pkg);
            def = res.getBoolean(id);
        } catch (Exception e) {
        }
        return def;
    }

    public Drawable getDrawable(String name) {
        JLog.e("drawable", "--------------- " + name);
        if (mHashMap.containsKey(name)) {
            Drawable mDrawable = mHashMap.get(name);
            if (mDrawable != null) {
                // Each caller gets a new Drawable from the cached constant state, so bounds or
                // alpha set by one caller do not reach another.
                mDrawable = mDrawable.getConstantState().newDrawable();
                JLog.e("drawable", "--------------- " + name);
                return mDrawable;
            }
        }

        Drawable d = null;
        int id;

        try {
            id = theme.getIdentifier(name, "drawable", themePkg);
            if (id != 0) {
                d = theme.getDrawable(id);
            }
        } catch (Exception e) {
        }

        if (d == null) {
            try {
                id = res.getIdentifier(name, "drawable", pkg);
                if (id != 0) {
                    d = res.getDrawable(id);
                }
            } catch (Exception e) {
            }
        }

        if (d != null) {
            // Caches the loaded drawable itself, which is never handed out; only release empties
            // the cache, so a name resolves the same way for the life of the instance.
            mHashMap.put(name, d);
            return d.getConstantState().newDrawable();
        }
        return null;
    }

    public float getDimension(String name) {
        int id;
        try {
            id = theme.getIdentifier(name, "dimen", themePkg);
            if (id != 0) {
                return theme.getDimension(id);
            }
        } catch (Exception e) {
        }

        // Callers get AppController.UNDEFINED when the dimension exists in neither package; found
        // values are in pixels, as getDimension converts them.
        float def = AppController.UNDEFINED;
        try {
            id = res.getIdentifier(name, "dimen", pkg);
            def = res.getDimension(id);
        } catch (Exception e) {
        }
        return def;
    }

    public int getColor(String name) {
        int def = Color.BLACK;
        try {
            // A literal color such as #80FF0000 is parsed directly; a name such as accent makes
            // parseColor throw and is then looked up as a color resource, with black if both
            // lookups fail.
            def = Color.parseColor(name);
        } catch (Exception e) {
            int id;
            try {
                id = theme.getIdentifier(name, "color", themePkg);
                if (id != 0) {
                    return theme.getColor(id);
                }
            } catch (Exception ex) {
            }

            try {
                id = res.getIdentifier(name, "color", pkg);
                def = res.getColor(id);
            } catch (Exception ex) {
            }
        }
        return def;
    }

    /**
     * The returned stream is the caller's to close; null when neither package has the raw
     * resource.
     */
    public InputStream open(String name) {
        int id;
        try {
            id = theme.getIdentifier(name, "raw", themePkg);
            if (id != 0) {
                return theme.openRawResource(id);
            }
        } catch (Exception e) {
        }

        InputStream is = null;
        try {
            id = res.getIdentifier(name, "raw", pkg);
            is = res.openRawResource(id);
        } catch (Exception e) {
        }
        return is;
    }

    /**
     * Returns an id from the theme package when it has the name, otherwise from the app package,
     * or 0; the caller cannot tell which package the id came from.
     */
    public int getResourceId(String name, String type) {
        int id = 0;
        try {
            id = theme.getIdentifier(name, type, themePkg);
        } catch (Exception e) {
        }

        if (id <= 0) {
            try {
                id = res.getIdentifier(name, type, pkg);
            } catch (Exception e) {
            }
        }

        return id;
    }

    public Typeface getTypeface(String path) {
        Typeface tf = null;
        try {
            // Fonts are read from the theme package's assets first; createFromAsset throws for a
            // missing asset, and that is caught so the app's own assets are tried next.
            tf = Typeface.createFromAsset(mContext.getAssets(), path);
        } catch (Exception e) {
            e.printStackTrace();
            tf = null;
        }

        // The second try is skipped when no theme context exists, since both contexts would be the
        // same.
        if (tf == null && mContext != original) {
            try {
                tf = Typeface.createFromAsset(original.getAssets(), path);
            } catch (Exception e) {
                e.printStackTrace();
                tf = null;
            }
        }

        return tf;
    }

    public ColorStateList getColorStateList(String name) {
        // The id from getResourceId is tried against the theme resources first and the app
        // resources second; null when no id is found.
        int id = getResourceId(name, "color");
        if (id > 0) {
            ColorStateList list = null;
            try {
                list = theme.getColorStateList(id);
            } catch (Exception e) {
            }

            if (list == null) {
                try {
                    list = res.getColorStateList(id);
                } catch (Exception e) {
                }
            }
            return list;
        }

        return null;
    }

    public int getInteger(String name, int def) {
        int id = 0;
        try {
            id = theme.getIdentifier(name, "integer", themePkg);
            if (id != 0) {
                def = theme.getInteger(id);
                return def;
            }
        } catch (Exception e) {
        }

        try {
            id = res.getIdentifier(name, "integer", pkg);
            def = res.getInteger(id);
        } catch (Exception e) {
        }

        return def;
    }

    public int[] getIntArray(String name) {
        int id;
        try {
            id = theme.getIdentifier(name, "array", themePkg);
            if (id != 0) {
                return theme.getIntArray(id);
            }
        } catch (Exception e) {
        }

        int[] array = null;
        try {
            id = res.getIdentifier(name, "array", pkg);
            array = res.getIntArray(id);
        } catch (Exception e) {
        }
        return array;
    }

    public String[] getStringArray(String name) {
        int id;
        try {
            id = theme.getIdentifier(name, "array", themePkg);
            if (id != 0) {
                return theme.getStringArray(id);
            }
        } catch (Exception e) {
        }

        String[] array = null;
        try {
            id = res.getIdentifier(name, "array", pkg);
            array = res.getStringArray(id);
        } catch (Exception e) {
        }
        return array;
    }


    /**
     * Empties and then drops the drawable cache; getDrawable reads the cache first, so it is not
     * called after this.
     */
    public void release() {
        if (mHashMap != null && mHashMap.size() > 0) {
            mHashMap.clear();
        }
        mHashMap = null;
    }

    /**
     * Only the app's own package is searched here, never the theme package; 0 when the id name is
     * unknown.
     */
    public int getViewid(String name) {
        int id = 0;
        try {
            id = res.getIdentifier(name, "id", pkg);
        } catch (Exception e) {
        }
        return id;
    }
}
