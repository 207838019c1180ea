package com.misavio.flowerphotoframes.json;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.misavio.flowerphotoframes.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rows of apps: icon, name, downloads and rating, and a button that opens the app's store page.
 */
public class AppListAdapter extends BaseAdapter {

    Context context;
    ArrayList<AppInfo> apps;

    public AppListAdapter(Context context, ArrayList<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Inflated with the parent for layout params but not attached, as an AdapterView
            // requires; a recycled row keeps its old texts until the lines below overwrite them.
            row = LayoutInflater.from(context).inflate(R.layout.app_row, parent, false);
        }
        final AppInfo app = apps.get(position);

        Picasso.with(context).load(app.getIconUrl()).into((ImageView) row.findViewById(R.id.app_icon));
        ((TextView) row.findViewById(R.id.app_name)).setText(app.getAppName());
        ((TextView) row.findViewById(R.id.app_downloads)).setText(app.getDownloads());
        ((TextView) row.findViewById(R.id.app_rating)).setText(app.getRating());

        // Set on every bind and replacing the listener of the row's previous app, so a recycled
        // row never opens the wrong package.
        row.findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(String.format("market://details?id=%1$s", app.getPackageName())));
                // The stored context need not be an Activity, and starting an activity from a
                // context that is not one needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        return row;
    }
}
