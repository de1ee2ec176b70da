/*
 * Stand-in backend: the store pages' own endpoints (see StubServer): a store's cars in the list shape, deleting a
 * dynamic, following a store, my coupon's detail and booking a test drive. The store's brands, dynamics and
 * coupon list are SellerRoutes', the store card, QR code and claiming a coupon DetailRoutes'. Tables: distributors (with their
 * store), goods, brands, dtakecar, user_stores, coupons, couponlist, testdrives; seed rows in seed/store.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class StoreRoutes {

    static void register(StubServer s) {
        s.route("index.php/napi/Distributor/delDtakeCar", r -> {
            JsonObject row = s.find("dtakecar", "dtakecar_id", r.p("dtakecar_id"));
            if (row == null) {
                throw new StubServer.Fail("动态不存在");
            }
            s.table("dtakecar").remove(row);
            return "删除成功";
        });
        // the store's cars in the list shape (Product), newest first: paged by pageSize/pageNumber, or one
        // brand's cars by goods_brand_id (or brand_id); registered after SellerRoutes, whose answer is the raw rows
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
            row.addProperty("createtime", StubServer.now());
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
                s.insert("user_stores", "store_user_id", row);
            }
            return "关注成功";
        });
        s.route("index.php/napi/Store/delUserStore", r -> {
            s.table("user_stores").remove(follow(s, r));
            return "取消成功";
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

    /** A dealer's cars on sale (goods_type 1): listed under the store or by its owner, as SellerRoutes counts them. */
    static List<JsonObject> onShelf(StubServer s, String distributorId) {
        JsonObject d = s.find("distributors", "distributor_id", distributorId);
        String user = d == null ? null : d.get("user_id").getAsString();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : s.table("goods")) {
            String owner = SearchRoutes.str(g, "goods_user");
            if ((SearchRoutes.str(g, "distributor_id").equals(distributorId) || owner.equals(user))
                    && "1".equals(SearchRoutes.str(g, "goods_type"))) {
                rows.add(g);
            }
        }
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
