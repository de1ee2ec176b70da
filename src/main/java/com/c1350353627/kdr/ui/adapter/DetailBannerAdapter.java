/*
 * Feeds a banner carousel on the product detail screen from maps holding "type" and "path" keys,
 * showing each entry as either a video player or an image. getItemViewType maps the banner
 * position to a data index and returns 2 for type "mp4" and 1 otherwise. onCreateHolder picks a
 * layout from that number and onBindView fills it. Media URLs are the RetrofitManager base URL
 * plus "public/uploads" plus the path, and each bound video view is started and handed to the
 * CallBackPlayer.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.net.RetrofitManager;
import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.player.VideoView;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;
import java.util.Map;

/**
 * <p>商品详情界面banner的适配器<p/>
 */

public class DetailBannerAdapter extends BannerAdapter<Map<String, String>, RecyclerView.ViewHolder> {
    private Context context;
    private CallBackPlayer callBackPlayer;

    public DetailBannerAdapter(Context context, List<Map<String, String>> data, CallBackPlayer callBackPlayer) {
        super(data);
        this.context = context;
        this.callBackPlayer = callBackPlayer;
    }


    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // 2 is the value getItemViewType returns for "mp4"; every other type gets the image
        // layout.
        if (viewType == 2) {//视频

            return new VideoHolder(BannerUtils.getView(parent, R.layout.banner_video));
        } else {//默认

            return new ImageHolder(BannerUtils.getView(parent, R.layout.banner_image));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Converts the banner's adapter position into an index in the data list before it is read.
        position = getRealPosition(position);
        Map<String, String> map = getData(position);
        // Each map needs a "type" entry; only the exact string "mp4" selects the video view.
        if (map.get("type").equals("mp4")) {
            return 2;
        }
        return 1;
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ImageHolder(View itemView) {
            super(itemView);
            // The cast relies on the root of banner_image being the ImageView itself.
            this.image = (ImageView) itemView;
        }
    }

    public class VideoHolder extends RecyclerView.ViewHolder {
        public VideoView videoView;

        public VideoHolder(View itemView) {
            super(itemView);
            videoView = itemView.findViewById(R.id.videoView);
        }
    }


    @Override
    public void onBindView(RecyclerView.ViewHolder holder, Map<String, String> data, int position, int size) {
        if (holder.getItemViewType() == 2) {//video
            VideoHolder videoHolder = (VideoHolder) holder;
            // The path value is appended directly after "public/uploads", so it carries its own
            // leading separator.
            videoHolder.videoView.setUrl(RetrofitManager.getInstance().getBASE_URL() + "public/uploads" + data.get("path"));
            //创建控制器
            StandardVideoController controller = new StandardVideoController(context);
            // The default control components are added with an empty title string.
            controller.addDefaultControlComponent("", false);
            videoHolder.videoView.setVideoController(controller);
            // Playback starts as soon as the video page is bound, not when it is shown.
            videoHolder.videoView.start();
            // Every bound video view is reported, so the callback may receive more than one player
            // over time.
            callBackPlayer.getPlayer(videoHolder.videoView);
        } else {
            ImageHolder imageHolder = (ImageHolder) holder;
            Glide.with(context).load(RetrofitManager.getInstance().getBASE_URL() + "public/uploads" + data.get("path")).into(imageHolder.image);
        }
    }

    public interface CallBackPlayer {
        void getPlayer(VideoView player);
    }
}
