/*
 * Lists the user's car orders. Each row shows the order image from the server's uploads path, the
 * car name, colour, order number and a state label. The numeric state is mapped to one of four
 * labels, and any other value blanks the label. Clicks and long presses go to an optional listener
 * that must be set before rows are bound.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.Order;
import com.c1350353627.kdr.net.RetrofitManager;

import java.util.List;

/**
 * 我的订单列表适配器
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {
    private List<Order> data;
    private Context context;
    private LayoutInflater layoutInflater;
    private OnItemClickListener onItemClickListener;

    public OrderListAdapter(Context context, List<Order> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_order_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Order order = data.get(position);
        // The image URL is the base URL, then "public/uploads", then the stored path, so a path of
        // "/x.jpg" loads from base URL + "public/uploads/x.jpg".
        Glide.with(context).load(RetrofitManager.getInstance().getBASE_URL() + "public/uploads" + order.getOrder_img()).into(holder.iv_order_img);
        holder.tv_order_car_name.setText(order.getOrder_car_name());
        holder.tv_order_color.setText("颜色：" + order.getOrder_color());
        holder.tv_order_number.setText("订单编号：" + order.getOrder_number());
        //1已付定金 2待付尾款 3待提车 4已完成
        if (order.getOrder_state() == 1) {
            holder.tv_order_state.setText("已付定金");
        } else if (order.getOrder_state() == 2) {
            holder.tv_order_state.setText("待付尾款");
        } else if (order.getOrder_state() == 3) {
            holder.tv_order_state.setText("待提车");
        } else if (order.getOrder_state() == 4) {
            holder.tv_order_state.setText("已完成");
        } else {
            holder.tv_order_state.setText("");
        }
        // Handlers are attached only when a listener exists at bind time. Rows bound earlier keep
        // whatever handlers they had.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, so it matches the row's current
                    // place even after inserts or removals.
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(holder.itemView, pos);
                    // false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_order_img;
        TextView tv_order_car_name;
        TextView tv_order_color;
        TextView tv_order_number;
        TextView tv_order_state;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_order_img = (ImageView) itemView.findViewById(R.id.iv_order_img);
            tv_order_car_name = (TextView) itemView.findViewById(R.id.tv_order_car_name);
            tv_order_color = (TextView) itemView.findViewById(R.id.tv_order_color);
            tv_order_number = (TextView) itemView.findViewById(R.id.tv_order_number);
            tv_order_state = (TextView) itemView.findViewById(R.id.tv_order_state);
        }
    }
}
