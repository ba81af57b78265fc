/*
 * Binds each AdsData in the owner's list to one grid cell: it sets the app name and picks an icon
 * source for that ad. The list is held by reference, not copied, so getCount and getView always
 * reflect what the list holds when they are called.
 */
package com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.exit_adds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.R;

import java.util.ArrayList;

/**
 * The exit page's grid: one cell an ad, its app name under its icon.
 */
public class GridAdapter extends BaseAdapter {

    Context context;
    ArrayList<AdsData> adsDataArrayList;

    public GridAdapter(Context context, ArrayList<AdsData> adsDataArrayList, int type) {
        this.context = context;
        this.adsDataArrayList = adsDataArrayList;
    }

    @Override
    public int getCount() {
        return adsDataArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return adsDataArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id follows the position and not the ad when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the grid hands over no recycled cell. A recycled cell gets both its
        // name and its icon rebound below, so no content from an earlier ad remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.exit_adds_item, parent, false);
        }
        AdsData adsData = adsDataArrayList.get(position);
        ImageView icon = convertView.findViewById(R.id.adIcon);
        ((TextView) convertView.findViewById(R.id.adName)).setText(adsData.getAppName());

        // The icon saved on the phone comes first, then the server's; the built-in ads have neither.
        String iconPath = adsData.getPhonePathForAppIcon() != null
                ? adsData.getPhonePathForAppIcon() : adsData.getAppIconServerLink();
        // With a path, Glide shows the placeholder until the load finishes, and into() on a
        // recycled view replaces that view's earlier request. With no path, the placeholder is set
        // directly.
        if (iconPath != null) {
            Glide.with(context).load(iconPath).placeholder(R.drawable.ic_ad_placeholder).into(icon);
        } else {
            icon.setImageResource(R.drawable.ic_ad_placeholder);
        }
        return convertView;
    }
}
