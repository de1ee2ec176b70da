/*
 * Renders a chat conversation in a RecyclerView, picking a left or right row layout by whether
 * each MessageInfo was sent by the current user. Each bind shows one of three bodies, image, voice
 * or text, and hides the other two first because holders are recycled across message types. An
 * image with no local file starts a thumbnail download through the IM SDK; on success the path is
 * stored in the MessageInfo and that row is rebound. Voice taps go through playVoice, which drives
 * the shared AudioPlayer and records the current clip in playing.
 */
package com.c1350353627.kdr.ui.adapter.chat;

import android.content.Context;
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
import com.c1350353627.kdr.constants.FileConstants;
import com.c1350353627.kdr.utils.AudioPlayer;
import com.c1350353627.kdr.utils.CommonUtils;
import com.c1350353627.kdr.utils.DensityUtil;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMImageElem;

import java.io.File;
import java.util.List;

/**
 * 聊天消息列表：按时间从旧到新，对方的消息在左，自己的在右
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and read back in onCreateViewHolder to choose
     * between the two row layouts.
     */
    private static final int TYPE_LEFT = 0;
    private static final int TYPE_RIGHT = 1;

    private Context context;
    private List<MessageInfo> data;
    private LayoutInflater layoutInflater;
    /**
     * Stays null until the adapter is attached, which notifyDataSourceChanged checks before it
     * scrolls.
     */
    private RecyclerView recyclerView;
    /**
     * 正在播放的语音消息
     */
    private MessageInfo playing;

    public ChatAdapter(Context context, List<MessageInfo> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * 刷新列表，scrollToEnd为true时滚动到最新一条
     */
    public void notifyDataSourceChanged(boolean scrollToEnd) {
        notifyDataSetChanged();
        // Scrolling is skipped when the adapter is not attached, and when the list is empty, since
        // the last position would be -1.
        if (scrollToEnd && recyclerView != null && data.size() > 0) {
            recyclerView.scrollToPosition(data.size() - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Messages the user sent take the right layout, and all others the left.
        return data.get(position).isSelf() ? TYPE_RIGHT : TYPE_LEFT;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_RIGHT ? R.layout.item_chat_right : R.layout.item_chat_left;
        return new ViewHolder(layoutInflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MessageInfo info = data.get(position);
        // msgTime is in seconds, so it is scaled to milliseconds before formatting.
        holder.tv_time.setText(CommonUtils.getDateStr(info.getMsgTime() * 1000, "yyyy-MM-dd HH:mm"));
        String faceUrl = info.getTimMessage() == null ? null : info.getTimMessage().getFaceUrl();
        // An empty or null face URL is passed as null, so Glide falls back to the fault_head
        // drawable instead of loading an empty string.
        Glide.with(context).load(TextUtils.isEmpty(faceUrl) ? null : faceUrl)
                .placeholder(R.mipmap.fault_head)
                .error(R.mipmap.fault_head)
                .into(holder.iv_avatar);
        // findViewById returns null when a layout has no tv_read view, and the read state is then
        // skipped.
        if (holder.tv_read != null) {
            holder.tv_read.setText(info.isPeerRead() ? "已读" : "未读");
        }

        // All three bodies and the voice listener are cleared first, so a recycled holder cannot
        // keep a previous message's image, voice bar or tap handler.
        holder.tv_content.setVisibility(View.GONE);
        holder.iv_image.setVisibility(View.GONE);
        holder.layout_voice.setVisibility(View.GONE);
        holder.layout_voice.setOnClickListener(null);
        switch (info.getMsgType()) {
            case MessageInfo.MSG_TYPE_IMAGE:
                holder.iv_image.setVisibility(View.VISIBLE);
                showImage(holder.iv_image, info);
                break;
            case MessageInfo.MSG_TYPE_AUDIO:
                holder.layout_voice.setVisibility(View.VISIBLE);
                // The duration is followed by a double-quote mark, so 5 shows as 5". Audio
                // messages must carry a non-null timMessage.
                holder.tv_duration.setText(info.getTimMessage().getSoundElem().getDuration() + "\"");
                holder.layout_voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playVoice(info);
                    }
                });
                break;
            default:
                // 文字，以及不支持显示的消息
                holder.tv_content.setVisibility(View.VISIBLE);
                // Text messages show extra. Any other type with null extra shows the
                // unsupported-message text.
                holder.tv_content.setText(info.getExtra() != null ? info.getExtra() : "[不支持的消息]");
        }
    }

    /**
     * 按原图比例缩放到不超过120dp显示；对方的图片先下载缩略图
     */
    private void showImage(ImageView imageView, MessageInfo info) {
        // max is 120dp in pixels, and width and height are the original image size in pixels.
        int max = DensityUtil.dip2px(context, 120);
        int width = info.getImgWidth();
        int height = info.getImgHeight();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (width > 0 && height > 0) {
            // The longer side is capped at max and smaller images keep their size. For example,
            // 800x400 with max 360 gives a scale of 0.45 and a 360x180 view, while 100x50 keeps
            // scale 1.
            float scale = Math.min(1f, (float) max / Math.max(width, height));
            // The floor of 1 keeps a very thin image from collapsing to a zero-size view.
            params.width = Math.max(1, (int) (width * scale));
            params.height = Math.max(1, (int) (height * scale));
        } else {
            // An unknown size shows as a max-by-max square.
            params.width = max;
            params.height = max;
        }
        imageView.setLayoutParams(params);
        // A known local file is loaded directly, and no download starts.
        if (info.getDataPath() != null) {
            Glide.with(context).load(new File(info.getDataPath())).into(imageView);
            return;
        }
        // Clearing the drawable keeps a recycled view from showing another message's picture while
        // the thumbnail downloads.
        imageView.setImageDrawable(null);
        V2TIMImageElem imageElem = info.getTimMessage().getImageElem();
        for (V2TIMImageElem.V2TIMImage image : imageElem.getImageList()) {
            // Only the thumbnail entry is downloaded; the other image types are skipped.
            if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB) {
                // The file is named by the image's UUID under CHAT_IMG_PATH.
                String path = FileConstants.CHAT_IMG_PATH + image.getUUID();
                image.downloadImage(path, new V2TIMDownloadCallback() {
                    @Override
                    public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {

                    }

                    @Override
                    public void onSuccess() {
                        info.setDataPath(path);
                        // The row is found again by indexOf because the list may have changed
                        // during the download. A removed message gives -1 and nothing is
                        // refreshed; otherwise the rebind takes the local-file branch.
                        int index = data.indexOf(info);
                        if (index >= 0) {
                            notifyItemChanged(index);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {

                    }
                });
            }
        }
    }

    /**
     * 点击播放，再次点击停止
     */
    private void playVoice(MessageInfo info) {
        // A second tap on the clip that is still playing stops it. Tapping it after it has
        // finished plays it again.
        if (playing == info && AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().stopPlay();
            return;
        }
        // With no local file yet, only a "downloading" toast is shown.
        if (info.getDataPath() == null) {
            CommonUtils.showToast("语音下载中");
            return;
        }
        // playing is set before playback starts, so a quick second tap can stop this clip.
        playing = info;
        AudioPlayer.getInstance().startPlay(info.getDataPath(), new AudioPlayer.Callback() {
            @Override
            public void onCompletion(Boolean success) {
                // playing is cleared only if no other clip has taken over, so a late completion of
                // an earlier clip does not clear the current one.
                if (playing == info) {
                    playing = null;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time;
        ImageView iv_avatar;
        TextView tv_content;
        ImageView iv_image;
        LinearLayout layout_voice;
        TextView tv_duration;
        TextView tv_read;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_content = itemView.findViewById(R.id.tv_content);
            iv_image = itemView.findViewById(R.id.iv_image);
            layout_voice = itemView.findViewById(R.id.layout_voice);
            tv_duration = itemView.findViewById(R.id.tv_duration);
            tv_read = itemView.findViewById(R.id.tv_read);
        }
    }
}
