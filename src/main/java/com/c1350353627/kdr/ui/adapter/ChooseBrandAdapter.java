/*
 * Shows a brand picker in which every row but one displays a brand icon and name, and the first
 * row can instead hold a grid of recommended brands. getItemViewType gives the recommend type only
 * at position 0, and only when that entry's brand_initial is 推荐品牌. That row is inflated from
 * brand_recommend and filled from the separate recommend list. Both kinds of row report the tapped
 * Brand through one OnItemClickListener.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.Brand;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.widgets.my.MyGridView;

import java.util.List;

public class ChooseBrandAdapter extends RecyclerView.Adapter<ChooseBrandAdapter.BaseViewHolder> {

    /**
     * Any value other than 0 works here, because the super call used for ordinary rows returns 0.
     */
    private static final int VIEW_TYPE_RECOMMEND = 10;

    private Context context;
    /**
     * data backs every row, including the marker entry at position 0; recommendBrand only fills
     * the grid inside that row.
     */
    private List<Brand> data, recommendBrand;
    private LayoutInflater layoutInflater;
    private OnItemClickListener onItemClickListener;

    //推荐的
    public ChooseBrandAdapter(Context context, List<Brand> recommend, List<Brand> data) {
        this.context = context;
        this.recommendBrand = recommend;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Every view type except 10 gets the plain brand layout.
        if (viewType != VIEW_TYPE_RECOMMEND) {
            View view = layoutInflater.inflate(R.layout.item_choose_brand, viewGroup, false);
            return new DefaultViewHolder(view);
        }
        View view = layoutInflater.inflate(R.layout.brand_recommend, viewGroup, false);
        return new RecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, int i) {
        if (viewHolder instanceof DefaultViewHolder) {
            // The index comes from getAdapterPosition instead of the bind parameter, and it is
            // used to read data.
            int position = viewHolder.getAdapterPosition();
            final Brand brand = data.get(position);
            // A null entry returns early, so the holder's image, name and click handler stay as an
            // earlier bind left them.
            if (brand == null) return;

            // The icon URL is the base URL, then "public", then brand_icon, built the same way as
            // the other adapters' image URLs.
            Glide.with(context).load(RetrofitManager.getInstance().
                    getBASE_URL() + "public" + brand.getBrand_icon()).into(((DefaultViewHolder) viewHolder).image);
            ((DefaultViewHolder) viewHolder).tv_name.setText(brand.getBrand_name());

            ((DefaultViewHolder) viewHolder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the click happens, so a listener set after this
                    // bind still receives the tap.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(brand);
                    }
                }
            });
        }

        if (viewHolder instanceof RecommendViewHolder) {
            // A new grid adapter is made on each bind of the recommend row, using the current
            // recommend list.
            BrandRecommendAdapter brandRecommendAdapter = new BrandRecommendAdapter(context, recommendBrand);
            ((RecommendViewHolder) viewHolder).gridView.setAdapter(brandRecommendAdapter);
            ((RecommendViewHolder) viewHolder).gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (onItemClickListener != null) {
                        // The grid cell index i indexes recommendBrand, not data.
                        Brand brand = recommendBrand.get(i);
                        onItemClickListener.onItemClick(brand);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from data only, and includes the marker row when there is one.
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a first entry with initial 推荐品牌 gives type 10, and a first entry with
        // initial A gives 0. Every other position gives 0.
        if (position == 0) {
            String brand_initial = data.get(position).getBrand_initial();
            if (TextUtils.equals("推荐品牌", brand_initial))
                return VIEW_TYPE_RECOMMEND;
        }
        return super.getItemViewType(position);
    }

    /**
     * This is the shared holder type, so onCreateViewHolder can return either subclass and
     * onBindViewHolder can branch on instanceof.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }

    class DefaultViewHolder extends BaseViewHolder {
        ImageView image;
        TextView tv_name;

        public DefaultViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    class RecommendViewHolder extends BaseViewHolder {
        MyGridView gridView;

        public RecommendViewHolder(@NonNull View itemView) {
            super(itemView);
            gridView = itemView.findViewById(R.id.gridView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(Brand brand);
    }
}
