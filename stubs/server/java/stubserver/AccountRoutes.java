/*
 * Stand-in backend: orders, contracts, the user's profile, collection and coupon lists, and deposit
 * top-ups (see StubServer). Tables: orders (ouder_user_id owns the order, order_sale_id is the
 * salesperson's user id, order_state 0 unpaid, 1 paid .. 4 complete), contracts (one per order_id; every value
 * a string; confirmtime empty until the buyer confirms), users (CoreRoutes), recharges, and the
 * user's claimed coupons: couponlist joined to coupons and distributors, and collected cars:
 * collections joined to goods.
 * Payments are billing: a top-up is stored unpaid (pay_state 0) and never marked paid here.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class AccountRoutes {

    /** The order list's tabs: type to order_state ("" lists every state). */
    private static final String[] TYPES = {"paid", "confirmed", "upthegoods", "complete"};
    /** The cars users collected in the car detail: rows {user_id, goods_id, collection_time}. */
    static final String COLLECTS = "collections";

    static void register(StubServer s) {
        s.route("index.php/api/order/typeOrder", r -> {
            int state = java.util.Arrays.asList(TYPES).indexOf(r.p("type")) + 1;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : s.filter("orders", "ouder_user_id", r.need("user_id", "请先登录"))) {
                if (state == 0 || o.get("order_state").getAsInt() == state) {
                    rows.add(o);
                }
            }
            rows.sort((a, b) -> Long.compare(b.get("order_time").getAsLong(), a.get("order_time").getAsLong()));
            return StubServer.array(rows);
        });
        s.route("index.php/api/order/getSalePhone", r -> {
            JsonObject order = order(s, r.p("order_id"));
            JsonObject sale = order.has("order_sale_id") ? s.find("users", "user_id", order.get("order_sale_id").getAsString()) : null;
            if (sale == null) {
                throw new StubServer.Fail("暂无销售顾问");
            }
            JsonObject o = new JsonObject();
            o.addProperty("real_name", sale.get("user_nickname").getAsString());
            o.addProperty("manage_phone", sale.get("user_phone").getAsString());
            return o;
        });
        s.route("index.php/api/order/getState", r -> {
            JsonObject c = s.find("contracts", "order_id", order(s, r.p("order_id")).get("order_id").getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("contract", c == null ? 3 : c.get("confirmtime").getAsString().isEmpty() ? 2 : 1);
            o.addProperty("isSee", c == null ? 0 : c.get("isSee").getAsInt());
            return o;
        });
        s.route("index.php/api/order/getContract", r -> contract(s, r.p("order_id")));
        s.route("index.php/api/order/setContract", r -> {
            JsonObject c = contract(s, r.p("id"));
            if (!c.get("confirmtime").getAsString().isEmpty()) {
                throw new StubServer.Fail("合同已确认");
            }
            c.addProperty("confirmtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            c.addProperty("state", "2");
            return "确认成功";
        });
        s.route("index.php/api/Company/companyUser", r -> {
            JsonObject user = s.find("users", "user_id", r.p("user_id"));
            if (user == null) {
                throw new StubServer.Fail("用户不存在");
            }
            user.addProperty("user_facepic", r.need("user_facepic", "请上传头像"));
            return "修改成功";
        });
        s.route("index.php/api/Collection/collList", r -> {
            List<JsonObject> rows = new ArrayList<>(s.filter(COLLECTS, "user_id", r.need("user_id", "请先登录")));
            rows.sort((a, b) -> Long.compare(b.get("collection_time").getAsLong(), a.get("collection_time").getAsLong()));
            List<JsonObject> cars = new ArrayList<>();
            for (JsonObject row : rows) {
                JsonObject goods = s.find("goods", "goods_id", row.get("goods_id").getAsString());
                if (goods != null) {
                    cars.add(DetailRoutes.product(s, goods));
                }
            }
            return StubServer.page(cars, r.p("pageSize"), r.p("pageNumber"));
        });
        s.route("index.php/napi/Coupon/getUserCoupon", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject held : s.filter("couponlist", "user_id", r.need("user_id", "请先登录"))) {
                JsonObject coupon = s.find("coupons", "coupon_id", held.get("coupon_id").getAsString());
                if (coupon != null && held.get("couponlist_state").getAsString().equals(r.p("couponlist_state"))) {
                    JsonObject row = coupon.deepCopy();
                    held.entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
                    JsonObject d = s.find("distributors", "distributor_id", held.get("distributor_id").getAsString());
                    row.addProperty("distributor_name", d == null ? "" : d.get("distributor_name").getAsString());
                    row.addProperty("store_name", d == null ? "" : d.get("store_name").getAsString());
                    rows.add(row);
                }
            }
            rows.sort((a, b) -> Long.compare(b.get("couponlist_time").getAsLong(), a.get("couponlist_time").getAsLong()));
            return StubServer.page(rows, r.p("pageSize"), r.p("pageNumber"));
        });
        s.route("index.php/api/Wxapprecharge/pay", r -> {
            JsonObject row = recharge(s, r, "wx");
            JsonObject o = new JsonObject();
            o.addProperty("appid", "YOUR_WX_APP_ID");
            o.addProperty("partnerid", "0000000000");
            // The prepayid is made up here rather than taken from WeChat Pay's order API, so the
            // WeChat SDK cannot complete a real payment with these fields.
            o.addProperty("prepayid", "wxcz" + row.get("recharge_id").getAsString());
            o.addProperty("package", "Sign=WXPay");
            o.addProperty("noncestr", Long.toHexString(StubServer.now()));
            o.addProperty("timestamp", String.valueOf(StubServer.now()));
            o.addProperty("sign", CoreRoutes.sign("recharge" + row.get("recharge_id").getAsString()));
            return o;
        });
        s.route("index.php/api/Alipayrecharge/apprecharge", r -> {
            JsonObject row = recharge(s, r, "zfb");
            // This order string has no app_id or sign, both of which the Alipay app SDK needs
            // before it will start a payment.
            return "out_trade_no=cz" + row.get("recharge_id").getAsString() + "&total_amount=" + row.get("money").getAsString() + "&subject=deposit";
        });
    }

    private static JsonObject order(StubServer s, String id) {
        JsonObject order = s.find("orders", "order_id", id);
        if (order == null) {
            throw new StubServer.Fail("订单不存在");
        }
        return order;
    }

    private static JsonObject contract(StubServer s, String orderId) {
        JsonObject c = s.find("contracts", "order_id", orderId);
        if (c == null || c.get("isSee").getAsInt() == 0) {
            throw new StubServer.Fail("合同尚未生成");
        }
        return c;
    }

    /** A pending top-up of the user's deposit: stored unpaid. */
    private static JsonObject recharge(StubServer s, StubServer.Request r, String payType) {
        if (s.find("users", "user_id", r.p("user_id")) == null) {
            throw new StubServer.Fail("请先登录");
        }
        JsonObject row = new JsonObject();
        row.addProperty("user_id", r.p("user_id"));
        row.addProperty("money", r.need("money", "金额不能为空"));
        row.addProperty("pay_type", payType);
        row.addProperty("pay_state", 0);
        row.addProperty("recharge_time", StubServer.now());
        return s.insert("recharges", "recharge_id", row);
    }
}
