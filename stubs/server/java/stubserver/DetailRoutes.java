/*
 * Stand-in backend: car detail and buying (see StubServer). Tables from seed/detail.json: goods (cars with
 * a nested "cartype", as CarResRoutes keeps them, plus banner/video and image groups), distributors
 * (dealers, identity 1, and salespeople's stores, identity 2, with their store and review state "statue"),
 * staff, coupons, couponlist, collections, videocars, articles, orders, bond_settings. getGlobal is
 * CarResRoutes', the seller's live state LiveRoutes'.
 * Shared with the store screens: getDistributorStore, customQrcode, judgeCoupon, receiveCoupon;
 * product(goods) gives a goods row in the list shape (Product) for other routes.
 * Payments are billing: every order stays unpaid (pay_state 0) unless a test marks it paid itself.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

class DetailRoutes {

    static void register(StubServer s) {
        s.route("index.php/api/goods/carcount", r -> {
            goods(s, r.p("goods_id"));
            JsonObject row = new JsonObject();
            row.addProperty("goods_id", r.p("goods_id"));
            row.addProperty("user_id", r.p("user_id") == null ? "" : r.p("user_id"));
            row.addProperty("time", StubServer.now());
            s.table("car_views").add(row);
            return "ok";
        });
        s.route("index.php/api/goods/getBanner", r -> {
            JsonObject goods = goods(s, r.p("goods_id"));
            JsonArray out = new JsonArray();
            String video = goods.has("goods_video") ? goods.get("goods_video").getAsString() : "";
            if (!video.isEmpty()) {
                out.add(pair("mp4", video));
            }
            for (JsonElement img : goods.getAsJsonArray(goods.has("banner_img") ? "banner_img" : "main_img")) {
                out.add(pair("jpg", img.getAsString()));
            }
            return out;
        });
        // goods_id and distributor_id: the car's share card; distributor_id alone: the store's card. The
        // picture is a QR code of the share link, kept with the uploads.
        s.route("index.php/api/Distributor/customQrcode", r -> {
            store(s, r.p("distributor_id"));
            String car = r.p("goods_id") == null ? null : goods(s, r.p("goods_id")).get("goods_id").getAsString();
            String link = "http://" + r.host + "/" + (car == null ? "app/dealer/shop?distributorid=" + r.p("distributor_id") : "mobile/index/car?goodsId=" + car);
            String path = "qrcode/" + (car == null ? "distributor" + r.p("distributor_id") : "goods" + car) + ".png";
            s.uploads.put(path, qrCode(link));
            return "public/uploads/" + path;
        });
        s.route("index.php/napi/Distributor/getDistributorStore", r -> store(s, r.p("distributor_id")));
        s.route("index.php/napi/Coupon/getCarCoupon", r -> {
            JsonObject goods = goods(s, r.p("goods_id"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.filter("coupons", "distributor_id", goods.get("distributor_id").getAsString())) {
                String only = c.get("goods_id").getAsString();
                if (c.get("coupon_state").getAsInt() == 1 && (only.isEmpty() || only.equals(r.p("goods_id")))) {
                    out.add(c);
                }
            }
            return StubServer.array(out);
        });
        s.route("index.php/napi/Coupon/judgeCoupon", r -> {
            if (held(s, r.p("user_id"), r.p("coupon_id")) == null) {
                throw new StubServer.Fail("未领取");
            }
            return "已领取";
        });
        s.route("index.php/napi/Coupon/receiveCoupon", r -> {
            String user = r.need("user_id", "请先登录");
            JsonObject coupon = s.find("coupons", "coupon_id", r.p("coupon_id"));
            if (coupon == null || coupon.get("coupon_state").getAsInt() != 1) {
                throw new StubServer.Fail("优惠券不存在");
            }
            if (held(s, user, r.p("coupon_id")) != null) {
                throw new StubServer.Fail("您已领取过该优惠券");
            }
            if (coupon.get("coupon_num").getAsInt() <= 0) {
                throw new StubServer.Fail("优惠券已领完");
            }
            coupon.addProperty("coupon_num", coupon.get("coupon_num").getAsInt() - 1);
            JsonObject row = new JsonObject();
            row.addProperty("coupon_id", coupon.get("coupon_id").getAsString());
            row.addProperty("user_id", user);
            row.addProperty("distributor_id", coupon.get("distributor_id").getAsString());
            row.addProperty("couponlist_money", coupon.get("coupon_money").getAsString());
            row.addProperty("couponlist_time", StubServer.now());
            row.addProperty("writeoff_time", "");
            row.addProperty("couponlist_state", 1);
            s.insert("couponlist", "couponlist_id", row);
            return "领取成功";
        });
        s.route("index.php/napi/Information/getCarList", r -> {
            List<JsonObject> rows = s.filter("videocars", "goods_id", r.p("goods_id"));
            rows.sort((a, b) -> Long.compare(b.get("videocar_time").getAsLong(), a.get("videocar_time").getAsLong()));
            return StubServer.page(rows, r.p("pageSize"), r.p("pageNumber"));
        });
        s.route("index.php/api/Collection/isCollection", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("status", collected(s, r.p("user_id"), r.p("goods_id")) == null ? 3 : 2);
            o.addProperty("message", "");
            return new StubServer.Raw(o);
        });
        s.route("index.php/api/Collection/collection", r -> {
            String user = r.need("user_id", "请先登录");
            goods(s, r.p("goods_id"));
            if (collected(s, user, r.p("goods_id")) == null) {
                JsonObject row = new JsonObject();
                row.addProperty("user_id", user);
                row.addProperty("goods_id", r.p("goods_id"));
                row.addProperty("collection_time", StubServer.now());
                s.insert("collections", "collection_id", row);
            }
            return "收藏成功";
        });
        s.route("index.php/api/Collection/cancel", r -> {
            s.table("collections").remove(collected(s, r.p("user_id"), r.p("goods_id")));
            return "取消成功";
        });
        // status 1: a salesperson's store, 2: a dealer; message: the review state; id: the distributor_id
        s.route("index.php/napi/sale/newJudgeUser", r -> {
            JsonObject d = s.find("distributors", "user_id", r.p("user_id"));
            JsonObject o = new JsonObject();
            if (d == null) {
                o.addProperty("status", 0);
                o.addProperty("message", "未申请");
            } else {
                o.addProperty("status", d.get("identity").getAsInt() == 1 ? 2 : 1);
                o.addProperty("message", d.get("statue").getAsInt());
                o.addProperty("id", d.get("distributor_id").getAsString());
            }
            return new StubServer.Raw(o);
        });
        s.route("index.php/api/user/isSale", r -> {
            JsonObject d = s.find("distributors", "user_id", r.p("user_id"));
            if (d == null || d.get("identity").getAsInt() != 2 || d.get("statue").getAsInt() != 1) {
                throw new StubServer.Fail("不是销售");
            }
            JsonObject sale = new JsonObject();
            sale.addProperty("real_name", d.get("user_name").getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("status", 1);
            o.addProperty("message", d.get("distributor_id").getAsString());
            o.add("sale", sale);
            return new StubServer.Raw(o);
        });
        s.route("index.php/api/Send/obtainPhone", r -> {
            JsonObject goods = goods(s, r.p("goods_id"));
            JsonArray list = new JsonArray();
            for (JsonObject staff : s.filter("staff", "distributor_id", goods.get("distributor_id").getAsString())) {
                JsonObject p = new JsonObject();
                p.addProperty("name", staff.get("staff_name").getAsString());
                p.addProperty("phone", staff.get("staff_phone").getAsString());
                list.add(p);
            }
            if (list.size() == 0) {
                JsonObject p = new JsonObject();
                p.addProperty("name", "销售顾问");
                JsonObject cartype = cartype(goods);
                p.addProperty("phone", cartype.has("cartype_phone") ? cartype.get("cartype_phone").getAsString()
                        : store(s, goods.get("distributor_id").getAsString()).get("store_phone").getAsString());
                list.add(p);
            }
            JsonObject log = new JsonObject();
            log.addProperty("user_id", r.p("user_id") == null ? "" : r.p("user_id"));
            log.addProperty("goods_id", r.p("goods_id"));
            log.addProperty("time", StubServer.now());
            s.table("phone_requests").add(log);
            JsonObject o = new JsonObject();
            o.addProperty("status", 1);
            o.addProperty("message", "");
            o.add("list", list);
            return new StubServer.Raw(o);
        });
        s.route("index.php/api/order/index", r -> {
            String user = r.need("user_id", "请先登录");
            JsonObject goods = goods(s, r.p("goods_id"));
            JsonObject brand = s.find("brands", "brand_id", goods.get("goods_brand_id").getAsString());
            JsonObject order = new JsonObject();
            order.addProperty("order_number", "DJ" + StubServer.now() + (s.table("orders").size() + 1));
            order.addProperty("ouder_user_id", user);
            order.addProperty("order_car", goods.get("goods_id").getAsString());
            order.addProperty("order_car_name", r.need("goods_name", "车型不能为空"));
            order.addProperty("order_color", r.need("order_color", "请选择颜色"));
            order.addProperty("order_img", goods.getAsJsonArray("main_img").get(0).getAsString());
            order.addProperty("brand_name", brand == null ? "" : brand.get("brand_name").getAsString());
            order.addProperty("cartype_actual", cartype(goods).get("cartype_actual").getAsString());
            order.addProperty("cartype_guidance", cartype(goods).get("cartype_guidance").getAsString());
            order.addProperty("order_money", deposit(s));
            order.addProperty("order_state", 0); // unpaid: 1 once the deposit is paid
            order.addProperty("is_deposit", 1);
            order.addProperty("pay_state", 0);
            order.addProperty("sale_name", "");
            order.addProperty("company_name", "");
            order.addProperty("order_time", StubServer.now());
            return s.insert("orders", "order_id", order).get("order_id").getAsString();
        });
        s.route("index.php/api/order/getorder", r -> {
            JsonObject order = s.find("orders", "order_id", r.p("order_id"));
            if (order == null || !order.get("ouder_user_id").getAsString().equals(r.p("user_id"))) {
                throw new StubServer.Fail("订单不存在");
            }
            return order;
        });
        s.route("index.php/api/bond/getmoney", r -> deposit(s));
        // WeChat Pay and Alipay are billing services: the prepay data lets the app hand the request
        // to the SDK, but nothing here ever marks an order paid.
        s.route("index.php/api/Apppay/pay", r -> {
            JsonObject order = order(s, r.p("order_number"));
            JsonObject o = new JsonObject();
            o.addProperty("appid", "YOUR_WX_APP_ID");
            o.addProperty("partnerid", "0000000000");
            o.addProperty("prepayid", "wx" + order.get("order_number").getAsString());
            o.addProperty("package", "Sign=WXPay");
            o.addProperty("noncestr", Long.toHexString(StubServer.now()));
            o.addProperty("timestamp", String.valueOf(StubServer.now()));
            o.addProperty("sign", CoreRoutes.sign(order.get("order_number").getAsString()));
            return o;
        });
        s.route("index.php/api/Alipay/apppay", r -> "out_trade_no=" + order(s, r.p("order_number")).get("order_number").getAsString()
                + "&total_amount=" + deposit(s) + "&subject=deposit");
        s.route("index.php/api/user/verificapay", r -> {
            JsonObject order = order(s, r.p("order_number"));
            if (order.get("pay_state").getAsInt() != 1) {
                throw new StubServer.Fail("订单未支付");
            }
            if (!order.has("order_state") || order.get("order_state").getAsInt() == 0) {
                order.addProperty("order_state", 1);
            }
            return "支付成功";
        });
        s.route("index.php/api/user/hdverificapay", r -> {
            JsonObject order = order(s, r.p("order_number"));
            order.addProperty("sale_name", r.need("sale_name", "请输入与您对接的销售姓名"));
            order.addProperty("company_name", r.p("company_name") == null ? "" : r.p("company_name"));
            order.addProperty("pay_state", 2);
            return "提交成功，等待销售确认";
        });
        s.route("index.php/api/Videocar/details", r -> videocar(s, r.p("videocar_id")));
        s.route("index.php/api/Videocar/thumbsup", r -> {
            JsonObject v = videocar(s, r.p("videocar_id"));
            v.addProperty("videocar_up", v.get("videocar_up").getAsInt() + 1);
            return "点赞成功";
        });
        s.route("index.php/napi/Article/getArticle", r -> article(s, r.p("article_id")));
        s.route("index.php/napi/Article/thumbssum", r -> {
            JsonObject a = article(s, r.p("article_id"));
            a.addProperty("thumbs", a.get("thumbs").getAsInt() + 1);
            return "ok";
        });
    }

    /** A goods row in the list shape (Product): cartype fields at the top, the image groups as the text of their arrays. */
    static JsonObject product(StubServer s, JsonObject goods) {
        JsonObject p = goods.deepCopy();
        p.remove("cartype");
        cartype(goods).entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
        for (String k : new String[]{"main_img", "appearance_img", "interior_img", "chair_img", "details_img"}) {
            if (goods.has(k)) {
                p.addProperty(k, goods.get(k).toString());
            }
        }
        JsonObject d = s.find("distributors", "distributor_id", goods.get("distributor_id").getAsString());
        p.addProperty("distributor_name", d == null ? "" : d.get("distributor_name").getAsString());
        int coupons = 0;
        for (JsonObject c : s.filter("coupons", "distributor_id", goods.get("distributor_id").getAsString())) {
            coupons += c.get("coupon_state").getAsInt() == 1 ? 1 : 0;
        }
        p.addProperty("coupon", coupons);
        return p;
    }

    /** The car type of a goods row: its "cartype" object (rows written flat keep the fields at the top). */
    static JsonObject cartype(JsonObject goods) {
        return goods.has("cartype") ? goods.getAsJsonObject("cartype") : goods;
    }

    static JsonObject goods(StubServer s, String id) {
        JsonObject g = s.find("goods", "goods_id", id);
        if (g == null) {
            throw new StubServer.Fail("车辆不存在");
        }
        return g;
    }

    /** text as a QR code, a PNG picture. */
    private static byte[] qrCode(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject store(StubServer s, String id) {
        JsonObject d = s.find("distributors", "distributor_id", id);
        if (d == null) {
            throw new StubServer.Fail("店铺不存在");
        }
        return d;
    }

    private static JsonObject held(StubServer s, String user, String coupon) {
        for (JsonObject row : s.filter("couponlist", "user_id", user)) {
            if (row.get("coupon_id").getAsString().equals(coupon)) {
                return row;
            }
        }
        return null;
    }

    private static JsonObject collected(StubServer s, String user, String goods) {
        for (JsonObject row : s.filter("collections", "user_id", user)) {
            if (row.get("goods_id").getAsString().equals(goods)) {
                return row;
            }
        }
        return null;
    }

    private static JsonObject order(StubServer s, String number) {
        JsonObject o = s.find("orders", "order_number", number);
        if (o == null) {
            throw new StubServer.Fail("订单不存在");
        }
        return o;
    }

    private static int deposit(StubServer s) {
        return s.find("bond_settings", "name", "order_deposit").get("money").getAsInt();
    }

    private static JsonObject videocar(StubServer s, String id) {
        JsonObject v = s.find("videocars", "videocar_id", id);
        if (v == null) {
            throw new StubServer.Fail("资讯不存在");
        }
        return v;
    }

    private static JsonObject article(StubServer s, String id) {
        JsonObject a = s.find("articles", "article_id", id);
        if (a == null) {
            throw new StubServer.Fail("文章不存在");
        }
        return a;
    }

    private static JsonArray pair(String type, String path) {
        JsonArray a = new JsonArray();
        a.add(type);
        a.add(path);
        return a;
    }
}
