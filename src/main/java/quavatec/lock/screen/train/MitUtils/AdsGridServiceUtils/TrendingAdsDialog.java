/*
 * Shows a title-less dialog whose grid lists the items returned by GridAppItem.getItems(). Tapping
 * an item opens that app's store page through AdsNavigator. The grid wiring sits in a static
 * method taking any activity and grid, so another dialog's layout can reuse it unchanged.
 */
package quavatec.lock.screen.train.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import quavatec.lock.screen.train.MitUtils.AdsNavigator;
import quavatec.lock.screen.train.R;

/**
 * "Hot apps" dialog: the apps the grid loaders last published in GridAppItem, a tap opening the
 * store page.
 */
public class TrendingAdsDialog {
    Activity activity;

    public TrendingAdsDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_trending_ads);
        bindGrid(activity, (GridView) dialog.findViewById(R.id.grid_trending_ads));
        dialog.show();
    }

    /**
     * Fills the grid from GridAppItem.getItems(); OnBackAdsDialog shares it.
     */
    static void bindGrid(final Activity activity, GridView gridView) {
        // The list is read once per bind. The click listener indexes this same list object that
        // the adapter was given, so a tapped position maps to the item handed over at that index.
        final ArrayList<GridAppItem> items = GridAppItem.getItems();
        gridView.setAdapter(new GridAdapter(activity, R.layout.ads_griditem, items));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AdsNavigator.openAppInStore(activity, items.get(position).getPackageName());
            }
        });
    }
}
