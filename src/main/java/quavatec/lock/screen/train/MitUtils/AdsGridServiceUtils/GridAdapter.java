package quavatec.lock.screen.train.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import quavatec.lock.screen.train.R;

/**
 * Each row shows an icon loaded from its URL and the app name.
 */
public class GridAdapter extends ArrayAdapter<GridAppItem> {
    Context context;
    private int layoutResId;
    ArrayList<GridAppItem> items = new ArrayList<>();

    /**
     * context must be an Activity because getView casts it to get the inflater. items is the same
     * list the base adapter counts, so positions line up.
     */
    public GridAdapter(Context context, int resource, ArrayList<GridAppItem> items) {
        super(context, resource, items);
        this.layoutResId = resource;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if (convertView == null) {
            // Inflate the layout.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            // Set the ViewHolder. The ViewHolder will contain references to each of the subviews.
            holder = new ViewHolder();
            holder.icon = (NetworkImageView)row.findViewById(R.id.appicon);
            holder.name = (TextView)row.findViewById(R.id.txt_grid_appname);
            // Keeping the holder on the row lets recycled rows skip findViewById.
            row.setTag(holder);

        } else {
            // ViewHolder already set: use it. No need to re-inflate the layout, nor to call findViewById.
            holder = (ViewHolder)row.getTag();
        }
        GridAppItem item = items.get(position);
        // Every row shares one loader and one bitmap cache. Setting a new URL on a recycled row
        // replaces that row's earlier image request.
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        // setting image to network view.
        holder.icon.setImageUrl(item.getIconUrl(), imageLoader);
        // setting the item name.
        holder.name.setText(item.getAppName());

        return row;
    }

    private class ViewHolder {
        NetworkImageView icon;
        TextView name;
    }
}
