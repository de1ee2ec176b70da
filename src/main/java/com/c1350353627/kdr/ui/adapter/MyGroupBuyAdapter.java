/*
 * Lists the user's group-buy sign-ups. Each MyGroupbuy record holds the signer's name, phone and
 * sign-up time, plus a nested GroupBuy with the event's image, name, date range and address. When
 * the nested event is missing, its four views are cleared instead of left with a recycled row's
 * content. Click handlers are attached on every bind and check the listener when the tap happens,
 * so the listener can be set at any time.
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
import com.c1350353627.kdr.model.MyGroupbuy;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.utils.CommonUtils;

import java.util.List;

/**
 * 我的团购报名记录
 */
public class MyGroupBuyAdapter extends RecyclerView.Adapter<MyGroupBuyAdapter.ViewHolder> {
    private Context context;
    private List<MyGroupbuy> data;
    private LayoutInflater layoutInflater;
    private OnItemClickListener onItemClickListener;

    public MyGroupBuyAdapter(Context context, List<MyGroupbuy> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_my_groupbuy, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        MyGroupbuy myGroupbuy = data.get(position);
        // May be null, which is handled just below.
        GroupBuy groupBuy = myGroupbuy.getGroupbuy();
        if (groupBuy != null) {
            // Group-buy images are read under "public/uploads" on the server base URL, so the
            // stored path is expected to start with a slash.
            Glide.with(context).load(RetrofitManager.getInstance().getBASE_URL() + "public/uploads" + groupBuy.getGroupbuy_img()).into(holder.image);
            holder.tv_name.setText(groupBuy.getGroupbuy_name());
            // Both times are in seconds and are multiplied by 1000L to get milliseconds. They are
            // formatted as days and joined with "~", giving text of the form
            // yyyy-MM-dd~yyyy-MM-dd.
            holder.tv_time.setText(CommonUtils.getDateStr(groupBuy.getGroupbuy_begintime() * 1000L, "yyyy-MM-dd") + "~" + CommonUtils.getDateStr(groupBuy.getGroupbuy_time() * 1000L, "yyyy-MM-dd"));
            holder.tv_addr.setText(groupBuy.getGroupbuy_addr());
        } else {
            // Clearing every event field matters because holders are reused: without this, a row
            // with no event would show the previous row's image, name, dates and address.
            holder.image.setImageDrawable(null);
            holder.tv_name.setText("");
            holder.tv_time.setText("");
            holder.tv_addr.setText("");
        }
        // Name and phone are joined with one space and shown whether or not the event is present.
        holder.tv_people.setText(myGroupbuy.getPeople_name() + " " + myGroupbuy.getPeople_phone());
        // Sign-up time is in seconds like the event times, but it is shown down to the minute.
        holder.tv_createtime.setText("报名时间：" + CommonUtils.getDateStr(myGroupbuy.getCreatetime() * 1000L, "yyyy-MM-dd HH:mm"));
        // Unlike handlers that are only attached when a listener exists, these are always attached
        // and check the field on each tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                }
                // false leaves the long press unconsumed.
                return false;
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

        void onItemLongClick(View view, int pos);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView tv_name, tv_time, tv_addr, tv_people, tv_createtime;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_addr = itemView.findViewById(R.id.tv_addr);
            tv_people = itemView.findViewById(R.id.tv_people);
            tv_createtime = itemView.findViewById(R.id.tv_createtime);
        }
    }
}
