/*
 * Holds one system message, with its id, title, HTML body and creation time, through plain getters
 * and setters.
 */
package com.c1350353627.kdr.model;

/**
 * 系统消息
 */
public class NewsNotice {

    private String news_id;
    private String news_title;
    /**
     * HTML markup.
     */
    private String news_content;
    /**
     * Seconds.
     */
    private long createtime;

    public String getNews_id() {
        return news_id;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }

    public String getNews_title() {
        return news_title;
    }

    public void setNews_title(String news_title) {
        this.news_title = news_title;
    }

    public String getNews_content() {
        return news_content;
    }

    public void setNews_content(String news_content) {
        this.news_content = news_content;
    }

    /**
     * The value is in seconds, so multiply by 1000 before passing it to java.util.Date or other
     * millisecond APIs; for example, 1500000000 becomes 1500000000000.
     */
    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }
}
