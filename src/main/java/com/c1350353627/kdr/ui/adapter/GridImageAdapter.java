/*
 * Backs a picture-picker grid of LocalMedia items and adds a trailing "add picture" cell while
 * fewer than selectMax items are held. That cell sits at position list.size(), gets TYPE_CAMERA,
 * and calls onAddPicClickListener when tapped. Every other cell shows the item's cropped,
 * compressed or original image through Glide, plus an optional delete button. The list is supplied
 * by setList and held by reference, delete removes items and notifies the grid, and the item click
 * and long-click listeners are optional and read at bind time.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.c1350353627.kdr.R;
import com.cbman.roundimageview.RoundImageView;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    public static final String TAG = "PictureSelector";
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;
    private LayoutInflater mInflater;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * With the default of 10, a list holding 10 items shows no add cell.
     */
    private int selectMax = 10;
    /**
     * Controls only whether the delete icon is visible on picture cells.
     */
    private boolean isShowDelete;

    /**
     * 点击添加图片跳转
     */
    private onAddPicClickListener mOnAddPicClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    /**
     * This constructor leaves isShowDelete false, so picture cells show no delete icon.
     */
    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public GridImageAdapter(Context context, boolean isShowDelete, onAddPicClickListener mOnAddPicClickListener) {
        mInflater = LayoutInflater.from(context);
        this.isShowDelete = isShowDelete;
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    /**
     * 删除一张图片
     * @param position
     */
    public void delete(int position) {
        try {
            // Out-of-range or NO_POSITION values are ignored; the range refresh rebinds the
            // later cells.
            if (position != RecyclerView.NO_POSITION && list.size() > position) {
                list.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, list.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        // Replaces the reference without any notify call, so the grid redraws only on its next
        // refresh.
        this.list = list;
    }

    public List<LocalMedia> getData() {
        // A null field yields a new empty list that is not connected to the adapter.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Removes from the list only; unlike delete, no notify call is made, so the grid is not
     * updated here.
     */
    public void remove(int position) {
        if (list != null && position < list.size()) {
            list.remove(position);
        }
    }

    @Override
    public int getItemCount() {
        // E.g. with selectMax 10, 3 items give 4 cells (3 pictures plus the add cell), and 10
        // items give 10 cells.
        if (list.size() < selectMax) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Only the slot just after the last picture is the add cell; when the list is full, no
        // position reaches that index.
        if (isShowAddItem(position)) {
            return TYPE_CAMERA;
        } else {
            return TYPE_PICTURE;
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_grid_image, parent, false);
        return new ViewHolder(view);
    }

    private boolean isShowAddItem(int position) {
        int size = list.size() == 0 ? 0 : list.size();
        return position == size;
    }

    /**
     * 图片ViewHolder
     *
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RoundImageView image;
        ImageView iv_delete;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            iv_delete = view.findViewById(R.id.iv_delete);
        }
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The add cell reuses the picture layout, so the delete icon is hidden and the add icon is
        // drawn in place of a photo.
        if (getItemViewType(position) == TYPE_CAMERA) {
            holder.iv_delete.setVisibility(View.GONE);
            holder.image.setImageResource(R.mipmap.icon_add_img);
            // Called without a null check, so the constructors need a non-null add listener.
            holder.image.setOnClickListener(view -> mOnAddPicClickListener.onAddPicClick());
        } else {
            if (isShowDelete) {
                holder.iv_delete.setVisibility(View.VISIBLE);
            } else {
                holder.iv_delete.setVisibility(View.GONE);
            }
            LocalMedia media = list.get(position);
            // A null item or empty path returns before the image load and before any click or
            // delete listener is set.
            if (media == null
                    || TextUtils.isEmpty(media.getPath())) {
                return;
            }
            String path;
            Object data;
            // Crop only uses the cut path; any compressed item uses the compressed path whether or
            // not it was also cropped; otherwise the original path is used.
            if (media.isCut() && !media.isCompressed()) {
                // 裁剪过
                path = media.getCutPath();
                data = path;
            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                path = media.getCompressPath();
                data = path;
            } else {
                // 原图
                path = media.getPath();
                data = path;
            }

            boolean isContent = PictureMimeType.isContent(path);
            // Only an untouched original whose path PictureMimeType reports as content is turned
            // into a Uri; cut and compressed paths go to Glide as strings.
            if (isContent && !media.isCut() && !media.isCompressed()) {
                data = Uri.parse(path);
            }
            Glide.with(holder.itemView.getContext())
                    .load(data)
                    .into(holder.image);

            //itemView 的点击事件
            if (mItemClickListener != null) {
                holder.itemView.setOnClickListener(v -> {
                    // The adapter position is read at click time, so it reflects earlier removals.
                    int adapterPosition = holder.getAdapterPosition();
                    mItemClickListener.onItemClick(v, adapterPosition);
                });
            }

            if (mItemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(v -> {
                    int adapterPosition = holder.getAdapterPosition();
                    mItemLongClickListener.onItemLongClick(holder, adapterPosition, v);
                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                });
            }
            // The delete listener is attached even when the icon is hidden, and it passes the
            // holder's current position to delete.
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, so it follows earlier deletions.
                    delete(holder.getAdapterPosition());
                }
            });
        }
    }

    /**
     * Click listener type from the picture selector library; null means picture cells get no click
     * handler.
     */
    private OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }


    /**
     * Optional; when null, picture cells get no long-click handler.
     */
    private OnItemLongClickListener mItemLongClickListener;

    public void setItemLongClickListener(OnItemLongClickListener listener) {
        this.mItemLongClickListener = listener;
    }

    public interface OnItemLongClickListener {
        /**
         * Passes the holder as well as its position, so the listener has direct access to the
         * pressed cell.
         */
        void onItemLongClick(RecyclerView.ViewHolder holder, int position, View v);
    }


}
