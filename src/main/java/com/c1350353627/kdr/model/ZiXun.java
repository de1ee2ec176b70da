/*
 * Mutable holder for one article or video entry, with private fields, a plain getter and setter
 * for each, and no behaviour beyond storing and returning values. Most fields are Strings and
 * start as null, while the three primitive fields start at zero: scale is 0.0f, videocar_up is 0
 * and videocar_time is 0L. Callers therefore cannot tell "never set" from a real zero on those
 * three, but they can on the String fields. No setter validates, trims or converts its input.
 */
package com.c1350353627.kdr.model;

public class ZiXun {
    /**
     * A primitive float, so an unset scale reads as 0.0f; code that divides by this value, or by
     * something scaled by it, must handle the zero case itself.
     */
    private float scale;// 图片比例
    private String videocar_id;// 文章ID
    private String videocar_name;// 文章标题
    private String videocar_url;// 文章地址
    private String videocar_img;// 文章封面
    private String goods_id;
    private String audi_id;
    private String brand_id;// 品牌ID
    private String videocar_tag;// 文章标签
    /**
     * The page count is text, not a number, so it must be parsed before use, and null or "" would
     * make Integer.parseInt throw.
     */
    private String videocar_pages;// 文章页数
    private String videocar_column;
    private String videocar_consult;
    private String videocar_stute;
    /**
     * An int that defaults to 0, unlike the String fields around it, which default to null.
     */
    private int videocar_up;
    /**
     * A long with default 0L; this class sets no unit or epoch, so whatever value is stored is
     * returned unchanged.
     */
    private long videocar_time;// 上传时间
    private String videocar_sum;
    private String videocar_type;
    private String videocar_download;
    private String videocar_content;// 文章内容
    /**
     * Several images share this one String; this class defines no separator or format, so
     * splitting it is up to the caller.
     */
    private String images; // 文章多图
    private String brand_name;// 品牌名称
    private String cartype_name;// 车辆系列

    /**
     * Returns the primitive value; there is no null case here, only 0.0f when nothing was set.
     */
    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public String getVideocar_id() {
        return videocar_id;
    }

    public void setVideocar_id(String videocar_id) {
        this.videocar_id = videocar_id;
    }

    public String getVideocar_name() {
        return videocar_name;
    }

    public void setVideocar_name(String videocar_name) {
        this.videocar_name = videocar_name;
    }

    public String getVideocar_url() {
        return videocar_url;
    }

    public void setVideocar_url(String videocar_url) {
        this.videocar_url = videocar_url;
    }

    public String getVideocar_img() {
        return videocar_img;
    }

    public void setVideocar_img(String videocar_img) {
        this.videocar_img = videocar_img;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getAudi_id() {
        return audi_id;
    }

    public void setAudi_id(String audi_id) {
        this.audi_id = audi_id;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getVideocar_tag() {
        return videocar_tag;
    }

    public void setVideocar_tag(String videocar_tag) {
        this.videocar_tag = videocar_tag;
    }

    public String getVideocar_pages() {
        return videocar_pages;
    }

    public void setVideocar_pages(String videocar_pages) {
        this.videocar_pages = videocar_pages;
    }

    public String getVideocar_column() {
        return videocar_column;
    }

    public void setVideocar_column(String videocar_column) {
        this.videocar_column = videocar_column;
    }

    public String getVideocar_consult() {
        return videocar_consult;
    }

    public void setVideocar_consult(String videocar_consult) {
        this.videocar_consult = videocar_consult;
    }

    public String getVideocar_stute() {
        return videocar_stute;
    }

    public void setVideocar_stute(String videocar_stute) {
        this.videocar_stute = videocar_stute;
    }

    /**
     * Returns 0 when never set, because the field is a primitive int.
     */
    public int getVideocar_up() {
        return videocar_up;
    }

    public void setVideocar_up(int videocar_up) {
        this.videocar_up = videocar_up;
    }

    /**
     * Returns 0L when never set, because the field is a primitive long.
     */
    public long getVideocar_time() {
        return videocar_time;
    }

    public void setVideocar_time(long videocar_time) {
        this.videocar_time = videocar_time;
    }

    public String getVideocar_sum() {
        return videocar_sum;
    }

    public void setVideocar_sum(String videocar_sum) {
        this.videocar_sum = videocar_sum;
    }

    public String getVideocar_type() {
        return videocar_type;
    }

    public void setVideocar_type(String videocar_type) {
        this.videocar_type = videocar_type;
    }

    public String getVideocar_download() {
        return videocar_download;
    }

    public void setVideocar_download(String videocar_download) {
        this.videocar_download = videocar_download;
    }

    public String getVideocar_content() {
        return videocar_content;
    }

    public void setVideocar_content(String videocar_content) {
        this.videocar_content = videocar_content;
    }

    /**
     * Returns the combined image string exactly as stored, or null if setImages was never called.
     */
    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getCartype_name() {
        return cartype_name;
    }

    /**
     * Last accessor; like every setter here it accepts null and keeps no link to brand_id or
     * brand_name.
     */
    public void setCartype_name(String cartype_name) {
        this.cartype_name = cartype_name;
    }
}
