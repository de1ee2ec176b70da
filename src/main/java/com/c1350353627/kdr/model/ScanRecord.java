/*
 * Stores one viewed car model in the local Realm database, keyed by goods_id through @PrimaryKey.
 * At most one record per id can exist, so saving the same id again with an update replaces the
 * stored name, image and time.
 */
package com.c1350353627.kdr.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Extending RealmObject makes these fields part of the Realm schema, so adding, removing or
 * renaming one needs a schema migration.
 */
public class ScanRecord extends RealmObject {
    /**
     * 车型名称
     */
    private String name;
    /**
     * 浏览时间
     */
    private long time;
    /**
     * 车型ID
     */
    @PrimaryKey
    private String goods_id;

    /**
     * 图片
     */
    private String image;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
