/*
 * Holds one article's data in seven private fields, each read and written only through its own
 * getter and setter, which store and return values as given with no checks or copying.
 */
package com.c1350353627.kdr.model;

public class Article {

    private String article_id;
    private String pages_id;
    private String article_name;
    private String article_icon;
    private String article_content;
    private String article_statue;
    /**
     * Primitive long, so it reads 0 until set while the six String fields read null; a 0 here
     * cannot be told apart from never set.
     */
    private long createtime;

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public String getPages_id() {
        return pages_id;
    }

    public void setPages_id(String pages_id) {
        this.pages_id = pages_id;
    }

    public String getArticle_name() {
        return article_name;
    }

    public void setArticle_name(String article_name) {
        this.article_name = article_name;
    }

    public String getArticle_icon() {
        return article_icon;
    }

    public void setArticle_icon(String article_icon) {
        this.article_icon = article_icon;
    }

    public String getArticle_content() {
        return article_content;
    }

    public void setArticle_content(String article_content) {
        this.article_content = article_content;
    }

    public String getArticle_statue() {
        return article_statue;
    }

    public void setArticle_statue(String article_statue) {
        // Stores any string, null included; no set of allowed values is checked.
        this.article_statue = article_statue;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }
}
