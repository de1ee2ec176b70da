/*
 * Builds the upload picture grid from a list of server paths. getItemCount and getItemViewType
 * together reserve the slot just past the last picture for the add cell. The list can be swapped
 * through setList and read back through getData. Deleting a picture removes it from that same list
 * in place and redraws the whole grid, which can bring the add cell back.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.net.RetrofitManager;
import com.cbman.roundimageview.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of already uploaded pictures (server paths under public/uploads, as uploadImage's "imgurl"
 * gives them) plus a trailing "add" cell while fewer than selectMax are present. Unlike
 * GridImageAdapter it holds no local picks.
 */
public class GridImageAdapter2 extends RecyclerView.Adapter<GridImageAdapter2.ViewHolder> {
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;
    private Context context;
    private LayoutInflater mInflater;
    private List<String> list = new ArrayList<>();
    /**
     * Cap on pictures: the add cell shows only while the list holds fewer than this.
     */
    private int selectMax = 10;
    /**
     * Chosen once in the constructor. When false, pictures show no delete icon and cannot be
     * removed from the grid.
     */
    private boolean isShowDelete;

    /**
     * 点击添加图片跳转
     */
    private onAddPicClickListener mOnAddPicClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public GridImageAdapter2(Context context, boolean isShowDelete, onAddPicClickListener mOnAddPicClickListener) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.isShowDelete = isShowDelete;
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    /**
     * Replaces the list by reference and does not notify, so the caller must call
     * notifyDataSetChanged afterwards for the grid to redraw.
     */
    public void setList(List<String> list) {
        this.list = list;
    }

    /**
     * Returns the live list, including removals made through the delete icon.
     */
    public List<String> getData() {
        return list;
    }

    @Override
    public int getItemCount() {
        // With 3 paths the grid has 4 cells, the last being the add cell. With 10 paths it has
        // exactly 10 cells and no add cell.
        if (list.size() < selectMax) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the index equal to the list size is the add cell. With 10 paths no position reaches
        // 10, so every cell is a picture.
        return position == list.size() ? TYPE_CAMERA : TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            holder.iv_delete.setVisibility(View.GONE);
            holder.image.setImageResource(R.mipmap.icon_add_img);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAddPicClickListener.onAddPicClick();
                }
            });
        } else {
            holder.iv_delete.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
            // Picture cells take no tap on the image itself; only the delete icon acts.
            holder.image.setOnClickListener(null);
            Glide.with(context).load(RetrofitManager.getInstance().getBASE_URL() + "public/uploads" + list.get(position)).into(holder.image);
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = holder.getAdapterPosition();
                    // The size check keeps a tap that lands on the add slot from removing
                    // anything.
                    if (index != RecyclerView.NO_POSITION && index < list.size()) {
                        list.remove(index);
                        // A full refresh redraws every cell and recomputes the count, so removing
                        // one of 10 pictures makes the add cell reappear.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RoundImageView image;
        ImageView iv_delete;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            iv_delete = view.findViewById(R.id.iv_delete);
        }
    }
}
