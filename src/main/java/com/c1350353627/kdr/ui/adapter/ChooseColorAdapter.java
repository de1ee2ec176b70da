/*
 * A single-choice list of colour options. Each option is a map holding a "name" String and an
 * "isCheck" Boolean. The maps themselves are the selection state shared with the caller. Clicking
 * an unchecked option clears every flag, sets that option's flag, reports its name and redraws all
 * rows.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;

import java.util.List;
import java.util.Map;

public class ChooseColorAdapter extends RecyclerView.Adapter<ChooseColorAdapter.ViewHolder> {

    private Context context;
    /**
     * Every map needs a non-null Boolean under "isCheck"; unboxing a null value throws a
     * NullPointerException during the bind and the click.
     */
    private List<Map<String, Object>> data;
    private LayoutInflater layoutInflater;
    private OnCheckedListener onCheckedListener;

    public ChooseColorAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_choose_color, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        final Map<String, Object> map = data.get(i);
        viewHolder.cb_option.setText((String) map.get("name"));
        viewHolder.cb_option.setChecked((Boolean) map.get("isCheck"));
        viewHolder.cb_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the option that is already checked changes no flag and fires no
                // callback. The redraw still runs, so the CheckBox, which toggled itself off on
                // the click, is set back to checked.
                if (!(Boolean) map.get("isCheck")) {
                    for (Map<String, Object> tempMap : data) {
                        tempMap.put("isCheck", false);
                    }
                    map.put("isCheck", true);

                    if (onCheckedListener != null)
                        onCheckedListener.itemChecked((String) map.get("name"));
                }
                // Rebinding every row is what clears the check mark shown on the option that was
                // selected before.
                notifyDataSetChanged();
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        CheckBox cb_option;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cb_option = itemView.findViewById(R.id.cb_option);
        }
    }

    public void setOnCheckedListener(OnCheckedListener onCheckedListener) {
        this.onCheckedListener = onCheckedListener;
    }

    public interface OnCheckedListener {
        void itemChecked(String name);
    }
}
