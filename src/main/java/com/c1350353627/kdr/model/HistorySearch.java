/*
 * Realm-stored search history entry keyed by its name, so one query text maps to one stored
 * object. The time is a long, and the public no-argument constructor lets Realm create instances.
 */
package com.c1350353627.kdr.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

//历史搜索实体类
public class HistorySearch extends RealmObject{

    /**
     * name : xx名
     * time : 时间
     */

    @PrimaryKey
    private String name;
    private long time;

    public HistorySearch(){

    }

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
}
