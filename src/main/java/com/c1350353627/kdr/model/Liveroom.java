package com.c1350353627.kdr.model;

import java.io.Serializable;

/**
 * 直播间, from the live service (keys are camelCase there). Passed whole in Intents.
 */
public class Liveroom implements Serializable {

    /**
     * Field names must match the service's camelCase keys, because Gson maps by name.
     */
    private String id;
    private String name;
    private String liveTitle;
    /**
     * A path appended to the media host.
     */
    private String liveCover;
    private String pullStreamUrl;
    /**
     * IM group id of the room.
     */
    private String tencentGroup;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    /**
     * A relative path: prefix the media host before loading, because on its own it is not a URL.
     */
    public String getLiveCover() {
        return liveCover;
    }

    public void setLiveCover(String liveCover) {
        this.liveCover = liveCover;
    }

    public String getPullStreamUrl() {
        return pullStreamUrl;
    }

    public void setPullStreamUrl(String pullStreamUrl) {
        this.pullStreamUrl = pullStreamUrl;
    }

    public String getTencentGroup() {
        return tencentGroup;
    }

    public void setTencentGroup(String tencentGroup) {
        this.tencentGroup = tencentGroup;
    }
}
