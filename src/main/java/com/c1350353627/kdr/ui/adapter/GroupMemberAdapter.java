/*
 * Turns a list of Tencent IM group member records into a row of round avatars for the live room's
 * audience strip, loading each member's face URL with Glide. Rows carry no text and no click
 * handling.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 直播间观众头像条：每个群成员一个圆形头像
 */
public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<V2TIMGroupMemberInfo> data;

    public GroupMemberAdapter(Context context, List<V2TIMGroupMemberInfo> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_group_member, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // When the face URL is null or the load fails, Glide shows fault_head instead, so a member
        // without an avatar still fills a slot.
        Glide.with(context).load(data.get(position).getFaceUrl())
                .error(R.mipmap.fault_head)
                .into(holder.iv_head);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView iv_head;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.iv_head);
        }
    }
}
