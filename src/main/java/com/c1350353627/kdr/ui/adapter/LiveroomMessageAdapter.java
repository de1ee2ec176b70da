/*
 * Shows a live room chat list with one extra row in front. Position 0 is always the notice row,
 * which is inflated but never bound. Every later position p binds data.get(p - 1), so the count is
 * the list size plus one, and an empty message list still shows the notice. Click callbacks report
 * the raw layout position, including that offset, so a listener has to subtract one before it
 * indexes data.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.ImMessage;

import java.util.List;

/**
 * 直播间消息列表：第0行是固定的直播间公告，第p行显示messages.get(p - 1)
 */
public class LiveroomMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type of row 0, which has no backing message.
     */
    private static final int TYPE_NOTICE = 0;
    /**
     * View type of every row after row 0, each backed by one ImMessage.
     */
    private static final int TYPE_MESSAGE = 1;
    private Context context;
    private LayoutInflater layoutInflater;
    private List<ImMessage> data;
    private OnItemClickListener onItemClickListener;

    public LiveroomMessageAdapter(Context context, List<ImMessage> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the notice, so inserting messages never moves it.
        return position == 0 ? TYPE_NOTICE : TYPE_MESSAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_NOTICE) {
            return new NoticeHolder(layoutInflater.inflate(R.layout.item_liveroom_notice, parent, false));
        }
        return new ViewHolder(layoutInflater.inflate(R.layout.item_liveroom_message, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The notice row gets a NoticeHolder and has nothing to bind, so this check skips it and
        // stops data.get(-1) from being called.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Shifts past the notice row: adapter position 3 reads data index 2.
            ImMessage imMessage = data.get(position - 1);
            // 0 主播，1 管理员，其他角色不显示标签
            if (imMessage.getRole() == 0) {
                viewHolder.tv_role.setVisibility(View.VISIBLE);
                viewHolder.tv_role.setText("主播");
                viewHolder.tv_role.setBackgroundResource(R.color.live_host);
            } else if (imMessage.getRole() == 1) {
                viewHolder.tv_role.setVisibility(View.VISIBLE);
                viewHolder.tv_role.setText("管理员");
                viewHolder.tv_role.setBackgroundResource(R.color.live_manager);
            } else {
                // Hiding the label is needed because holders are recycled, so a row that last
                // showed a host would otherwise keep its label.
                viewHolder.tv_role.setVisibility(View.GONE);
            }
            viewHolder.tv_name.setText(imMessage.getSender());
            viewHolder.tv_content.setText(imMessage.getMessage());
        }

        // Listeners are only attached while binding, so rows bound before setOnItemClickListener
        // is called get no click handling until they are bound again. The notice row is included
        // and reports position 0.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the notice.
        return data.size() + 1;
    }

    class NoticeHolder extends RecyclerView.ViewHolder {

        public NoticeHolder(View itemView) {
            super(itemView);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_role;
        TextView tv_name;
        TextView tv_content;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_role = itemView.findViewById(R.id.tv_role);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
