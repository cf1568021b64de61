/*
 * Builds the favourite app tiles. On the first call, shown by the "is_init_favorite" preference
 * still being true, it picks apps from the package groups and logs them. It then tops the list up
 * with other launcher apps, one slot short of maxCount, saves the list as favourites and clears
 * the flag. Later calls turn the saved favourites into tiles, up to maxCount. On both paths the
 * "favorite_app_add" key is skipped, so it never becomes an app tile.
 */
package com.fw.si.applock;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AppProvider implements AppProvider2 {

    private List<String>  installedPackages;
    private Context       context      =  SwipeManager.getInstance().context;
    private SwipyPrefs settings     =  SwipyPrefs.getInstance();
    /** The search suggester. */
    private LabeledIcon tileSource   =  SwipeManager.getInstance().searchSuggester;

    private int             type         = 1;
    private int             maxCount     = 9;

    public AppProvider(int type) {
        this.type = type;
        // Type 1 allows 9 favourites; any other type allows 10.
        maxCount = type != 1 ? 10 : 9;
    }

    @Override
    public final List<AppInfo> getApps() {
        String item;

        final List<AppInfo> appList = new ArrayList<AppInfo>();

        // 判断是否首次显示，true：是，false：否。
        boolean isFirstShow = settings.prefs.getBoolean("is_init_favorite", true);
        if (isFirstShow) {
            Logger.debug("AppProvider", "is First show");
            // 从对应分组中选取App
            List<String> initItems = pickInitialApps();

            String shortcutKeys = AppQueries.joinPackages(initItems);
            StatsLogger.logSwitch("ds_fambk", shortcutKeys);
            // 留出最后一个位置
            int remaining = maxCount - initItems.size() - 1;
            if (remaining > 0) {
                // 找出剩余的App列表
                List<String> ps = new ArrayList<String>(installedPackages);
                ps.removeAll(initItems);
                if (ps.size() <= remaining) {
                    initItems.addAll(ps);
                } else {
                    for (int i = 0; i < remaining; i++) {
                        // Takes the entry a quarter of the way into the remaining list. Example:
                        // 20 left picks index 5, then 19 left picks index 4, and so on.
                        final int index = ps.size() >> 2;
                        initItems.add(ps.get(index));
                        ps.remove(index);
                    }
                }
            }
            // 转换成图标显示出来
            for (int i = 0; i < maxCount - 1; i++) {
                if (i < initItems.size()) {
                    item = initItems.get(i);
                    if (!"favorite_app_add".equals(item)) {
                        appList.add(new AppShortcutItem(context, item, type));
                    }
                }
            }
            // 将是否已经生成的标志置为false
            settings.prefs.edit()
                    .putBoolean("is_init_favorite", false).apply();
            settings.saveFavorites(initItems);
        } else {
            Logger.debug("AppProvider", "get history datas");
            // 不是第一次显示，则依旧获取历史数据
            List<String> favList = settings.getFavorites();
            // Saved entries past maxCount are ignored.
            for (int i = 0; i < maxCount; ++i) {
                if (i < favList.size()) {
                    item = favList.get(i);
                    if (!"favorite_app_add".equals(item)) {
                        appList.add(new AppShortcutItem(context, item, type));
                    }
                }
            }
        }
        return appList;
    }

    /**
     * Walks the groups under single-letter keys "a", "b", "c", … and stops at the first missing
     * key, so a gap ends the walk. Group "b" gives up to three installed apps and every other
     * group gives one. Picks follow group order and skip input-method packages.
     */
    public final List<String> pickInitialApps() {
        final List<String> initApps = new ArrayList<>();
        installedPackages = AppQueries.getLauncherPackages(context);
        installedPackages.removeAll(AppQueries.getInputMethodPackages(context));

        HashMap<String, List<String>> groups = PackageGroups.getPackageGroups();
        char key = 'a';

        List<String> group;
        int gpSize;
        String packageName;

        do {
            // Adding "" turns the char into a one-letter key string.
            group = groups.get(key + "");
            if (group == null) break;
            gpSize = group.size();
            if (key != 'b') {
                // one app per group
                for (int i = 0; i < gpSize; i++) {
                    packageName = group.get(i);
                    if (installedPackages.contains(packageName)) {
                        initApps.add(packageName);
                        break;
                    }
                }
            } else {
                // up to three apps from group 'b'
                int count = 0;
                for (int i = 0; i < gpSize; i++) {
                    packageName = group.get(i);
                    if (installedPackages.contains(packageName)) {
                        initApps.add(packageName);
                        count++;
                        if (count >= 3) {
                            break;
                        }
                    }
                }
            }
            // Moves to the next letter.
            key++;
        } while (true);
        return initApps;
    }
}
