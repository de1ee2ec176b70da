/*
 * Fills a GridView with up to ten brands, each cell showing an icon loaded by Glide from the base
 * URL plus "public" plus brand_icon, with the brand name under it. getItem and getItemId return
 * only placeholders, so click handlers must look brands up by position in the caller's list.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.Brand;
import com.c1350353627.kdr.net.RetrofitManager;

import java.util.List;

public class BrandRecommendAdapter extends BaseAdapter {

    private Context context;
    private List<Brand> data;
    private LayoutInflater layoutInflater;

    public BrandRecommendAdapter(Context context, List<Brand> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Caps the grid at ten cells, e.g. 14 brands give 10 cells and 3 brands give 3.
        return data.size() <= 10 ? data.size() : 10;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call; convertView is overwritten and never reused.
        convertView = layoutInflater.inflate(R.layout.item_brand_recommend, parent, false);
        Brand brand = data.get(position);
        ImageView image = convertView.findViewById(R.id.image);
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        Glide.with(context).load(RetrofitManager.getInstance().getBASE_URL()+"public"+brand.getBrand_icon()).into(image);
        tv_name.setText(brand.getBrand_name());
        return convertView;
    }
}
