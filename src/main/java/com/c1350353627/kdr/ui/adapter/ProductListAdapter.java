/*
 * Binds a list of Product records to RecyclerView rows in one of three layouts: grid, list or
 * simple. The layout is picked by one adapter-wide type field, not per item. getItemViewType
 * reports that field for every position, and onCreateViewHolder inflates the matching layout into
 * a holder subclass. onBindViewHolder branches on the same field to cast the holder and fill its
 * views. Because both steps read the shared field, a call to setType must be followed by a full
 * data-set refresh so the existing holders are recreated. Tapping any row opens
 * ProductDetailActivity for that row's product.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.model.Product;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.ui.activity.ProductDetailActivity;
import com.c1350353627.kdr.utils.CommonUtils;
import com.c1350353627.kdr.widgets.my.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> {
    /**
     * These view-type constants are also the values getItemViewType reports, so the three must
     * stay distinct.
     */
    public static final int TYPE_GRID = 0;
    public static final int TYPE_LIST = 1;
    public static final int TYPE_SIMPLE = 2;

    /**
     * Rows use the list layout until setType is called.
     */
    private int type = TYPE_LIST;

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The caller's list is held by reference and read live by getItemCount and binding, so callers
     * who change it must notify the adapter.
     */
    private List<Product> data;

    public ProductListAdapter(Context context, List<Product> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * This only stores the value and sends no notification, so rows already on screen keep their
     * old holders until the caller refreshes.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Every position reports the same type, so RecyclerView only ever has one holder kind in use
     * at a time.
     */
    @Override
    public int getItemViewType(int position) {
        return type;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The layout is inflated with attachToRoot false, which leaves adding the view to
     * RecyclerView.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_GRID) {
            return new GridViewHolder(layoutInflater.inflate(R.layout.item_product_grid, parent, false));
        } else if (viewType == TYPE_LIST) {
            return new ListViewHolder(layoutInflater.inflate(R.layout.item_product_list, parent, false));
        } else if (viewType == TYPE_SIMPLE) {
            return new SimpleViewHolder(layoutInflater.inflate(R.layout.item_product_simple, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The product is captured as final so the click listener below opens the product bound
        // now, even after the holder is reused for another row.
        final Product product = data.get(position);
        // Branching reads the adapter field rather than the holder's class, so each cast below
        // holds only while type still equals the type the holder was created with.
        if (type == TYPE_GRID) {
            String image = product.getMain_img();
            // Paths that already start with /public are used as they are. Any other path is
            // treated as a quoted, bracketed value such as ["\/img\/a.jpg"]: the replacements
            // reduce it to /img/a.jpg, and the prefix turns it into public/uploads/img/a.jpg
            // before it is appended to BASE_URL.
            if (!image.startsWith("/public")) {
                // 处理图片url
                image = image.replace("\"", "");
                image = image.replace("[", "");
                image = image.replace("]", "");
                image = image.replace("\\", "");
                image = "public/uploads" + image;
            }
            Glide.with(context)
                    .load(RetrofitManager.getInstance().getBASE_URL() + image)
                    .into(((GridViewHolder) holder).image);
            ((GridViewHolder) holder).tv_name.setText(product.getCartype_name());
            // The summary is built in the order year, freight, location, delivery, and empty parts
            // are skipped. Only the parts after year get a leading space, so with no year, freight
            // A and location B the text is " A B".
            String lable_str = "";
            if (!TextUtils.isEmpty(product.getCartype_year())) {
                lable_str = lable_str + product.getCartype_year();
            }
            if (!TextUtils.isEmpty(product.getCartype_freight())) {
                lable_str = lable_str + " " + product.getCartype_freight();
            }
            if (!TextUtils.isEmpty(product.getCartype_location())) {
                lable_str = lable_str + " " + product.getCartype_location();
            }
            if (!TextUtils.isEmpty(product.getCartype_delivery())) {
                lable_str = lable_str + " " + product.getCartype_delivery();
            }
            ((GridViewHolder) holder).tv_lable.setText(lable_str);
            ((GridViewHolder) holder).tv_color.setText("颜色：" + product.getColor()[0][0][0] + "/" + product.getColor()[0][1][0]);
        } else if (type == TYPE_LIST) {
            ((ListViewHolder) holder).tv_name.setText(product.getCartype_name());
            ((ListViewHolder) holder).tv_money.setText(product.getCartype_actual().equals("0.00") ? "暂无" : product.getCartype_actual() + "万");
            ((ListViewHolder) holder).tv_color.setText("颜色： " + product.getColor()[0][0][0] + "/" + product.getColor()[0][1][0]);
            // 角色不为3且申请状态为1时显示底价
            if (UserHelp.getInstance().getRole() != 3
                    && UserHelp.getInstance().getApplyState() == 1) {
                ((ListViewHolder) holder).tv_guidance.setVisibility(View.VISIBLE);
                ((ListViewHolder) holder).tv_guidance.setText("底价："
                        + (TextUtils.isEmpty(product.getCartype_guidance())
                        || product.getCartype_guidance().equals("0.00") ? "暂无" : (product.getCartype_guidance() + "万")));
            } else {
                ((ListViewHolder) holder).tv_guidance.setVisibility(View.GONE);
            }
            // The price texts above compare against the exact string 0.00: 12.50 is shown as 12.50
            // with the unit suffix, and 0.00 shows the placeholder. The image path then gets the
            // same normalisation as in the grid branch, and the two copies must change together.
            String image = product.getMain_img();
            if (!image.startsWith("/public")) {
                // 处理图片url
                image = image.replace("\"", "");
                image = image.replace("[", "");
                image = image.replace("]", "");
                image = image.replace("\\", "");
                image = "public/uploads" + image;
            }
            Glide.with(context)
                    .load(RetrofitManager.getInstance().getBASE_URL() + image)
                    .into(((ListViewHolder) holder).image);

            // The tag grid collects its parts in a different order from the grid summary, with
            // year last. A new ProductLableAdapter is built on every bind so a recycled row never
            // shows tags from an earlier product.
            List<String> tagList = new ArrayList<>();
            if (!TextUtils.isEmpty(product.getCartype_freight()))
                tagList.add(product.getCartype_freight());
            if (!TextUtils.isEmpty(product.getCartype_location()))
                tagList.add(product.getCartype_location());
            if (!TextUtils.isEmpty(product.getCartype_delivery()))
                tagList.add(product.getCartype_delivery());
            if (!TextUtils.isEmpty(product.getCartype_year()))
                tagList.add(product.getCartype_year());
            ((ListViewHolder) holder).gridView.setAdapter(new ProductLableAdapter(context, tagList));

            // If the product carries a determine record, the strict flag, the coupon flag and the
            // shown name all come from it. Otherwise the product's own strict and coupon values
            // and its distributor name are used.
            int strict = 0;
            int coupon = 0;
            if (product.getDetermine() == null) {
                strict = product.getStrict();
                coupon = product.getCoupon();
            } else {
                strict = product.getDetermine().getStrict();
                coupon = product.getDetermine().getCoupon();
            }

            // Any positive value shows the badge and zero or below hides it. The explicit GONE is
            // needed because a recycled row may still show the badge from an earlier product.
            if (strict > 0) {
                ((ListViewHolder) holder).iv_strict.setVisibility(View.VISIBLE);
            } else {
                ((ListViewHolder) holder).iv_strict.setVisibility(View.GONE);
            }
            ((ListViewHolder) holder).tv_determine_name.setText(product.getDetermine() == null ?
                    product.getDistributor_name() : product.getDetermine().getName());

            // The coupon block follows the same positive-value rule as the strict badge.
            if (coupon > 0) {
                ((ListViewHolder) holder).layout_coupon.setVisibility(View.VISIBLE);
            } else {
                ((ListViewHolder) holder).layout_coupon.setVisibility(View.GONE);
            }
        } else if (type == TYPE_SIMPLE) {
            ((SimpleViewHolder) holder).tv_name.setText(product.getCartype_name());
            ((SimpleViewHolder) holder).tv_money.setText(product.getCartype_actual().equals("0.00") ? "暂无" : product.getCartype_actual() + "万");
            ((SimpleViewHolder) holder).tv_color.setText("颜色： " + product.getColor()[0][0][0] + "/" + product.getColor()[0][1][0]);
            // 角色不为3且申请状态为1时显示底价
            if (UserHelp.getInstance().getRole() != 3
                    && UserHelp.getInstance().getApplyState() == 1) {
                ((SimpleViewHolder) holder).tv_guidance.setVisibility(View.VISIBLE);
                ((SimpleViewHolder) holder).tv_guidance.setText("底价："
                        + (TextUtils.isEmpty(product.getCartype_guidance())
                        || product.getCartype_guidance().equals("0.00") ? "暂无" : (product.getCartype_guidance() + "万")));
            } else {
                ((SimpleViewHolder) holder).tv_guidance.setVisibility(View.GONE);
            }

            // The summary here uses the same order and the same leading-space behaviour as the
            // grid branch.
            String lable_str = "";
            if (!TextUtils.isEmpty(product.getCartype_year())) {
                lable_str = lable_str + product.getCartype_year();
            }
            if (!TextUtils.isEmpty(product.getCartype_freight())) {
                lable_str = lable_str + " " + product.getCartype_freight();
            }
            if (!TextUtils.isEmpty(product.getCartype_location())) {
                lable_str = lable_str + " " + product.getCartype_location();
            }
            if (!TextUtils.isEmpty(product.getCartype_delivery())) {
                lable_str = lable_str + " " + product.getCartype_delivery();
            }
            ((SimpleViewHolder) holder).tv_lable.setText(lable_str);

            // Only the strict flag is read here, because the simple layout has no coupon block.
            int strict = 0;
            if (product.getDetermine() == null) {
                strict = product.getStrict();
            } else {
                strict = product.getDetermine().getStrict();
            }

            // The badge and name follow the list branch. The goods time below is in seconds, and
            // multiplying by the long literal 1000 makes the conversion to milliseconds run in
            // long arithmetic.
            if (strict > 0) {
                ((SimpleViewHolder) holder).iv_strict.setVisibility(View.VISIBLE);
            } else {
                ((SimpleViewHolder) holder).iv_strict.setVisibility(View.GONE);
            }
            ((SimpleViewHolder) holder).tv_determine_name.setText(product.getDetermine() == null ?
                    product.getDistributor_name() : product.getDetermine().getName());
            ((SimpleViewHolder) holder).tv_time.setText(CommonUtils.getDateStr(product.getGoods_time() * 1000l, "yyyy-MM-dd HH:mm"));
        }

        // The listener is replaced on every bind, so a recycled row always opens the detail screen
        // for its current product, passed as the goods_id extra.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("goods_id", product.getGoods_id());
                context.startActivity(intent);
            }
        });
    }

    /**
     * This shared base lets the adapter's single generic type cover all three holder subclasses;
     * it adds nothing beyond RecyclerView.ViewHolder.
     */
    abstract class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * The grid layout's views are looked up once at creation, so binding does not repeat
     * findViewById.
     */
    class GridViewHolder extends ViewHolder {
        ImageView image;
        TextView tv_name;
        TextView tv_lable;
        TextView tv_color;

        public GridViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_lable = itemView.findViewById(R.id.tv_lable);
            tv_color = itemView.findViewById(R.id.tv_color);
        }
    }

    /**
     * Holds the list layout's views, including the inner tag grid, the strict badge and the coupon
     * block.
     */
    class ListViewHolder extends ViewHolder {
        ImageView image;
        TextView tv_name;
        TextView tv_color;
        TextView tv_money;
        TextView tv_guidance;
        MyGridView gridView;
        ImageView iv_strict;
        TextView tv_determine_name;
        LinearLayout layout_coupon;

        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_color = itemView.findViewById(R.id.tv_color);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_guidance = itemView.findViewById(R.id.tv_guidance);
            gridView = itemView.findViewById(R.id.gridView);
            iv_strict = itemView.findViewById(R.id.iv_strict);
            tv_determine_name = itemView.findViewById(R.id.tv_determine_name);
            layout_coupon = itemView.findViewById(R.id.layout_coupon);
        }
    }

    /**
     * Holds the simple layout's views, which have no image or tag grid but add the time text.
     */
    class SimpleViewHolder extends ViewHolder {
        TextView tv_name;
        TextView tv_money;
        TextView tv_color;
        TextView tv_guidance;
        TextView tv_lable;
        ImageView iv_strict;
        TextView tv_determine_name;
        TextView tv_time;

        public SimpleViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_color = itemView.findViewById(R.id.tv_color);
            tv_guidance = itemView.findViewById(R.id.tv_guidance);
            tv_lable = itemView.findViewById(R.id.tv_lable);
            iv_strict = itemView.findViewById(R.id.iv_strict);
            tv_determine_name = itemView.findViewById(R.id.tv_determine_name);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}
