/*
 * Shows image paths passed in the intent as swipeable full-screen pages, starting at the given
 * index, with a title that tracks the current page. getIntentData fills images and position before
 * initView builds the pager. ImageAdapter inflates one zoomable page per path and loads it with
 * Glide. Tapping an image or the back button closes the screen.
 */
package com.c1350353627.kdr.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.net.RetrofitManager;
import com.luck.picture.lib.photoview.PhotoView;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.util.ArrayList;

/**
 * 图片预览：从车辆详情点开的图片，左右滑动浏览，从点击的那张开始
 */
public class PreviewImgListActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_title;
    private ViewPager viewPager;
    private ArrayList<String> images;
    private int position;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_img_list;
    }

    @Override
    protected void getIntentData() {
        // A missing extra becomes an empty list, so the pager has zero pages and the title is
        // formatted as page 1 of 0.
        images = getIntent().getStringArrayListExtra("images");
        if (images == null) {
            images = new ArrayList<>();
        }
        // Zero-based index of the page to open on; it defaults to the first image.
        position = getIntent().getIntExtra("position", 0);
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        viewPager = findViewById(R.id.viewPager);
        // The string resource takes a one-based index and the total, so position 2 with 5 images
        // is formatted with 3 and 5.
        tv_title.setText(getString(R.string.picture_preview_image_num, position + 1, images.size()));
        viewPager.setAdapter(new ImageAdapter());
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This parameter shadows the field, so the field keeps the starting index while
                // the title follows the page actually shown.
                tv_title.setText(getString(R.string.picture_preview_image_num, position + 1, images.size()));
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated page view itself as the key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View contentView = LayoutInflater.from(container.getContext()).inflate(R.layout.picture_image_preview, container, false);
            PhotoView imageView = contentView.findViewById(R.id.preview_image);
            SubsamplingScaleImageView longImg = contentView.findViewById(R.id.longImg);
            // The shared preview layout also holds a play icon and a long-image view; here only
            // the zoomable PhotoView is used.
            contentView.findViewById(R.id.iv_play).setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            longImg.setVisibility(View.GONE);
            // The stored path is appended to the server base URL plus "public/uploads" with no
            // separator inserted between them.
            Glide.with(contentView.getContext()).load(RetrofitManager.getInstance().getBASE_URL() + "public/uploads" + images.get(position)).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(contentView);
            return contentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // This works because the key object is the same page view that instantiateItem added
            // to the container.
            container.removeView((View) object);
        }
    }
}
