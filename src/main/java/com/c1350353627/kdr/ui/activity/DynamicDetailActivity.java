/*
 * Shows the images of one Dtakecar record as a swipeable full-screen pager. Long-pressing an image
 * saves it to local storage, and managers can also delete the record. getIntentData fills images
 * by splitting the record's comma-separated image field, and initView then builds the pager over
 * that list, so getIntentData must have run first. The inner adapter inflates one page per image
 * and shares the images list with the activity, and the title is rewritten on each page change. A
 * long press goes through download, which fetches the bytes and hands the body to writeFile2Disk
 * to copy into a file under FileConstants.IMG_PATH.
 */
package com.c1350353627.kdr.ui.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.constants.FileConstants;
import com.c1350353627.kdr.model.Dtakecar;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.ui.dialog.DelDynamicDialog;
import com.c1350353627.kdr.utils.CommonUtils;
import com.luck.picture.lib.photoview.PhotoView;
import com.luck.picture.lib.widget.PreviewViewPager;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicDetailActivity extends BaseActivity {

    private ImageView iv_back;
    private ImageView iv_more;
    private TextView tv_title;
    private TextView tv_name;
    private PreviewViewPager viewPager;
    private SimpleFragmentAdapter adapter;
    /**
     * Image paths in pager order; the adapter reads this list directly, so its size is the page
     * count.
     */
    private List<String> images = new ArrayList<>();
    /**
     * Zero-based index of the shown page, updated by onPageSelected; the title shows it plus one.
     */
    private int position = 0;
    /**
     * Read from the launching intent and false when the extra is absent; only true shows the
     * delete menu.
     */
    private boolean isManager;

    private Dtakecar dtakecar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        dtakecar = (Dtakecar) getIntent().getSerializableExtra("dtakecar");
        isManager = getIntent().getBooleanExtra("isManager", false);
        // Splitting on commas gives one page per entry, so "a.jpg,b.jpg" yields two pages in that
        // order. The record extra must be present, because it is dereferenced here without a
        // check.
        images.addAll(Arrays.asList(dtakecar.getDtakecar_img().split(",")));
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        iv_more = findViewById(R.id.iv_more);
        tv_name = findViewById(R.id.tv_name);
        viewPager = findViewById(R.id.viewPager);
        // For the first of three images this passes 1 and 3 to the format string.
        tv_title.setText(getString(R.string.picture_preview_image_num, position + 1, images.size()));
        tv_name.setText(dtakecar.getDtakecar_name());
        // DynamicManagerActivity sends isManager true, while DynamicListActivity sends no flag, so
        // screens opened from the plain list get no delete entry.
        if (isManager) {
            iv_more.setVisibility(View.VISIBLE);
        } else {
            iv_more.setVisibility(View.GONE);
        }
        adapter = new SimpleFragmentAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tv_title.setText(getString(R.string.picture_preview_image_num, position + 1, images.size()));
                // Stored in the outer field so the current index outlives this callback and stays
                // in step with the title.
                DynamicDetailActivity.this.position = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tapping the pager closes the screen, the same as the back button.
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request is sent only when the dialog's delete callback fires, not
                // when the menu icon is tapped.
                DelDynamicDialog dialog = new DelDynamicDialog(DynamicDetailActivity.this);
                dialog.setDeleteListener(new DelDynamicDialog.DeleteListener() {
                    @Override
                    public void delete() {
                        delDtakeCar();
                    }
                });
                dialog.show();
            }
        });
    }

    //删除该动态
    private void delDtakeCar() {
        // Closes the screen only when the server answers with status 1. Any other status leaves it
        // open with no message, a malformed reply is only logged, and a network failure shows the
        // error text as a toast.
        RemoteAPI.delDtakeCar(dtakecar.getDtakecar_id(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        CommonUtils.showToast("删除成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

                CommonUtils.showToast(errorMsg);
            }
        }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_detail;
    }

    public class SimpleFragmentAdapter extends PagerAdapter {
        /**
         * Threshold on the number of cached page views; destroyItem evicts a page's view only once
         * the cache holds more than this many.
         */
        private static final int MAX_CACHE_SIZE = 20;
        /**
         * Inflated page views keyed by page position, so revisiting a page reuses its view instead
         * of inflating a new one.
         */
        private SparseArray<View> mCacheView = new SparseArray<>();

        @Override
        public int getCount() {
            return images != null ? images.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is always detached from the pager, but its cached copy is kept while the
            // cache holds 20 or fewer views; with five images, for example, every view stays
            // cached.
            container.removeView((View) object);
            if (mCacheView.size() > MAX_CACHE_SIZE) {
                this.mCacheView.remove(position);
            }
        }

        private void clear() {
            if (mCacheView != null) {
                mCacheView.clear();
                mCacheView = null;
            }
        }

        public void removeCacheView(int position) {
            if (mCacheView != null && position < mCacheView.size()) {
                mCacheView.removeAt(position);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A cached view is reused, but the image is reloaded and the long-press listener set
            // again on every call.
            View contentView = mCacheView.get(position);
            if (contentView == null) {
                contentView = LayoutInflater.from(container.getContext()).inflate(R.layout.picture_image_preview, container, false);
                mCacheView.put(position, contentView);
            }
            PhotoView imageView = contentView.findViewById(R.id.preview_image);
            SubsamplingScaleImageView longImg = contentView.findViewById(R.id.longImg);
            ImageView iv_play = contentView.findViewById(R.id.iv_play);
            // Every page uses the PhotoView and hides the long-image view, whatever the image
            // size.
            imageView.setVisibility(View.VISIBLE);
            longImg.setVisibility(View.GONE);
            // No separator is inserted, so each image entry is appended directly after
            // "public/uploads" on the server base URL; the long press builds the same URL to save
            // the file.
            Glide.with(contentView.getContext()).load(RetrofitManager.getInstance().getBASE_URL() + "public/uploads" + images.get(position)).into(imageView);
            imageView.setOnLongClickListener(v -> {
                //保存相片
                download(RetrofitManager.getInstance().getBASE_URL() + "public/uploads" + images.get(position));
                return true;
            });
            // The page view itself is returned as the key object, which isViewFromObject matches
            // by identity.
            container.addView(contentView, 0);
            return contentView;
        }

        /**
         * 此函数用来替换页面
         */
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so all pages are destroyed and instantiated again.
            return POSITION_NONE;
        }

    }

    //下载
    private void download(String url) {
        // The image is fetched through the getPDF call with the full URL, which yields the raw
        // response body rather than a decoded image.
        Observable<ResponseBody> pdf = RetrofitManager.getInstance().getHttpService().getPDF(url);
        RetrofitManager.getInstance().toSubscribe(pdf, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody downResponse) {
                //创建文件夹
                File filePath = new File(FileConstants.IMG_PATH);
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }
                // The file name is the text after the last slash, so ".../uploads/x/a.jpg" is
                // saved as "a.jpg" in IMG_PATH. Saving two images with the same name overwrites
                // the earlier file.
                File outputFile = new File(FileConstants.IMG_PATH + "/" + url.substring(url.lastIndexOf("/") + 1));
                writeFile2Disk(downResponse, outputFile);
            }

            @Override
            public void onError(Throwable throwable) {
                CommonUtils.showToast("下载失败");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 写入图片到本地
     *
     */
    private void writeFile2Disk(ResponseBody downResponse, File outputFile) {
        long currentLength = 0;
        OutputStream os = null;

        // Bytes are copied in 1024-byte chunks from the body stream. The success toast appears
        // only if the whole copy ends without an IOException; otherwise the error is only logged.
        InputStream is = downResponse.byteStream();
        long totalLength = downResponse.contentLength();

        try {
            os = new FileOutputStream(outputFile);
            byte[] buff = new byte[1024];
            int len;
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
                currentLength += len;
                int progress = (int) (100 * currentLength / totalLength);
            }
            CommonUtils.showToast("保存成功");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing the file still lets the
            // body stream be closed.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
