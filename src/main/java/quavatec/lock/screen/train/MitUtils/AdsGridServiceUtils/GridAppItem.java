/*
 * Plain holder for one ad entry's name, package and icon URL, with a static list that the loaders
 * point at the list they fill, so other code can read the latest ads through getItems without
 * holding a loader.
 */
package quavatec.lock.screen.train.MitUtils.AdsGridServiceUtils;

import java.util.ArrayList;

public class GridAppItem {
    String appName = "";
    String packageName = "";
    String iconUrl = "";

    /**
     * Starts as its own empty list until a loader's first successful parse replaces it.
     */
    public static ArrayList<GridAppItem> items = new ArrayList<>();

    public static ArrayList<GridAppItem> getItems() {
        return items;
    }

    public static void setItems(ArrayList<GridAppItem> items) {
        GridAppItem.items = items;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
