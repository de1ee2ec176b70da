/*
 * Describes one car model listing as a mutable data holder with getters and setters, plus a nested
 * Determine holder and a three-level color array. It implements IPickerViewData from the
 * PickerView library, so a picker built on that library can label each Product by the text
 * getPickerViewText returns. Almost all values, including prices, counts and stock, are kept as
 * strings and must be parsed by callers; only goods_time, strict and coupon are numeric. No
 * accessor copies or validates anything, so arrays and nested objects are shared with whoever
 * holds them.
 */
package com.c1350353627.kdr.model;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * Implementing IPickerViewData adds one obligation, getPickerViewText; the rest of the class does
 * not depend on the picker.
 */
public class Product implements IPickerViewData {
    /**
     * 商品编号
     */
    private String goods_id;

    /**
     * 品牌
     */
    private String goods_brand_id;

    /**
     * 车型系列ID
     */
    private String goods_audi_id;

    /**
     * 车型名
     */
    private String cartype_name;

    /**
     * 年款
     */
    private String cartype_year;

    /**
     * 排量
     */
    private String cartype_output;

    /**
     * 指导价格
     */
    private String cartype_guidance;

    /**
     * 能源类型
     */
    private String cartype_energy;

    /**
     * 上市时间
     */
    private String cartype_listtime;

    /**
     * 车型库存
     */
    private String cartype_stock;

    private String goods_type;

    /**
     * 是否显示
     */
    private String goods_show;

    /**
     * 能耗
     */
    private String cartype_consumption;

    /**
     * 车型变速箱
     */
    private String cartype_gear;

    /**
     * 主界面图片
     */
    private String main_img;

    /**
     * 添加商品时间
     */
    private long goods_time;

    /**
     * 车型广告语
     */
    private String cartype_banner;

    /**
     * 引导车型价格
     */
    private String cartype_guidanceg;

    /**
     * 实际车型价格
     */
    private String cartype_actualg;

    /**
     * 运费
     */
    private String cartype_freight;

    /**
     * 手续费
     */
    private String cartype_procedures;

    /**
     * 当地上牌
     */
    private String cartype_location;

    /**
     * 交付地址
     */
    private String cartype_delivery;

    /**
     * 车型配置
     */
    private String cartype_content;

    /**
     * 拒绝原因
     */
    private String cartype_refuse;

    private String index_show;

    /**
     *加入购物车数量
     */
    private String goods_wmeans;

    /**
     * 立即购买数量
     */
    private String goods_xmeans;

    /**
     * 车型视频
     */
    private String cartype_video;

    /**
     * 上架商品人
     */
    private String goods_user;

    private String goods_examine;

    /**
     * 商品联系方式
     */
    private String cartype_phone;

    private String cartype_user;

    /**
     * 分享次数
     */
    private String goods_ameans;

    /**
     * 商品收藏次数
     */
    private String goods_gmeans;

    /**
     * 车型标签
     */
    private String cartype_labels;

    /**
     * 车型标签
     */
    private String cartype_tags;

    private String cartype_actual;

    /**
     * 车型别名
     */
    private String cartype_alias;

    private String goods_leak;

    /**
     * 车型参数
     */
    private Determine determine;

    /**
     * Colors are held as a three-level nested string array whose shape is not fixed here. Inner
     * arrays may differ in length, so callers must check each level's length before indexing.
     */
    private String[][][] color;
    /**
     * 车辆品牌信息
     */
    private String brand_name;

    /**
     * 车辆图片
     */
    private String goods_img;

    /**
     * 外观图片
     */
    private String appearance_img;

    /**
     * 内饰图片
     */
    private String interior_img;

    /**
     * 是否为经销商
     */
    private String is_dealer;

    /**
     * 经销商ID
     */
    private String distributor_id;

    private String chair_img;

    /**
     * 详情图片
     */
    private String details_img;

    /**
     * 优惠型
     */
    private int strict;

    /**
     * 经销商
     */
    private String distributor_name;

    /**
     * 补贴
     */
    private int coupon;

    /**
     * goods_id, goods_brand_id and goods_audi_id are plain strings; no setter checks their format
     * or whether they are empty.
     */
    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_brand_id() {
        return goods_brand_id;
    }

    public void setGoods_brand_id(String goods_brand_id) {
        this.goods_brand_id = goods_brand_id;
    }

    public String getGoods_audi_id() {
        return goods_audi_id;
    }

    public void setGoods_audi_id(String goods_audi_id) {
        this.goods_audi_id = goods_audi_id;
    }

    public String getCartype_name() {
        return cartype_name;
    }

    public void setCartype_name(String cartype_name) {
        this.cartype_name = cartype_name;
    }

    public String getCartype_year() {
        return cartype_year;
    }

    public void setCartype_year(String cartype_year) {
        this.cartype_year = cartype_year;
    }

    public String getCartype_output() {
        return cartype_output;
    }

