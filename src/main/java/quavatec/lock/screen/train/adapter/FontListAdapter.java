/*
 * When a row is bound, turns its asset path into a display name and a Typeface, applied to the
 * stock single-line list row.
 */
package quavatec.lock.screen.train.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * One row per font asset path; each row shows the font's file name written in that font.
 */
public class FontListAdapter extends ArrayAdapter<String> {

    public FontListAdapter(Context context, String[] fonts) {
        super(context, android.R.layout.simple_list_item_1, fonts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        String font = getItem(position);
        // Strips the folders and the last extension, so "fonts/a.ttf" becomes "a". A path with no
        // slash keeps its full name, because lastIndexOf gives -1 and the cut starts at 0.
        String name = font.substring(font.lastIndexOf('/') + 1);
        row.setText(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        // A new Typeface is created from the asset every time a row is bound.
        row.setTypeface(Typeface.createFromAsset(getContext().getAssets(), font));
        return row;
    }
}
