/*
 * Lists system notices, each row showing a title, a formatted creation time and the notice body
 * after it passes through CommonUtils.replaceHtml. Clicks and long presses are forwarded with the
 * row position to an optional listener. That listener is picked up only during binding, so it
 * should be set before the list is first shown.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.NewsNotice;
import com.c1350353627.kdr.utils.CommonUtils;

import java.util.List;

/**
 * 系统消息列表：标题、时间和一行正文预览
 */
public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<NewsNotice> data;
    /**
     * Read only inside onBindViewHolder, so changing it does not affect rows that are already
     * bound.
     */
    private OnItemClickListener onItemClickListener;

    public MessageListAdapter(Context context, List<NewsNotice> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_message_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NewsNotice newsNotice = data.get(position);
        holder.tv_title.setText(newsNotice.getNews_title());
        // createtime is in seconds and the formatter takes milliseconds. The long literal widens
        // the product to long, so a value above roughly 2,147,483 seconds cannot wrap around as
        // int arithmetic would.
        holder.tv_time.setText(CommonUtils.getDateStr(newsNotice.getCreatetime() * 1000l, "yyyy-MM-dd HH:mm"));
        // Shows the body text as returned by CommonUtils.replaceHtml.
        holder.tv_content.setText(CommonUtils.replaceHtml(newsNotice.getNews_content()));

        // With no listener set, the row gets no handlers at all. A row bound earlier while a
        // listener was set keeps its old handlers.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taken when the tap happens, so the callback gets the row's current position
                    // rather than the one it had at bind time.
                    int layoutPosition = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, layoutPosition);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int layoutPosition = holder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(holder.itemView, layoutPosition);
                    // false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_time;
        TextView tv_content;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);
    }
}
