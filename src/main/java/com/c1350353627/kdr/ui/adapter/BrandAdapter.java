/*
 * Binds a brand list in which the first two rows can be special sections: a grid of recommended
 * brands and a horizontal strip of browsing history. getItemViewType picks these by a marker
 * string in brand_initial of data at positions 0 and 1. Every other row shows one brand.
 * getItemCount is data.size(), so each section needs a placeholder Brand in data to get a row.
 * Taps open CarTypeListActivity for brands or ProductDetailActivity for history entries, and
 * refreshScanRecord redraws the history strip after the caller changes the scanRecords list it
 * passed in.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.Brand;
import com.c1350353627.kdr.model.ScanRecord;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.ui.activity.CarTypeListActivity;
import com.c1350353627.kdr.ui.activity.ProductDetailActivity;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.widgets.LinearDividerItemDecoration;
import com.c1350353627.kdr.widgets.my.MyGridView;

import java.util.List;

/**
 * @Description: 品牌
 */
public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.BaseViewHolder> {

    /**
     * Both constants differ from 0, the default type that super.getItemViewType returns, so plain
     * brand rows never clash with them.
     */
    private static final int VIEW_TYPE_RECOMMEND = 10;
    private static final int VIEW_TYPE_RECORD = 11;
    private Context                      context;
    private List<Brand>                  recommendBrand;
    private List<ScanRecord>             scanRecords;
    private List<Brand>                  data;
    private LayoutInflater               layoutInflater;
    /**
     * Replaced each time the history row is bound; refreshScanRecord works on whichever instance
     * was made last.
     */
    private BrandRecordAdapter           recordAdapter;

    public BrandAdapter(Context context, List<Brand> recommendBrand, List<ScanRecord> scanRecords, List<Brand> data) {
        this.context = context;
        this.recommendBrand = recommendBrand;
        this.scanRecords = scanRecords;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than the two section types, including the default 0, is inflated as a
        // plain brand row.
        switch (viewType) {
            case VIEW_TYPE_RECOMMEND:
                View recommendView = layoutInflater.inflate(R.layout.brand_recommend, parent, false);
                return new RecommendViewHolder(recommendView);
            case VIEW_TYPE_RECORD:
                View recordView = layoutInflater.inflate(R.layout.brand_record, parent, false);
                return new RecordViewHolder(recordView);
            default:
                View view = layoutInflater.inflate(R.layout.item_brand, parent, false);
                return new DefaultViewHolder(view);
        }
    }

    /**
     * Does nothing until the history row has been bound at least once, because recordAdapter is
     * still null before then.
     */
    public void refreshScanRecord(){
        if(recordAdapter!=null){
            recordAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof DefaultViewHolder) {
            // The brand is looked up once and captured by the click listener, so a tap opens the
            // brand that was bound to the row.
            int adapterPosition = holder.getAdapterPosition();
            Brand brand = data.get(adapterPosition);
            // A null entry returns early, leaving whatever a recycled view last showed.
            if(brand==null){
                return;
            }
            DefaultViewHolder defaultViewHolder = (DefaultViewHolder) holder;
            Glide.with(context).load(RetrofitManager.getInstance().getBASE_URL() + "public" + brand.getBrand_icon()).into(defaultViewHolder.image);
            defaultViewHolder.tv_name.setText(brand.getBrand_name());
            defaultViewHolder.tv_nums.setText(brand.getNums()+"款好车在售");
            defaultViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CarTypeListActivity.class);
                    intent.putExtra("brand_id",brand.getBrand_id());
                    intent.putExtra("brand_name",brand.getBrand_name());
                    context.startActivity(intent);
                }
            });
        }
        if (holder instanceof RecommendViewHolder) {
            // A new grid adapter is built on every bind over the same recommendBrand list, so the
            // grid shows that list's current contents.
            BrandRecommendAdapter adapter = new BrandRecommendAdapter(context, recommendBrand);
            RecommendViewHolder recommendViewHolder = (RecommendViewHolder) holder;
            recommendViewHolder.gridView.setAdapter(adapter);
            recommendViewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The grid position indexes recommendBrand directly; BrandRecommendAdapter
                    // shows at most the first ten.
                    Brand brand = recommendBrand.get(position);
                    Intent intent = new Intent(context, CarTypeListActivity.class);
                    intent.putExtra("brand_id", brand.getBrand_id());
                    intent.putExtra("brand_name", brand.getBrand_name());
                    context.startActivity(intent);
                }
            });

        }
        if (holder instanceof RecordViewHolder) {
            RecordViewHolder recordViewHolder = (RecordViewHolder) holder;
            recordViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            // 添加分割线
            if (recordViewHolder.recyclerView.getItemDecorationCount() == 0) {
                recordViewHolder.recyclerView.addItemDecoration(
                        new LinearDividerItemDecoration(context, RecyclerView.HORIZONTAL,
                                DensityUtil.dip2px(context, 26.5f)));
            }
            // A fresh history adapter is created on each bind, and the field is updated so later
            // refreshes reach it.
            recordAdapter = new BrandRecordAdapter(context, scanRecords);
            recordViewHolder.recyclerView.setAdapter(recordAdapter);
            recordAdapter.setOnItemClickListener(new BrandRecordAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    Intent intent = new Intent(context,ProductDetailActivity.class);
                    // The position indexes scanRecords, the same list the strip adapter was built
                    // on.
                    intent.putExtra("goods_id",scanRecords.get(position).getGoods_id());
                    context.startActivity(intent);
                }

                @Override
                public void onItemLongClick(View itemView, int position) {

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count includes any section placeholder rows, since they live in data too.
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A marker counts only at its own position: "推荐品牌" at 0 gives the grid and "浏览记录" at 1
        // gives the history strip; the same string anywhere else gives a plain row.
        if (position == 0 && TextUtils.equals("推荐品牌", data.get(position).getBrand_initial())) {
            return VIEW_TYPE_RECOMMEND;
        } else if (position == 1 && TextUtils.equals("浏览记录", data.get(position).getBrand_initial())) {
            return VIEW_TYPE_RECORD;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * The shared base type lets onCreateViewHolder return all three holder kinds and
     * onBindViewHolder sort them with instanceof.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    class DefaultViewHolder extends BaseViewHolder {

        ImageView image;
        TextView  tv_name;
        TextView  tv_nums;

        DefaultViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_nums = itemView.findViewById(R.id.tv_nums);
        }
    }

    class RecommendViewHolder extends BaseViewHolder {

        MyGridView gridView;

        RecommendViewHolder(View itemView) {
            super(itemView);
            gridView = itemView.findViewById(R.id.gridView);
        }
    }

    class RecordViewHolder extends BaseViewHolder {

        RecyclerView recyclerView;

        RecordViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }
}
