/*
 * Holds one vehicle order as a mutable bag of fields with paired getters and setters and no logic
 * of its own, so whatever fills it decides every value. Amounts are mixed in type: order_money is
 * an int, while order_pmoney, order_amount, goods_amount, tail_money and amount are strings, so
 * callers must parse them before doing arithmetic. Unset int and long fields read as 0 and unset
 * strings read as null, so a missing state, type or flag cannot be told apart from an explicit 0.
 * Field and accessor names keep their snake_case spelling, including ouder_user_id, and any
 * name-based mapping depends on them exactly.
 */
package com.c1350353627.kdr.model;

/**
 * Has only the implicit no-argument constructor, so an instance starts with every field at its
 * default and is built up through the setters in any order.
 */
public class Order {
    /**
     * 订单编号
     */
    private String order_id;
    /**
     * 订单流水号
     */
    private String order_number;
    /**
     * 应付金额（定金）
     */
    private int order_money;
    /**
     * 订单状态
     */
    private int order_state;
    /**
     * 订单类型
     */
    private int order_type;
    /**
     * 车型名
     */
    private String order_car_name;
    /**
     * 车型
     */
    private String order_car_type;
    /**
     * 订单车图片
     */
    private String order_img;
    /**
     * 收车人
     */
    private String order_user_name;
    /**
     * 收车人电话
     */
    private String order_user_phone;
    /**
     * 用户地址
     */
    private String order_user_address;
    /**
     * 帐号
     */
    private String order_account;
    /**
     * 订单支付时间（第一次）
     */
    private String order_pay_time;
    /**
     * 代理（接待）
     */
    private String order_sale;
    /**
     * 代理id（接待）
     */
    private String order_sale_id;
    /**
     * 车架号
     */
    private String frame_num;
    /**
     * 订单用户
     */
    private String ouder_user_id;
    /**
     * 订单生成时间
     */
    private long order_time;
    /**
     * 车型
     */
    private String order_car;
    private String order_firm;
    /**
     * 购车类型
     */
    private int order_mtype;
    /**
     * 实际支付(车辆全款)
     */
    private String order_pmoney;
    /**
     * 状态
     */
    private String status;
    /**
     * 是否为车险
     */
    private int is_money;
    /**
     * 车辆颜色
     */
    private String order_color;
    /**
     * 是否定金订单
     */
    private int is_deposit;
    /**
     * 接待人
     */
    private String sale_name;
    /**
     * 厂商名称
     */
    private String company_name;
    /**
     * 指导价
     */
    private String order_amount;
    /**
     * 实际支付
     */
    private String goods_amount;
    /**
     * 备注
     */
    private String order_remarks;
    /**
     * 尾款
     */
    private String tail_money;
    /**
     * 支付金额
     */
    private String amount;
    /**
     * 车辆品牌
     */
    private String brand_name;
    /**
     * 实际车型
     */
    private String cartype_actual;
    /**
     * 引导车型
     */
    private String cartype_guidance;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    /**
     * Returns the deposit as an int, unlike the string-typed totals. A value such as 5000 needs no
     * parsing but cannot hold a fraction, and 0 also means it was never set.
     */
    public int getOrder_money() {
        return order_money;
    }

    public void setOrder_money(int order_money) {
        this.order_money = order_money;
    }

    /**
     * The state code is a bare int; the setter accepts any value, including negatives, and the
     * meaning of each code is decided outside this class.
     */
    public int getOrder_state() {
        return order_state;
    }

