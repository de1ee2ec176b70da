/*
 * Shows cities grouped under headers. Each row is a map with a "title" String and a "list" of
 * City, and is drawn as the title above a grid filled by CityAdapter. Tapping a cell reports that
 * City object through OnItemClickListener.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.City;
import com.c1350353627.kdr.widgets.my.MyGridView;

import java.util.List;
import java.util.Map;

/***
 * 城市列表
 */
public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.ViewHolder> {

    private Context context;
    /**
     * Each entry needs a String under "title" and a List of City under "list", or the casts in
     * onBindViewHolder throw.
     */
    private List<Map<String, Object>> data;
    private LayoutInflater layoutInflater;
    private OnItemClickListener onItemClickListener;

    public CityListAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_city_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        Map<String, Object> map = data.get(i);
        String title = (String) map.get("title");
        final List<City> cities = (List<City>) map.get("list");

        viewHolder.tv_name.setText(title);
        // A new CityAdapter is created on each bind, so a recycled grid shows only this group's
        // cities.
        viewHolder.gridView.setAdapter(new CityAdapter(context, cities));
        viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The listener is read when the tap happens, so setting it after the rows are
                // bound still works.
                if (onItemClickListener != null) {
                    // The cell index indexes this row's own cities list; for example, tapping the
                    // third cell reports cities.get(2).
                    City city = cities.get(i);
                    onItemClickListener.onItemClick(city);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is one row per group, not one per city.
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        MyGridView gridView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            gridView = itemView.findViewById(R.id.gridView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(City city);
    }
}
