/*
 * Builds a title-less dialog from dlg_on_back_ads each time show is called, fills its grid through
 * TrendingAdsDialog.bindGrid, and wires the two buttons. Exit closes both the dialog and the
 * activity given to the constructor; Cancel closes only the dialog.
 */
package quavatec.lock.screen.train.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import quavatec.lock.screen.train.R;

/**
 * Exit dialog: the published grid apps, Exit (finishes the activity) and Cancel.
 */
public class OnBackAdsDialog {
    Activity activity;

    public OnBackAdsDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_on_back_ads);
        TrendingAdsDialog.bindGrid(activity, (GridView) dialog.findViewById(R.id.grid_exit_ads));
        TextView exitButton = (TextView) dialog.findViewById(R.id.btn_dlg_exit);
        TextView cancelButton = (TextView) dialog.findViewById(R.id.btn_dlg_cancel);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first so its window does not outlive the activity being
                // finished.
                dialog.dismiss();
                activity.finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
