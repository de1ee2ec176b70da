/*
 * Shows FilterOption entries as check boxes and uses each option's check flag as the selection
 * state. It is single-select by default, or multi-select when the three-argument constructor is
 * given true. Each click updates the flags in the shared data list, reports the clicked option to
 * the optional OnCheckedListener, then redraws the whole list so every box matches its flag.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.FilterOption;

import java.util.List;

/**
 * 筛选选项适配器
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {
    private List<FilterOption> data;
    private Context context;
    private LayoutInflater layoutInflater;
    private OnCheckedListener onCheckedListener;
    /**
     * false means single choice: at most one option's flag is set by clicks.
     */
    private boolean isMultity = false;

    public FilterAdapter(Context context, List<FilterOption> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * @param isMultity 是否多选，false为单选
     */
    public FilterAdapter(Context context, List<FilterOption> data, boolean isMultity) {
        this.context = context;
        this.data = data;
        this.isMultity = isMultity;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterAdapter.ViewHolder(layoutInflater.inflate(R.layout.item_filter, parent, false));
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final FilterOption filterOption = data.get(position);
        holder.cb_option.setText(filterOption.getName());
        // The box state comes from the model on every bind, so recycled boxes never keep a stale
        // check.
        holder.cb_option.setChecked(filterOption.isCheck());
        holder.cb_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMultity) {//多选
                    // The CheckBox has already toggled itself when the click arrives, so its new
                    // state is copied into the option.
                    boolean isChecked = holder.cb_option.isChecked();
                    filterOption.setCheck(isChecked);
                } else if (!filterOption.isCheck()) {//单选选中自己然后其他全部设置为false
                    for (FilterOption option : data) {
                        option.setCheck(false);
                    }
                    filterOption.setCheck(true);
                }
                // The listener is called on every click, including a single-mode click that
                // changed nothing.
                if (onCheckedListener != null)
                    onCheckedListener.itemChecked(filterOption);
                // A full refresh is needed because a single-mode click can change the flags of
                // other rows.
                notifyDataSetChanged();
            }
        });
    }


    public void setOnCheckedListener(OnCheckedListener onCheckedListener) {
        this.onCheckedListener = onCheckedListener;
    }

    public interface OnCheckedListener {
        void itemChecked(FilterOption filterOption);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox cb_option;

        public ViewHolder(View itemView) {
            super(itemView);
            cb_option = (CheckBox) itemView.findViewById(R.id.cb_option);
        }
    }
}
