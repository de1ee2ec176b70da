/*
 * Lists group-buy offers. Each row loads the offer image with Glide under the server's
 * public/uploads path and shows the name, the start and end dates, and a sign-up line built from
 * two counts. A tap on a row goes to an optional OnItemClickListener with the row's layout
 * position; there is no long-press handling.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.GroupBuy;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.utils.CommonUtils;

import java.util.List;

/**
 * 团购列表
 */
public class GroupBuyAdapter extends RecyclerView.Adapter<GroupBuyAdapter.ViewHolder> {
    private Context context;
    private List<GroupBuy> data;
    private LayoutInflater layoutInflater;
    private OnItemClickListener onItemClickListener;

    public GroupBuyAdapter(Context context, List<GroupBuy> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_group_buy, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        GroupBuy groupBuy = data.get(position);
        Glide.with(context).load(RetrofitManager.getInstance().getBASE_URL() + "public/uploads" + groupBuy.getGroupbuy_img()).into(holder.image);
        holder.tv_name.setText(groupBuy.getGroupbuy_name());
        // Both timestamps are seconds turned into milliseconds with 1000L, so the multiplication
        // is done in long. The text reads start date, a tilde, then end date, in the shape
        // yyyy-MM-dd~yyyy-MM-dd.
        holder.tv_time.setText(CommonUtils.getDateStr(groupBuy.getGroupbuy_begintime() * 1000L, "yyyy-MM-dd") + "~" + CommonUtils.getDateStr(groupBuy.getGroupbuy_time() * 1000L, "yyyy-MM-dd"));
        // getGroupbuy_num fills the signed-up count and getGroupbuy_people fills the remaining
        // count. For example, 8 and 2 read 已报名8人，还差2人.
        holder.tv_num.setText("已报名" + groupBuy.getGroupbuy_num() + "人，还差" + groupBuy.getGroupbuy_people() + "人");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at tap time, so it may be registered after rows are
                // bound.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView tv_name, tv_time, tv_num;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_num = itemView.findViewById(R.id.tv_num);
        }
    }
}
