/*
 * Keeps a list of installed packages whose names start with the host app's package name, treated
 * as themes, and reports changes to one callback. getmInstance creates the single instance and
 * registers it for package, storage, locale and configuration broadcasts; onReceive turns these
 * into UpdateLisenter tasks posted to one worker HandlerThread, so all changes to mThemeList run
 * one after another there. Each task updates mThemeList, drains its added, modified and removed
 * logs, and posts copies to the callback on the main looper. Setting a callback, a locale change
 * or a new configuration triggers a full rescan.
 */
package com.valdetra.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class ThemeManager extends BroadcastReceiver {

    /**
     * Runs one theme-list change on the worker thread: operate picks the kind of change and pkgs
     * holds the package names it applies to, with none needed for a full rescan.
     */
    class UpdateLisenter implements Runnable {
        public static final int OP_NOR = 0;
        public static final int OP_ADD = 1;
        public static final int OP_REMOVE = 2;
        public static final int OP_UPDATE = 3;
        public static final int OP_SEASH_ALL = 4;
        int operate = OP_NOR;
        String[] pkgs;

        public UpdateLisenter(int operate, String... pkg) {
            this.operate = operate;
            this.pkgs = pkg;
        }

        @Override
        public void run() {
            switch (operate) {
                case OP_NOR:
                    break;
                case OP_ADD:
                    for (String pkg : pkgs) {
                        // AppList.add skips a theme already in the list as judged by Theme's
                        // equals, so a repeated add for the same package changes nothing.
                        if (pkg.startsWith(theme_prefix)) {
                            // findThemeByPkg returns null for a package already gone; none is added.
                            Theme theme = findThemeByPkg(pkg);
                            if (theme != null) {
                                mThemeList.add(theme);
                            }
                        }
                    }
                    break;
                case OP_REMOVE:
                    for (String pkg : pkgs) {
                        if (pkg.startsWith(theme_prefix)) {
                            // The package is gone, so the theme is found by its package name.
                            Theme theme = new Theme();
                            theme.setPkgName(pkg);
                            mThemeList.remove(theme);
                        }
                    }
                    break;
                case OP_UPDATE:
                    for (String pkg : pkgs) {
                        if (pkg.startsWith(theme_prefix)) {
                            // findThemeByPkg gives null for a package that is gone; the list never
                            // holds null, so update then does nothing.
                            mThemeList.update(findThemeByPkg(pkg));
                        }
                    }
                    break;
                case OP_SEASH_ALL:
                    // clear also empties the three logs and updateData logs nothing, so the drain
                    // below finds no changes after a rescan; the full list goes out only through
                    // updateAddThemes.
                    mThemeList.clear();
                    mThemeList.updateData(getThemes(mContext));
                    if (mCallback != null) {
                        // Copied here because later tasks on the worker thread change the list
                        // while the main thread reads this snapshot.
                        final ArrayList<Theme> data = new ArrayList<Theme>(mThemeList.getData());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mCallback != null) {
                                    mCallback.updateAddThemes(data);
                                }
                            }
                        });
                    }
                    break;
            }

            ArrayList<Theme> addInfos = null;
            ArrayList<Theme> removeInfos = null;
            ArrayList<Theme> updateInfo = null;

            // Each log is copied and then cleared on the worker thread, so the next task starts
            // with empty logs and the posted lists never change under the callback.
            if (mThemeList.getAdded().size() > 0) {
                addInfos = new ArrayList<Theme>(mThemeList.getAdded());
                mThemeList.clearAdded();
            }
            if (mThemeList.getRemoved().size() > 0) {
                removeInfos = new ArrayList<Theme>(mThemeList.getRemoved());
                mThemeList.clearRemove();
            }
            if (mThemeList.getModified().size() > 0) {
                updateInfo = new ArrayList<Theme>(mThemeList.getModified());
                mThemeList.clearModify();
            }

            // Callbacks are posted in the order add, modify, remove, all on the main looper; one
            // cleared before its turn is skipped.
            if (mCallback != null) {
                if (addInfos != null && addInfos.size() > 0) {
                    final ArrayList<Theme> infos = new ArrayList<Theme>(addInfos);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallback != null) {
                                mCallback.updateAddThemes(infos);
                            }
                        }
                    });
                }

                if (updateInfo != null && updateInfo.size() > 0) {
                    final ArrayList<Theme> infos = new ArrayList<Theme>(updateInfo);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallback != null) {
                                mCallback.updateModifiedThemes(infos);
                            }
                        }
                    });
                }

                if (removeInfos != null && removeInfos.size() > 0) {
                    final ArrayList<Theme> infos = new ArrayList<Theme>(removeInfos);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallback != null) {
                                mCallback.updateRemoveThemes(infos);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Receives theme lists on the main looper; full rescans and additions both arrive through
     * updateAddThemes.
     */
    public interface ThemeCallback {
        void updateThemes(List<Theme> updateInfo);

        void updateAddThemes(List<Theme> addInfos);

        void updateModifiedThemes(List<Theme> updateInfo);

        void updateRemoveThemes(List<Theme> removeInfos);
    }

    PackageManager manager;
    ThemeCallback mCallback;
    Configuration preConfiguration;
    /**
     * Single worker thread whose looper runs every UpdateLisenter task in posting order.
     */
    HandlerThread work = new HandlerThread("work thread");
    Handler workHandler, mHandler;
    AppList<Theme> mThemeList;

    Context mContext;
    /**
     * Set to the app's own package name, so the app itself also matches: with prefix
     * com.example.app, both com.example.app and com.example.app.blue count as themes.
     */
    String theme_prefix = "";
    boolean isRegister = false;
    /**
     * Set once by getmInstance and never cleared here, so later calls get the same instance
     * whatever context they pass.
     */
    static ThemeManager mInstance;

    private ThemeManager(Context context) {
        mContext = context;
        // getLooper returns null for a thread that has not been started, so start comes before the
        // handler is built.
        work.start();

        theme_prefix = mContext.getPackageName();
        manager = mContext.getPackageManager();
        workHandler = new Handler(work.getLooper());
        mHandler = new Handler(Looper.getMainLooper());
        mThemeList = new AppList<Theme>();
    }

    void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        // This first registration, without a data scheme, receives the storage, locale and
        // configuration broadcasts.
        mContext.registerReceiver(this, filter);
        // Package broadcasts carry a package: URI, which only a filter with that scheme matches.
        filter = new IntentFilter(filter);
        filter.addDataScheme("package");
        mContext.registerReceiver(this, filter);
        isRegister = true;
    }

    /**
     * unregisterReceiver removes both registrations made by register; a failure is ignored and
     * isRegister is already false.
     */
    public void unregister() {
        if (isRegister) {
            isRegister = false;
            try {
                mContext.unregisterReceiver(this);
            } catch (Exception e) {
            }
        }
    }

    /**
     * A non-null callback triggers a full rescan, so it receives the whole list through
     * updateAddThemes; a null callback only stops deliveries.
     */
    public void setThemeCallback(ThemeCallback callback) {
        mCallback = callback;
        if (mCallback != null) {
            forceReload();
        }
    }


    /**
     * The first call's context is kept for package and resource lookups and for broadcast
     * registration.
     */
    public static ThemeManager getmInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ThemeManager(context);
            mInstance.register();
        }

        return mInstance;
    }

    /**
     * Uses the package manager taken at construction, as findThemeByPkg does.
     */
    public List<Theme> getThemes(Context context) {
        if (manager == null) {
            manager = context.getPackageManager();
        }

        // Scans every installed application and loads the icon and label of each match; the rescan
        // task calls this on the worker thread.
        List<ApplicationInfo> themeApps = manager.getInstalledApplications(0);
        List<Theme> themes = new ArrayList<Theme>();
        for (ApplicationInfo info : themeApps) {
            if (info.packageName.startsWith(theme_prefix)) {
                Theme theme = new Theme();

                theme.setIcon(info.loadIcon(manager));
                theme.setName(info.loadLabel(manager).toString());
                theme.setPkgName(info.packageName);

                themes.add(theme);
            }
        }

        return themes;
    }

    /**
     * Turns package, locale and configuration broadcasts into theme list updates
     * that run on the work thread.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // The three package actions share one path that reads the package name from the package:
        // URI.
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)
                | action.equals(Intent.ACTION_PACKAGE_CHANGED)
                | action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            String pkg = intent.getData().getSchemeSpecificPart();// 获取当前的包名
            // An upgrade arrives as PACKAGE_REMOVED and then PACKAGE_ADDED, both with
            // EXTRA_REPLACING true, so it becomes one OP_UPDATE and no removal.
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if (pkg == null || pkg.length() == 0) {
            } else {

                int op = UpdateLisenter.OP_NOR;
                if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {// 安装
                    op = replacing ? UpdateLisenter.OP_UPDATE : UpdateLisenter.OP_ADD;
                } else if (action.equals(Intent.ACTION_PACKAGE_CHANGED)) {// 变更
                    op = UpdateLisenter.OP_UPDATE;
                } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {// 卸载
                    op = (!replacing) ? UpdateLisenter.OP_REMOVE : UpdateLisenter.OP_NOR;
                }

                if (op != UpdateLisenter.OP_NOR) {
                    // Every non-empty package name is posted; the theme prefix is checked later in
                    // UpdateLisenter.run.
                    workHandler.post(new UpdateLisenter(op, pkg));
                }
            }
        } else if (action.equals(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE)) {// sd卡挂载
            // Packages on removable storage that appear or vanish come as a batch in
            // EXTRA_CHANGED_PACKAGE_LIST and are handled as adds or removes.
            String[] pkgList = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            workHandler.post(new UpdateLisenter(UpdateLisenter.OP_ADD, pkgList));
        } else if (action.equals(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE)) {// sd卡卸载
            String[] pkgList = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            workHandler.post(new UpdateLisenter(UpdateLisenter.OP_REMOVE, pkgList));
        } else if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {// 区域语言变化,可能影响应用列表labels，所以更新
            forceReload();
        } else if (action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
            Configuration config = mContext.getResources().getConfiguration();
            // Compares by value with a copy, since the resources keep updating one object.
            if (!config.equals(preConfiguration)) {
                preConfiguration = new Configuration(config);
                forceReload();
            }
        }
    }

    public void forceReload() {
        workHandler.post(new UpdateLisenter(UpdateLisenter.OP_SEASH_ALL));
    }

    /**
     * Builds a Theme from the installed package's icon and label, or returns null when the package
     * is not installed.
     */
    Theme findThemeByPkg(String pkg) {
        ApplicationInfo info = null;
        try {
            info = manager.getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            info = null;
        }

        Theme theme = null;
        if (info != null) {
            theme = new Theme();
            theme.icon = info.loadIcon(manager);
            theme.name = info.loadLabel(manager).toString();
            theme.pkgName = pkg;
        }
        return theme;
    }
}
