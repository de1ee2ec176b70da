/*
 * Stand-in backend: dealers' stores, their cars and brands, dynamics, follows, store coupons and test drives
 * (see StubServer). Uses DetailRoutes' tables (distributors with their store, goods, brands, coupons, couponlist)
 * and its routes for the store card, QR code, live state and claiming a coupon. Own tables: dtakecars,
 * user_stores, testdrives.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class StoreRoutes {

    static void register(StubServer s) {
        s.route("index.php/napi/Distributor/getDtakeCar", r -> {
            List<JsonObject> rows = s.filter("dtakecars", "distributor_id", r.p("distributor_id"));
            rows.sort(Comparator.comparingLong((JsonObject o) -> o.get("dtakecar_time").getAsLong()).reversed());
            return StubServer.page(rows, r.p("pageSize"), r.p("pageNumber"));
        });
        s.route("index.php/napi/Distributor/delDtakeCar", r -> {
            JsonObject row = s.find("dtakecars", "dtakecar_id", r.p("dtakecar_id"));
            if (row == null) {
                throw new StubServer.Fail("动态不存在");
            }
            s.table("dtakecars").remove(row);
            return "删除成功";
        });
        s.route("index.php/napi/Distributor/getDistributorBrand", r -> {
            List<String> ids = new ArrayList<>();
            for (JsonObject g : onShelf(s, r.p("distributor_id"))) {
                if (!ids.contains(g.get("goods_brand_id").getAsString())) {
                    ids.add(g.get("goods_brand_id").getAsString());
                }
            }
            List<JsonObject> brands = new ArrayList<>();
            for (JsonObject b : s.table("brands")) {
                if (ids.contains(b.get("brand_id").getAsString())) {
                    brands.add(b);
                }
            }
            return StubServer.array(brands);
        });
        // paged by pageSize/pageNumber (the store's list), or one brand's cars by goods_brand_id (or brand_id)
        s.route("index.php/napi/Distributor/getDcar", r -> {
            List<JsonObject> rows = onShelf(s, r.p("distributor_id"));
            String brand = r.p("goods_brand_id") != null ? r.p("goods_brand_id") : r.p("brand_id");
            if (brand != null) {
                rows.removeIf(g -> !brand.equals(g.get("goods_brand_id").getAsString()));
            }
            rows.sort(Comparator.comparingLong((JsonObject o) -> o.get("goods_time").getAsLong()).reversed());
            JsonArray out = new JsonArray();
            StubServer.page(rows, r.p("pageSize"), r.p("pageNumber")).forEach(g -> out.add(DetailRoutes.product(s, g.getAsJsonObject())));
            return out;
        });
        s.route("index.php/napi/Distributor/signTestdrive", r -> {
            JsonObject row = new JsonObject();
            row.addProperty("user_id", r.p("user_id"));
            row.addProperty("distributor_id", r.need("distributor_id", "经销商不存在"));
            row.addProperty("goods_id", r.need("goods_id", "请选择车辆"));
            row.addProperty("user_name", r.need("user_name", "请输入联系人姓名"));
            row.addProperty("user_phone", r.need("user_phone", "请输入联系方式"));
            row.addProperty("testdrive_time", StubServer.now());
            s.insert("testdrives", "testdrive_id", row);
            return "预约成功";
        });

        // follows: one row per (user, store)
        s.route("index.php/napi/Store/judgeUserStore", r -> {
            if (follow(s, r) == null) {
                throw new StubServer.Fail("未关注");
            }
            return "已关注";
        });
        s.route("index.php/napi/Store/signUserStore", r -> {
            if (follow(s, r) == null) {
                JsonObject row = new JsonObject();
                row.addProperty("user_id", r.need("user_id", "请先登录"));
                row.addProperty("store_id", r.p("store_id"));
                row.addProperty("distributor_id", r.need("distributor_id", "经销商不存在"));
                row.addProperty("userstore_time", StubServer.now());
                s.insert("user_stores", "userstore_id", row);
            }
            return "关注成功";
        });
        s.route("index.php/napi/Store/delUserStore", r -> {
            s.table("user_stores").remove(follow(s, r));
            return "取消成功";
        });

        s.route("index.php/napi/Coupon/getCoupon", r -> {
            List<JsonObject> rows = s.filter("coupons", "distributor_id", r.p("distributor_id"));
            if (r.p("coupon_state") != null) {
                rows.removeIf(c -> !r.p("coupon_state").equals(c.get("coupon_state").getAsString()));
            }
            return StubServer.page(rows, r.p("pageSize"), r.p("pageNumber"));
        });
        s.route("index.php/napi/Coupon/getCouponDetails", r -> {
            JsonObject coupon = s.find("coupons", "coupon_id", r.p("coupon_id"));
            JsonObject held = held(s, r.p("user_id"), r.p("coupon_id"));
            if (coupon == null || held == null) {
                throw new StubServer.Fail("优惠券不存在");
            }
            JsonObject o = coupon.deepCopy();
            o.addProperty("coupon_money", coupon.get("coupon_money").getAsString());
            o.add("couponlist", held);
            return o;
        });
    }

    /** A dealer's cars on sale. */
    static List<JsonObject> onShelf(StubServer s, String distributorId) {
        List<JsonObject> rows = s.filter("goods", "distributor_id", distributorId);
        rows.removeIf(g -> !"1".equals(g.get("goods_show").getAsString()));
        return rows;
    }

    private static JsonObject follow(StubServer s, StubServer.Request r) {
        for (JsonObject row : s.filter("user_stores", "user_id", r.p("user_id"))) {
            if (row.get("distributor_id").getAsString().equals(r.p("distributor_id"))) {
                return row;
            }
        }
        return null;
    }

    private static JsonObject held(StubServer s, String userId, String couponId) {
        for (JsonObject row : s.filter("couponlist", "user_id", userId)) {
            if (row.get("coupon_id").getAsString().equals(couponId)) {
                return row;
            }
        }
        return null;
    }
}
