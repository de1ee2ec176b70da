/*
 * Binds a mixed list of Article, Liveroom and ZiXun objects to one shared card layout. For each
 * item it checks the class and sets the type title, the name, the cover image and which extra
 * views are shown. Covers are loaded at a width of half the screen minus a margin. Only ZiXun
 * video items show a time and a like count. Tapping the like area sends a thumbs-up request, and
 * on success the local count is raised and every row is rebound. Row click and long-click go to an
 * optional listener that must be registered before rows bind.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.Article;
import com.c1350353627.kdr.model.Liveroom;
import com.c1350353627.kdr.model.ZiXun;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.net.RetrofitManager;
import com.c1350353627.kdr.utils.CommonUtils;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.widgets.ListAniImageView;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZiXunAdapter extends RecyclerView.Adapter<ZiXunAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<Object> data;
    private OnItemClickListener onItemClickListener;
    /**
     * The screen width is read once in the constructor, so a later change in width is not seen by
     * this adapter.
     */
    private int screenWidth;

    public ZiXunAdapter(Context context, List<Object> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_zixun, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Object object = data.get(position);
        // This is the width of one of two columns after a 21dp margin. For example, on a 1080px
        // screen where 21dp is 63px, (1080 - 63) / 2 gives 508px after integer division.
        int cutWidth = (screenWidth - DensityUtil.dip2px(context, 21)) / 2;
        // Each branch sets the time and like visibility explicitly, because the single layout is
        // recycled across all three kinds of item.
        if (object instanceof Article) {
            Article article = (Article) object;
            holder.tv_title.setText("文章");
            holder.iv_circle.setVisibility(View.GONE);

            holder.tv_name.setText(article.getArticle_name());
            // Article and video covers are built as BASE_URL, then public, then the stored path.
            // override asks Glide for the column width with the original height.
            Glide.with(context).load(RetrofitManager.getInstance().getBASE_URL() + "public" + article.getArticle_icon())
                    .override(cutWidth, Target.SIZE_ORIGINAL)
                    .into(holder.image);
            // 隐藏信息
            holder.tv_time.setVisibility(View.GONE);
            holder.layout_zan.setVisibility(View.GONE);
        }
        if (object instanceof Liveroom) {
            Liveroom liveroom = (Liveroom) object;
            holder.tv_title.setText("直播");
            holder.iv_circle.setVisibility(View.VISIBLE);

            holder.tv_name.setText(liveroom.getLiveTitle());
            // Live covers are appended to a fixed media host instead of BASE_URL.
            Glide.with(context).load("http://media.example" + liveroom.getLiveCover())
                    .override(cutWidth, Target.SIZE_ORIGINAL)
                    .into(holder.image);
            // 隐藏信息
            holder.tv_time.setVisibility(View.GONE);
            holder.layout_zan.setVisibility(View.GONE);
        }
        if (object instanceof ZiXun) {
            ZiXun ziXun = (ZiXun) object;
            holder.tv_title.setText("视频");
            holder.iv_circle.setVisibility(View.GONE);

            holder.tv_name.setText(ziXun.getVideocar_name());
            // The time is stored in seconds, and the long literal makes the conversion to
            // milliseconds run in long arithmetic.
            holder.tv_time.setText(CommonUtils.zixunDateFormat(ziXun.getVideocar_time() * 1000l));
            // Appending an empty string turns the count into text, which avoids setText(int); that
            // overload would treat the number as a string resource id.
            holder.tv_zan_num.setText(ziXun.getVideocar_up() + "");
            Glide.with(context).load(RetrofitManager.getInstance().getBASE_URL() + "public" + ziXun.getVideocar_img())
                    .override(cutWidth, Target.SIZE_ORIGINAL)
                    .into(holder.image);
            // 显示信息
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.layout_zan.setVisibility(View.VISIBLE);

            // The listener captures this item, so the like goes to the video bound now. It is set
            // only in this branch.
            holder.layout_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videocarThumbsup(ziXun);
                }
            });
        }

        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time; as in the showroom list, the long-click
                    // below returns false, so a normal click follows when the press is released.
                    int layoutPosition = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, layoutPosition);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int layoutPosition = holder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(holder.itemView, layoutPosition);
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private void videocarThumbsup(ZiXun ziXun) {
        // Sends the like for this video's id. The count changes only after the server replies,
        // never before.
        RemoteAPI.videocarThumbsup(ziXun.getVideocar_id(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(String jsonString) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // Any status other than 1 is ignored. A reply without a status key throws
                    // JSONException, which is only printed.
                    if (jsonObject.getInt("status") == 1) {
                        // This changes the shared model object and then rebinds every row, because
                        // the item's position is not tracked here.
                        ziXun.setVideocar_up(ziXun.getVideocar_up() + 1);
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                // On failure the error message is shown as a toast and the count stays unchanged.
                CommonUtils.showToast(errorMsg);
            }
        }));
    }

    /**
     * One holder serves all three kinds of item; each bind decides which of its views are visible.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView tv_title;
        ListAniImageView iv_circle;
        TextView tv_name;
        TextView tv_time;
        LinearLayout layout_zan;
        TextView tv_zan_num;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            tv_title = itemView.findViewById(R.id.tv_title);
            iv_circle = itemView.findViewById(R.id.iv_circle);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            layout_zan = itemView.findViewById(R.id.layout_zan);
            tv_zan_num = itemView.findViewById(R.id.tv_zan_num);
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