    public void setCartype_output(String cartype_output) {
        this.cartype_output = cartype_output;
    }

    /**
     * cartype_guidance and cartype_guidanceg are separate fields with separate accessors, so
     * setting one does not update the other.
     */
    public String getCartype_guidance() {
        return cartype_guidance;
    }

    public void setCartype_guidance(String cartype_guidance) {
        this.cartype_guidance = cartype_guidance;
    }

    public String getCartype_energy() {
        return cartype_energy;
    }

    public void setCartype_energy(String cartype_energy) {
        this.cartype_energy = cartype_energy;
    }

    public String getCartype_listtime() {
        return cartype_listtime;
    }

    public void setCartype_listtime(String cartype_listtime) {
        this.cartype_listtime = cartype_listtime;
    }

    /**
     * Stock is returned as text, so a value such as "12" must be parsed before it is compared with
     * a quantity; null means it was never set.
     */
    public String getCartype_stock() {
        return cartype_stock;
    }

    public void setCartype_stock(String cartype_stock) {
        this.cartype_stock = cartype_stock;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getGoods_show() {
        return goods_show;
    }

    public void setGoods_show(String goods_show) {
        this.goods_show = goods_show;
    }

    public String getCartype_consumption() {
        return cartype_consumption;
    }

    public void setCartype_consumption(String cartype_consumption) {
        this.cartype_consumption = cartype_consumption;
    }

    public String getCartype_gear() {
        return cartype_gear;
    }

    public void setCartype_gear(String cartype_gear) {
        this.cartype_gear = cartype_gear;
    }

    public String getMain_img() {
        return main_img;
    }

    public void setMain_img(String main_img) {
        this.main_img = main_img;
    }

    /**
     * goods_time is the only long field and reads 0 when it was never set.
     */
    public long getGoods_time() {
        return goods_time;
    }

    public void setGoods_time(long goods_time) {
        this.goods_time = goods_time;
    }

    public String getCartype_banner() {
        return cartype_banner;
    }

    public void setCartype_banner(String cartype_banner) {
        this.cartype_banner = cartype_banner;
    }

    /**
     * Both model prices are kept as text, so "219800" and "199800" must be parsed before a
     * difference such as 20000 can be computed.
     */
    public String getCartype_guidanceg() {
        return cartype_guidanceg;
    }

    public void setCartype_guidanceg(String cartype_guidanceg) {
        this.cartype_guidanceg = cartype_guidanceg;
    }

    public String getCartype_actualg() {
        return cartype_actualg;
    }

    public void setCartype_actualg(String cartype_actualg) {
        this.cartype_actualg = cartype_actualg;
    }

    /**
     * cartype_freight and cartype_procedures are separate string amounts. No total is derived
     * here, so any sum of price, freight and fees is computed by the caller.
     */
    public String getCartype_freight() {
        return cartype_freight;
    }

    public void setCartype_freight(String cartype_freight) {
        this.cartype_freight = cartype_freight;
    }

    public String getCartype_procedures() {
        return cartype_procedures;
    }

    public void setCartype_procedures(String cartype_procedures) {
        this.cartype_procedures = cartype_procedures;
    }

    public String getCartype_location() {
        return cartype_location;
    }

    public void setCartype_location(String cartype_location) {
        this.cartype_location = cartype_location;
    }

    public String getCartype_delivery() {
        return cartype_delivery;
    }

    public void setCartype_delivery(String cartype_delivery) {
        this.cartype_delivery = cartype_delivery;
    }

    public String getCartype_content() {
        return cartype_content;
    }

    public void setCartype_content(String cartype_content) {
        this.cartype_content = cartype_content;
    }

    /**
     * The counters goods_wmeans, goods_xmeans, goods_ameans and goods_gmeans are strings.
     * Incrementing one means parsing, adding and storing the text back; for example, "7" becomes
     * "8".
     */
    public String getGoods_wmeans() {
        return goods_wmeans;
    }

    public void setGoods_wmeans(String goods_wmeans) {
        this.goods_wmeans = goods_wmeans;
    }

    public String getGoods_xmeans() {
        return goods_xmeans;
    }

    public void setGoods_xmeans(String goods_xmeans) {
        this.goods_xmeans = goods_xmeans;
    }

    public String getCartype_video() {
        return cartype_video;
    }

    public void setCartype_video(String cartype_video) {
        this.cartype_video = cartype_video;
    }

    public String getGoods_user() {
        return goods_user;
    }

    public void setGoods_user(String goods_user) {
        this.goods_user = goods_user;
    }

    public String getGoods_examine() {
        return goods_examine;
    }

    public void setGoods_examine(String goods_examine) {
        this.goods_examine = goods_examine;
    }

    public String getCartype_phone() {
        return cartype_phone;
    }

    public void setCartype_phone(String cartype_phone) {
        this.cartype_phone = cartype_phone;
    }

    public String getCartype_user() {
        return cartype_user;
    }

    public void setCartype_user(String cartype_user) {
        this.cartype_user = cartype_user;
    }

    public String getGoods_ameans() {
        return goods_ameans;
    }

    public void setGoods_ameans(String goods_ameans) {
        this.goods_ameans = goods_ameans;
    }

    public String getGoods_gmeans() {
        return goods_gmeans;
    }

    public void setGoods_gmeans(String goods_gmeans) {
        this.goods_gmeans = goods_gmeans;
    }

    public String getIndex_show() {
        return index_show;
    }

    public void setIndex_show(String index_show) {
        this.index_show = index_show;
    }

    public String getGoods_leak() {
        return goods_leak;
    }

    public void setGoods_leak(String goods_leak) {
        this.goods_leak = goods_leak;
    }

    /**
     * cartype_labels and cartype_tags carry the same description yet are distinct fields, and each
     * getter returns only its own value.
     */
    public String getCartype_labels() {
        return cartype_labels;
    }

    public void setCartype_labels(String cartype_labels) {
        this.cartype_labels = cartype_labels;
    }

    public String getCartype_tags() {
        return cartype_tags;
    }

    public void setCartype_tags(String cartype_tags) {
        this.cartype_tags = cartype_tags;
    }

    public String getCartype_actual() {
        return cartype_actual;
    }

    public void setCartype_actual(String cartype_actual) {
        this.cartype_actual = cartype_actual;
    }

    public String getCartype_alias() {
        return cartype_alias;
    }

    public void setCartype_alias(String cartype_alias) {
        this.cartype_alias = cartype_alias;
    }

    public String getCartype_refuse() {
        return cartype_refuse;
    }

    public void setCartype_refuse(String cartype_refuse) {
        this.cartype_refuse = cartype_refuse;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    /**
     * Returns the held Determine, or null if none was set.
     */
    public Determine getDetermine() {
        return determine;
    }

    public void setDetermine(Determine determine) {
        this.determine = determine;
    }

    /**
     * Returns the stored array itself, not a copy, so changing an element through the result
     * changes this Product. setColor likewise keeps the caller's array.
     */
    public String[][][] getColor() {
        return color;
    }

    public void setColor(String[][][] color) {
        this.color = color;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public String getAppearance_img() {
        return appearance_img;
    }

    public void setAppearance_img(String appearance_img) {
        this.appearance_img = appearance_img;
    }

    public String getInterior_img() {
        return interior_img;
    }

    public void setInterior_img(String interior_img) {
        this.interior_img = interior_img;
    }

    /**
     * is_dealer is a String rather than a boolean or int, so a test for dealer status has to
     * compare text.
     */
    public String getIs_dealer() {
        return is_dealer;
    }

    public void setIs_dealer(String is_dealer) {
        this.is_dealer = is_dealer;
    }

    /**
     * distributor_id and distributor_name are stored independently; setting one does not look up
     * or change the other.
     */
    public String getDistributor_id() {
        return distributor_id;
    }

    public void setDistributor_id(String distributor_id) {
        this.distributor_id = distributor_id;
    }

    public String getChair_img() {
        return chair_img;
    }

    public void setChair_img(String chair_img) {
        this.chair_img = chair_img;
    }

    public String getDetails_img() {
        return details_img;
    }

    public void setDetails_img(String details_img) {
        this.details_img = details_img;
    }

    /**
     * strict and coupon on Product are separate from the Determine fields of the same names.
     * Nothing here keeps the two pairs in step, so a caller must choose which one to read.
     */
    public int getStrict() {
        return strict;
    }

    public void setStrict(int strict) {
        this.strict = strict;
    }

    public String getDistributor_name() {
        return distributor_name;
    }

    public void setDistributor_name(String distributor_name) {
        this.distributor_name = distributor_name;
    }

    public int getCoupon() {
        return coupon;
    }

    public void setCoupon(int coupon) {
        this.coupon = coupon;
    }

    /**
     * Supplies the picker label from cartype_name, so entries display the model name. If
     * cartype_name was never set, the method returns null.
     */
    @Override
    public String getPickerViewText() {
        return cartype_name;
    }

    /**
     * Determine is an inner class, not a static nested one. Each instance is tied to an enclosing
     * Product, and its only constructor takes that Product as a hidden argument, so it is created
     * as product.new Determine().
     */
    public class Determine{
        /**
         * 车型名称
         */
        private String name;
        /**
         * 优惠型
         */
        private int strict;
        /**
         * 补贴
         */
        private int coupon;

        /**
         * This name is separate from the outer cartype_name; the picker text comes only from the
         * outer field.
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * int fields default to 0, so a Determine with no strict or coupon set reports 0 for both.
         */
        public int getStrict() {
            return strict;
        }

        public void setStrict(int strict) {
            this.strict = strict;
        }

        public int getCoupon() {
            return coupon;
        }

        public void setCoupon(int coupon) {
            this.coupon = coupon;
        }
    }
}