    public void setOrder_state(int order_state) {
        this.order_state = order_state;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public String getOrder_car_name() {
        return order_car_name;
    }

    public void setOrder_car_name(String order_car_name) {
        this.order_car_name = order_car_name;
    }

    public String getOrder_car_type() {
        return order_car_type;
    }

    public void setOrder_car_type(String order_car_type) {
        this.order_car_type = order_car_type;
    }

    public String getOrder_user_name() {
        return order_user_name;
    }

    public void setOrder_user_name(String order_user_name) {
        this.order_user_name = order_user_name;
    }

    public String getOrder_user_phone() {
        return order_user_phone;
    }

    public void setOrder_user_phone(String order_user_phone) {
        this.order_user_phone = order_user_phone;
    }

    public String getOrder_user_address() {
        return order_user_address;
    }

    public void setOrder_user_address(String order_user_address) {
        this.order_user_address = order_user_address;
    }

    /**
     * Accessor names follow the field spelling ouder_user_id, so renaming either side breaks
     * callers that use the current names.
     */
    public String getOuder_user_id() {
        return ouder_user_id;
    }

    public void setOuder_user_id(String ouder_user_id) {
        this.ouder_user_id = ouder_user_id;
    }

    public String getOrder_account() {
        return order_account;
    }

    public void setOrder_account(String order_account) {
        this.order_account = order_account;
    }

    /**
     * order_time is a long while order_pay_time is a String, so the two times need different
     * handling when they are compared or formatted. An unset order_time reads as 0.
     */
    public long getOrder_time() {
        return order_time;
    }

    public void setOrder_time(long order_time) {
        this.order_time = order_time;
    }

    public String getOrder_pay_time() {
        return order_pay_time;
    }

    public void setOrder_pay_time(String order_pay_time) {
        this.order_pay_time = order_pay_time;
    }

    public String getOrder_sale() {
        return order_sale;
    }

    public void setOrder_sale(String order_sale) {
        this.order_sale = order_sale;
    }

    public String getOrder_sale_id() {
        return order_sale_id;
    }

    public void setOrder_sale_id(String order_sale_id) {
        this.order_sale_id = order_sale_id;
    }

    public String getFrame_num() {
        return frame_num;
    }

    public void setFrame_num(String frame_num) {
        this.frame_num = frame_num;
    }

    public String getOrder_car() {
        return order_car;
    }

    public void setOrder_car(String order_car) {
        this.order_car = order_car;
    }

    public String getOrder_firm() {
        return order_firm;
    }

    public void setOrder_firm(String order_firm) {
        this.order_firm = order_firm;
    }

    public int getOrder_mtype() {
        return order_mtype;
    }

    public void setOrder_mtype(int order_mtype) {
        this.order_mtype = order_mtype;
    }

    /**
     * Returns the full-payment amount as text, exactly as it was stored, or null if it was never
     * set. A value like "128000.00" must be parsed before it can be combined with order_money.
     */
    public String getOrder_pmoney() {
        return order_pmoney;
    }

    public void setOrder_pmoney(String order_pmoney) {
        this.order_pmoney = order_pmoney;
    }

    public String getStatus() {
        return status;
    }

    /**
     * status is a String here while order_state is an int. Both are kept separately, and neither
     * setter touches the other.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * is_money and is_deposit are int flags rather than booleans, and the class does not restrict
     * them to 0 and 1.
     */
    public int getIs_money() {
        return is_money;
    }

    public void setIs_money(int is_money) {
        this.is_money = is_money;
    }

    public String getOrder_color() {
        return order_color;
    }

    public void setOrder_color(String order_color) {
        this.order_color = order_color;
    }

    public int getIs_deposit() {
        return is_deposit;
    }

    public void setIs_deposit(int is_deposit) {
        this.is_deposit = is_deposit;
    }

    public String getSale_name() {
        return sale_name;
    }

    public void setSale_name(String sale_name) {
        this.sale_name = sale_name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getGoods_amount() {
        return goods_amount;
    }

    public void setGoods_amount(String goods_amount) {
        this.goods_amount = goods_amount;
    }

    public String getOrder_remarks() {
        return order_remarks;
    }

    public void setOrder_remarks(String order_remarks) {
        this.order_remarks = order_remarks;
    }

    /**
     * tail_money is stored independently of order_money and goods_amount; nothing here checks that
     * the remainder equals the total minus the deposit.
     */
    public String getTail_money() {
        return tail_money;
    }

    public void setTail_money(String tail_money) {
        this.tail_money = tail_money;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOrder_img() {
        return order_img;
    }

    public void setOrder_img(String order_img) {
        this.order_img = order_img;
    }

    /**
     * cartype_actual and cartype_guidance sit alongside order_car_type and order_car. Each has its
     * own field, and setting one leaves the others unchanged.
     */
    public String getCartype_actual() {
        return cartype_actual;
    }

    public void setCartype_actual(String cartype_actual) {
        this.cartype_actual = cartype_actual;
    }

    public String getCartype_guidance() {
        return cartype_guidance;
    }

    public void setCartype_guidance(String cartype_guidance) {
        this.cartype_guidance = cartype_guidance;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }
}
