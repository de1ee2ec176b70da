/*
 * Adds no behaviour of its own: every view, binding and click comes from ZiXunAdapter.
 */
package com.c1350353627.kdr.ui.adapter;

import android.content.Context;

import java.util.List;

/**
 * 首页资讯条：直播间与视频资讯的横向卡片，绑定与点赞沿用资讯列表
 */
public class HomeNewsAdapter extends ZiXunAdapter {

    public HomeNewsAdapter(Context context, List<Object> data) {
        super(context, data);
    }
}
