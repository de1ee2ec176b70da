/*
 * Drives a carousel of BannerBean pages for the home and section banners. Each page is a
 * full-size, centre-cropped ImageView made in code, and its picture is loaded with Glide from the
 * server base URL plus "public" plus the banner's image path. A tap opens the banner's web link in
 * BaseWebActivity or, when there is none, the linked car in ProductDetailActivity. If neither is
 * set, the tap does nothing.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.model.BannerBean;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.ui.activity.BaseWebActivity;
import com.c1350353627.kdr.ui.activity.ProductDetailActivity;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * 首页/专区轮播图：点击有链接的打开网页，否则有关联车辆的打开车辆详情
 */
public class MyBannerAdapter extends BannerAdapter<BannerBean, BannerImageHolder> {
    /**
     * Used both for Glide loads and for starting the activities opened by taps.
     */
    private Context context;

    public MyBannerAdapter(Context context, List<BannerBean> data) {
        super(data);
        this.context = context;
    }

    @Override
    public BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // MATCH_PARENT on both axes makes the image fill the whole banner page.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerImageHolder(imageView);
    }

    @Override
    public void onBindView(BannerImageHolder holder, final BannerBean data, int position, int size) {
        Glide.with(context).load(RetrofitManager.getInstance().getBASE_URL() + "public" + data.getBanner_img()).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link takes priority: a banner with both a link and a car opens the web page.
                if (!TextUtils.isEmpty(data.getBanner_url())) {
                    Intent intent = new Intent(context, BaseWebActivity.class);
                    // BaseWebActivity receives the banner name as "title" and the address as
                    // "url".
                    intent.putExtra("title", data.getBanner_name());
                    intent.putExtra("url", data.getBanner_url());
                    context.startActivity(intent);
                } else if (!TextUtils.isEmpty(data.getBanner_car())) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    // banner_car is passed as the "goods_id" extra.
                    intent.putExtra("goods_id", data.getBanner_car());
                    context.startActivity(intent);
                }
            }
        });
    }
}
