/*
 * Lists cars for a shop share image. Each row shows the car's main image, model name, actual price
 * and two colour names. Image paths arrive in two shapes, and onBindViewHolder normalises the
 * second shape before joining it to the base URL for Glide.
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
import com.c1350353627.kdr.model.Product;
import com.c1350353627.kdr.net.RetrofitManager;

import java.util.List;

/**
 * 店铺分享图里的车辆列表适配器
 */
public class ShareCarAdapter extends RecyclerView.Adapter<ShareCarAdapter.ViewHolder> {
    private List<Product> data;
    private Context context;
    private LayoutInflater layoutInflater;

    public ShareCarAdapter(Context context, List<Product> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_share_car, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Product product = data.get(position);
        String image = product.getMain_img();
        // A path starting with "/public" is used as it is. Any other value is treated as
        // array-like text: ["\/a\/b.jpg"] loses its quotes, brackets and backslashes, becomes
        // /a/b.jpg, and then public/uploads/a/b.jpg.
        if (!image.startsWith("/public")) {
            // 处理图片url
            image = image.replace("\"", "");
            image = image.replace("[", "");
            image = image.replace("]", "");
            image = image.replace("\\", "");
            image = "public/uploads" + image;
        }
        Glide.with(context).load(RetrofitManager.getInstance().getBASE_URL() + image).into(holder.image);
        holder.tv_name.setText(product.getCartype_name());
        // Only the exact string "0.00" shows the no-price text. Any other value gets the 万 unit,
        // so "12.80" shows as 12.80万.
        holder.tv_money.setText(product.getCartype_actual().equals("0.00") ? "暂无" : product.getCartype_actual() + "万");
        // getColor must hold at least two entries in its first group, each with a first element.
        // They are shown as first/second.
        holder.tv_color.setText("颜色： " + product.getColor()[0][0][0] + "/" + product.getColor()[0][1][0]);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView tv_name;
        TextView tv_money;
        TextView tv_color;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_color = itemView.findViewById(R.id.tv_color);
        }
    }
}
