/* Stand-in backend: the dealer's and salesperson's side (application, store, listings, staff,
 * coupons, test drives, dynamics, marketing, logistics); see StubServer. A salesperson's role id
 * works as distributor_id, as a dealer's does. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class SellerRoutes {

    static void register(StubServer s) {
        // --- application and store ---
        s.route("index.php/napi/Distributor/newInsertDistributor", r -> {
            String user = r.need("user_id", "请先登录");
            String identity = r.need("identity", "请选择申请类型");
            JsonObject old = s.find("distributors", "user_id", user);
            if (old != null && old.get("statue").getAsInt() != 5) {
                throw new StubServer.Fail("您已提交过申请");
            }
            JsonObject row = new JsonObject();
            if ("1".equals(identity)) {
                row.addProperty("license", r.need("license", "请上传营业执照"));
                row.addProperty("distributor_name", r.need("distributor_name", "请输入公司全称"));
                row.addProperty("store_province", r.need("store_province", "请选择所在地区"));
                row.addProperty("distributor_add", r.need("distributor_add", "请输入详细地址"));
                row.addProperty("user_phone", r.p("user_phone"));
                row.addProperty("phone", r.p("user_phone"));
                row.addProperty("store_name", opt(r.p("store_name")));
                row.addProperty("store_content", opt(r.p("store_content")));
                row.addProperty("store_img", opt(r.p("store_img")));
                row.addProperty("store_addr", r.p("distributor_add"));
            } else if ("2".equals(identity)) {
                row.addProperty("distributor_prove", r.need("distributor_prove", "请上传在职证明"));
                row.addProperty("id_just", r.need("id_just", "请上传身份证正面"));
                row.addProperty("id_back", r.need("id_back", "请上传身份证反面"));
                JsonObject u = s.find("users", "user_id", user);
                String phone = u == null ? "" : u.get("user_phone").getAsString();
                row.addProperty("user_phone", phone);
                row.addProperty("phone", phone);
                row.addProperty("distributor_name", "");
                row.addProperty("distributor_add", "");
                row.addProperty("store_name", "");
                row.addProperty("store_content", "");
                row.addProperty("store_img", "");
                row.addProperty("store_addr", "");
                row.addProperty("store_province", "");
            } else {
                throw new StubServer.Fail("申请类型错误");
            }
            row.addProperty("user_id", user);
            row.addProperty("user_name", r.need("user_name", "请输入姓名"));
            row.addProperty("identity", Integer.parseInt(identity));
            row.addProperty("statue", 0);
            row.addProperty("store_phone", row.get("phone").getAsString());
            row.addProperty("testdrive", 0);
            row.addProperty("strict", 0);
            row.addProperty("tags", "");
            row.addProperty("distributor_time", StubServer.now());
            row.addProperty("store_time", StubServer.now());
            if (old != null) {
                s.table("distributors").remove(old);
            }
            s.insert("distributors", "distributor_id", row);
            row.addProperty("store_id", row.get("distributor_id").getAsString());
            return "提交成功";
        });
        s.route("napi/Distributor/setStore", r -> {
            JsonObject d = store(s, r.p("distributor_id"));
            if (!d.get("user_id").getAsString().equals(r.p("user_id"))) {
                throw new StubServer.Fail("无权修改该店铺");
            }
            for (String key : new String[]{"store_name", "store_img", "store_phone", "store_addr", "store_province", "store_content"}) {
                if (r.p(key) != null) {
                    d.addProperty(key, r.p(key));
                }
            }
            d.addProperty("updatetime", StubServer.now());
            return "提交成功";
        });
        s.route("index.php/napi/Distributor/getDistributorBrand", r -> {
            Set<String> seen = new HashSet<>();
            JsonArray out = new JsonArray();
            for (JsonObject g : onSale(s, r.p("distributor_id"))) {
                JsonObject brand = s.find("brands", "brand_id", g.get("goods_brand_id").getAsString());
                if (brand != null && seen.add(brand.get("brand_id").getAsString())) {
                    out.add(brand);
                }
            }
            return out;
        });
        s.route("index.php/napi/Distributor/getTestdrive", r -> {
            List<JsonObject> rows = newest(s.filter("testdrives", "distributor_id", r.p("distributor_id")), "createtime");
            JsonArray out = StubServer.page(rows, r.p("pageSize"), r.p("pageNumber"));
            for (JsonElement e : out) {
                JsonObject row = e.getAsJsonObject();
                JsonObject g = s.find("goods", "goods_id", row.get("goods_id").getAsString());
                row.addProperty("goods_name", g == null ? "" : g.getAsJsonObject("cartype").get("cartype_name").getAsString());
            }
            return out;
        });
        s.route("index.php/napi/Distributor/setTestdrive", r -> {
            JsonObject d = store(s, r.p("distributor_id"));
            int now = d.get("testdrive").getAsInt() == 1 ? 0 : 1;
            d.addProperty("testdrive", now);
            return now;
        });

        // --- listings ---
        s.route("index.php/api/Distributor/DistrList", r -> carList(s, r));
        s.route("index.php/napi/Sale/saleList", r -> carList(s, r));
        s.route("index.php/napi/Goods/goodsUpdateTime", r -> {
            JsonObject g = s.find("goods", "goods_id", r.p("goods_id"));
            if (g == null) {
                throw new StubServer.Fail("车源不存在");
            }
            g.addProperty("goods_time", StubServer.now());
            return "更新成功";
        });
        StubServer.Handler upper = r -> {
            JsonObject g = owned(s, r.p("goods_id"), r.p("user_id"));
            if (!"upper".equals(r.p("state")) && !"lower".equals(r.p("state"))) {
                throw new StubServer.Fail("参数错误");
            }
            g.addProperty("goods_type", "upper".equals(r.p("state")) ? "1" : "0");
            return "操作成功";
        };
        s.route("index.php/api/Distributor/Upper", upper);
        s.route("index.php/napi/Sale/Upper", upper);
        s.route("index.php/api/Distributor/delCar", r -> {
            s.table("goods").remove(owned(s, r.p("goods_id"), r.p("user_id")));
            return "删除成功";
        });

        // --- staff ---
        s.route("index.php/napi/Staff/getStaff", r -> StubServer.page(
                newest(s.filter("staff", "distributor_id", r.p("distributor_id")), "createtime"), r.p("pageSize"), r.p("pageNumber")));
        s.route("index.php/napi/Staff/addStaff", r -> {
            store(s, r.p("distributor_id"));
            String phone = r.need("staff_phone", "请输入电话");
            String name = r.need("staff_name", "请输入姓名");
            for (JsonObject old : s.filter("staff", "distributor_id", r.p("distributor_id"))) {
                if (phone.equals(old.get("staff_phone").getAsString())) {
                    throw new StubServer.Fail("该电话已存在");
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("distributor_id", r.p("distributor_id"));
            row.addProperty("user_id", r.p("user_id"));
            row.addProperty("staff_name", name);
            row.addProperty("staff_phone", phone);
            row.addProperty("createtime", StubServer.now());
            s.insert("staff", "dstaff_id", row);
            return "添加成功";
        });
        s.route("index.php/napi/Staff/delStaff", r -> {
            JsonObject row = s.find("staff", "dstaff_id", r.p("dstaff_id"));
            if (row == null) {
                throw new StubServer.Fail("联系人不存在");
            }
            s.table("staff").remove(row);
            return "删除成功";
        });

        // --- coupons ---
        s.route("index.php/napi/Coupon/getCoupon", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : s.filter("coupons", "distributor_id", r.p("distributor_id"))) {
                String state = r.p("coupon_state");
                if (state == null || state.isEmpty() || state.equals(c.get("coupon_state").getAsString())) {
                    rows.add(c);
                }
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : StubServer.page(newest(rows, "createtime"), r.p("pageSize"), r.p("pageNumber"))) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                // coupon_num: how many have claimed it; the state as the text the app compares
                c.addProperty("coupon_num", String.valueOf(s.filter("couponlist", "coupon_id", c.get("coupon_id").getAsString()).size()));
                c.addProperty("coupon_state", c.get("coupon_state").getAsInt() == 1 ? "发行中" : "已下架");
                c.addProperty("createtime", date(c.get("createtime")));
                out.add(c);
            }
            return out;
        });
        s.route("index.php/napi/Coupon/stateCoupon", r -> {
            JsonObject c = s.find("coupons", "coupon_id", r.p("coupon_id"));
            if (c == null) {
                throw new StubServer.Fail("优惠券不存在");
            }
            if (!"0".equals(r.p("state")) && !"1".equals(r.p("state"))) {
                throw new StubServer.Fail("状态错误");
            }
            c.addProperty("coupon_state", Integer.parseInt(r.p("state")));
            return "修改成功";
        });
        s.route("index.php/napi/Coupon/addCoupon", r -> {
            store(s, r.p("distributor_id"));
            String name = r.need("coupon_name", "请输入优惠券名称");
            double money;
            try {
                money = Double.parseDouble(r.need("coupon_money", "请输入优惠金额"));
            } catch (NumberFormatException e) {
                throw new StubServer.Fail("优惠金额格式错误");
            }
            if (money <= 0) {
                throw new StubServer.Fail("优惠金额须大于0");
            }
            JsonObject row = new JsonObject();
            row.addProperty("distributor_id", r.p("distributor_id"));
            row.addProperty("goods_id", "");
            row.addProperty("coupon_name", name);
            row.addProperty("coupon_money", money);
            row.addProperty("coupon_num", 0);
            row.addProperty("coupon_state", 1);
            row.addProperty("strict", 0);
            row.addProperty("coupon_time", "");
            row.addProperty("createtime", StubServer.now());
            s.insert("coupons", "coupon_id", row);
            return "添加成功";
        });
        s.route("index.php/napi/Coupon/getStrictCoupon", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : s.filter("coupons", "distributor_id", r.p("distributor_id"))) {
                for (JsonObject l : s.filter("couponlist", "coupon_id", c.get("coupon_id").getAsString())) {
                    // 1 = claimed, awaiting write-off; the others are the write-off records
                    if (l.get("couponlist_state").getAsInt() != 1) {
                        JsonObject row = l.deepCopy();
                        for (String key : new String[]{"coupon_name", "coupon_money", "coupon_business", "coupon_time", "coupon_num", "coupon_state"}) {
                            if (c.has(key)) {
                                row.add(key, c.get(key));
                            }
                        }
                        row.addProperty("createtime", date(c.get("createtime")));
                        row.addProperty("writeoff_time", date(l.get("writeoff_time")));
                        JsonObject u = s.find("users", "user_id", l.get("user_id").getAsString());
                        row.addProperty("user_nickname", u == null ? "" : u.get("user_nickname").getAsString());
                        row.addProperty("user_facepic", u == null ? "" : u.get("user_facepic").getAsString());
                        rows.add(row);
                    }
                }
            }
            rows.sort(Comparator.comparing((JsonObject o) -> o.get("writeoff_time").getAsString()).reversed());
            return StubServer.page(rows, r.p("pageSize"), r.p("pageNumber"));
        });

        // --- dynamics ---
        s.route("index.php/napi/Distributor/getDtakeCar", r -> StubServer.page(
                newest(s.filter("dtakecar", "distributor_id", r.p("distributor_id")), "dtakecar_time"), r.p("pageSize"), r.p("pageNumber")));
        s.route("index.php/napi/Distributor/signDtakeCar", r -> {
            store(s, r.p("distributor_id"));
            JsonObject row = new JsonObject();
            row.addProperty("distributor_id", r.p("distributor_id"));
            row.addProperty("user_id", r.p("user_id"));
            row.addProperty("dtakecar_name", r.need("dtakecar_name", "请输入动态"));
            row.addProperty("dtakecar_img", r.need("dtakecar_img", "请添加图片"));
            row.addProperty("dtakecar_time", StubServer.now());
            row.addProperty("dtakecar_state", 1);
            s.insert("dtakecar", "dtakecar_id", row);
            return "发布成功";
        });

        // --- marketing and logistics ---
        s.route("index.php/napi/Marketing/getMarketingtags", r -> StubServer.array(s.table("marketing_tags")));
        s.route("index.php/napi/Marketing/getMarketing", r -> {
            String tag = r.p("m_id");
            List<JsonObject> rows = tag == null || tag.isEmpty() ? new ArrayList<>(s.table("marketing")) : s.filter("marketing", "m_id", tag);
            return StubServer.page(newest(rows, "createtime"), r.p("pageSize"), r.p("pageNumber"));
        });
        s.route("index.php/napi/Marketing/setClick", r -> count(s, r.p("id"), "marketing_click"));
        s.route("index.php/napi/Marketing/setNum", r -> count(s, r.p("id"), "marketing_num"));
        s.route("index.php/api/news/logistics", r -> StubServer.array(s.table("logistics")));

        // --- web pages the dealer center opens ---
        s.route("app/dealer/chance", r -> page("销售线索", "店铺 " + r.p("distributorid") + " 的销售线索"));
        s.route("app/index/frame", r -> page("车架号查询", "请输入17位车架号"));
        s.route("app/index/rate", r -> page("汇率查询", "美元/人民币、欧元/人民币、加元/人民币"));
    }

    static JsonObject store(StubServer s, String id) {
        JsonObject d = s.find("distributors", "distributor_id", id);
        if (d == null) {
            throw new StubServer.Fail("店铺不存在");
        }
        return d;
    }

    /** The distributor's on-sale cars (its own or published by its user), newest first. */
    private static List<JsonObject> onSale(StubServer s, String distributorId) {
        JsonObject d = s.find("distributors", "distributor_id", distributorId);
        String user = d == null ? null : d.get("user_id").getAsString();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : s.table("goods")) {
            boolean mine = distributorId != null && distributorId.equals(g.get("distributor_id").getAsString())
                    || user != null && user.equals(g.get("goods_user").getAsString());
            if (mine && "1".equals(g.get("goods_type").getAsString())) {
                rows.add(g);
            }
        }
        return newest(rows, "goods_time");
    }

    /** The user's own cars on sale ("sell") or taken down ("lower"), newest first, as CarRes rows. */
    private static JsonArray carList(StubServer s, StubServer.Request r) {
        String type = "sell".equals(r.p("statue")) ? "1" : "lower".equals(r.p("statue")) ? "0" : null;
        if (type == null) {
            throw new StubServer.Fail("参数错误");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : s.filter("goods", "goods_user", r.p("user_id"))) {
            if (type.equals(g.get("goods_type").getAsString())) {
                rows.add(g);
            }
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonArray out = new JsonArray();
        for (JsonElement e : StubServer.page(newest(rows, "goods_time"), r.p("pageSize"), r.p("pageNumber"))) {
            JsonObject g = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("goods_id", g.get("goods_id"));
            row.add("goods_time", g.get("goods_time"));
            // the listing's cartype fields sit in its "cartype" object
            JsonObject cartype = g.has("cartype") ? g.getAsJsonObject("cartype") : g;
            for (String key : new String[]{"cartype_name", "cartype_actual", "cartype_freight", "cartype_location", "cartype_delivery", "cartype_year"}) {
                row.add(key, cartype.get(key));
            }
            JsonElement imgs = g.get("main_img");
            String first = imgs != null && imgs.isJsonArray() && imgs.getAsJsonArray().size() > 0 ? imgs.getAsJsonArray().get(0).getAsString()
                    : imgs != null && imgs.isJsonPrimitive() ? imgs.getAsString() : "";
            row.addProperty("main_img", first.isEmpty() ? "" : "/uploads" + first);
            row.addProperty("goods_type", g.get("goods_type").getAsInt());
            row.addProperty("isUpdate", date(g.get("goods_time")).startsWith(today));
            out.add(row);
        }
        return out;
    }

    /** The car, when it belongs to the user. */
    private static JsonObject owned(StubServer s, String goodsId, String userId) {
        JsonObject g = s.find("goods", "goods_id", goodsId);
        if (g == null || userId == null || !userId.equals(g.get("goods_user").getAsString())) {
            throw new StubServer.Fail("车源不存在");
        }
        return g;
    }

    private static String count(StubServer s, String id, String field) {
        JsonObject m = s.find("marketing", "id", id);
        if (m == null) {
            throw new StubServer.Fail("海报不存在");
        }
        m.addProperty(field, m.get(field).getAsInt() + 1);
        return "ok";
    }

    /** A copy of rows sorted by a numeric field, largest first. */
    private static List<JsonObject> newest(List<JsonObject> rows, String field) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingLong((JsonObject o) -> o.has(field) ? o.get(field).getAsLong() : 0).reversed());
        return out;
    }

    /** Seconds as "yyyy-MM-dd HH:mm"; "" stays "". */
    static String date(JsonElement seconds) {
        if (seconds == null || seconds.isJsonNull() || seconds.getAsString().isEmpty()) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds.getAsLong() * 1000));
    }

    private static String opt(String v) {
        return v == null ? "" : v;
    }

    private static StubServer.Raw page(String title, String text) {
        return new StubServer.Raw("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + text + "</p></body></html>", "text/html; charset=utf-8");
    }
}
