/*
 * Lists one-to-one chat conversations from the Tencent IM SDK. Each row shows an avatar, the
 * display name, a short preview of the last message with its time, and an unread badge. Image and
 * sound messages are replaced by fixed placeholder text, and any other type shows its text element
 * or nothing. Every branch writes every view, so a recycled row never keeps the previous
 * conversation's content.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.utils.CommonUtils;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

/**
 * 消息页的单聊会话列表：头像、名称、最后一条消息、时间和未读数
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<V2TIMConversation> data;

    public NewsAdapter(Context context, List<V2TIMConversation> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        V2TIMConversation conversation = data.get(position);
        // A null or empty face URL shows the bundled fault_head image instead of loading it with
        // Glide.
        if (TextUtils.isEmpty(conversation.getFaceUrl())) {
            holder.iv_avatar.setImageResource(R.mipmap.fault_head);
        } else {
            Glide.with(context).load(conversation.getFaceUrl()).into(holder.iv_avatar);
        }
        holder.tv_name.setText(conversation.getShowName());
        V2TIMMessage last = conversation.getLastMessage();
        // A conversation with no last message blanks both the preview and the time.
        if (last == null) {
            holder.tv_content.setText("");
            holder.tv_time.setText("");
        } else {
            if (last.getElemType() == V2TIMElem.V2TIM_ELEM_TYPE_IMAGE) {
                holder.tv_content.setText("[图片]");
            } else if (last.getElemType() == V2TIMElem.V2TIM_ELEM_TYPE_SOUND) {
                holder.tv_content.setText("[语音]");
            } else {
                // A message of any other type with no text element shows an empty preview instead
                // of failing.
                holder.tv_content.setText(last.getTextElem() == null ? "" : last.getTextElem().getText());
            }
            // The message timestamp is in seconds, so it is multiplied by 1000 for the formatter
            // and shown as month-day and time without the year.
            holder.tv_time.setText(CommonUtils.getDateStr(last.getTimestamp() * 1000, "MM-dd HH:mm"));
        }
        // The badge shows only when there are unread messages: a count of 0 hides it, and 5 shows
        // "5".
        holder.tv_unread.setVisibility(conversation.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        // The count is written even when the badge is hidden.
        holder.tv_unread.setText(String.valueOf(conversation.getUnreadCount()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_avatar;
        TextView tv_name, tv_content, tv_time, tv_unread;

        ViewHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_unread = itemView.findViewById(R.id.tv_unread);
        }
    }
}
