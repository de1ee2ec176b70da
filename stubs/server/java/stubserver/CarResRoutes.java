/* Stand-in backend: the car-listing publish chain (places, brands, series, models, years), adding,
 * loading and updating a listing, and the lucky-draw check after publishing (see StubServer). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class CarResRoutes {

    /** The cartype fields a listing form sends, stored as they come. */
    private static final String[] CARTYPE_FIELDS = {"cartype_freight", "cartype_name", "cartype_actual", "cartype_guidance",
            "cartype_delivery", "cartype_year", "cartype_content", "cartype_procedures"};

    static void register(StubServer s) {
        s.route("index.php/api/Place/getPlace", r -> StubServer.array(s.table("places")));
        s.route("index.php/api/Brand/indexls", r -> {
            List<JsonObject> brands = new ArrayList<>(s.table("brands"));
            brands.sort(Comparator.comparing(b -> b.get("brand_initial").getAsString()));
            return StubServer.array(brands);
        });
        s.route("index.php/api/goods/secondtypes", r -> StubServer.array(s.filter("series", "audi_brand_id", r.need("brand_id", "请选择品牌"))));
        s.route("index.php/napi/goods/newThird", r -> {
            List<JsonObject> models = new ArrayList<>();
            for (JsonObject m : s.filter("screennames", "audi_id", r.need("audi_id", "请选择车系"))) {
                if (m.get("place_id").getAsString().equals(r.p("place_id"))) {
                    models.add(m);
                }
            }
            return StubServer.array(models);
        });
        s.route("index.php/api/goods/getYear", r -> {
            JsonArray years = new JsonArray();
            s.table("years").forEach(y -> years.add(y.get("year_name").getAsString()));
            return years;
        });
        s.route("index.php/api/Distributor/addCar", r -> addCar(s, r, "distributor"));
        s.route("index.php/napi/Sale/addCar", r -> addCar(s, r, "sale"));
        s.route("index.php/api/Distributor/updateCar", r -> updateCar(s, r, "distributor"));
        s.route("index.php/napi/Sale/updateCar", r -> updateCar(s, r, "sale"));
        s.route("index.php/api/goods/getglobal", r -> {
            JsonObject goods = s.find("goods", "goods_id", r.need("goods_id", "车源不存在"));
            if (goods == null) {
                throw new StubServer.Fail("车源不存在");
            }
            JsonObject detail = goods.deepCopy();
            JsonObject series = s.find("series", "audi_id", goods.get("goods_audi_id").getAsString());
            JsonObject brand = s.find("brands", "brand_id", goods.get("goods_brand_id").getAsString());
            detail.addProperty("goods_time", SellerRoutes.date(goods.get("goods_time")));
            detail.addProperty("audi_name", series == null ? "" : series.get("audi_name").getAsString());
            for (String k : new String[]{"appearance_img", "interior_img", "chair_img", "details_img"}) {
                if (!detail.has(k)) {
                    detail.add(k, k.equals("appearance_img") ? goods.get("main_img").deepCopy() : new JsonArray());
                }
            }
            detail.getAsJsonObject("cartype").addProperty("brand_icon", brand == null ? "" : brand.get("brand_icon").getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("status", 1);
            o.add("message", detail);
            o.addProperty("name", brand == null ? "" : brand.get("brand_name").getAsString());
            return new StubServer.Raw(o);
        });
        // 1 while a lucky draw for new listings is running
        s.route("index.php/napi/Luckdraw/luckCar", r -> {
            JsonObject draw = s.table("luckdraw").isEmpty() ? null : s.table("luckdraw").get(0);
            return draw != null && draw.get("luckdraw_open").getAsInt() == 1 ? 1 : 0;
        });
        s.route("app/index/luckdraw", r -> new StubServer.Raw("<html><body><h3>抽奖活动</h3><p>用户 " + r.p("userid")
                + " 发布车源，获得一次抽奖机会</p></body></html>", "text/html; charset=utf-8"));
    }

    /** A new listing belongs to the poster's store and gives the poster's phone. */
    private static JsonObject addCar(StubServer s, StubServer.Request r, String role) {
        String user = r.need("user_id", "请先登录");
        JsonObject store = s.find("distributors", "user_id", user);
        JsonObject poster = s.find("users", "user_id", user);
        JsonObject goods = new JsonObject();
        goods.addProperty("goods_user", user);
        goods.addProperty("goods_role", role);
        goods.addProperty("distributor_id", store == null ? "" : store.get("distributor_id").getAsString());
        goods.addProperty("goods_type", "1");
        goods.addProperty("strict", 0);
        fill(goods, r);
        goods.getAsJsonObject("cartype").addProperty("cartype_phone", poster == null ? "" : poster.get("user_phone").getAsString());
        return s.insert("goods", "goods_id", goods);
    }

    private static String updateCar(StubServer s, StubServer.Request r, String role) {
        JsonObject goods = s.find("goods", "goods_id", r.need("goods_id", "车源不存在"));
        if (goods == null || !goods.get("goods_user").getAsString().equals(r.p("user_id"))
                || !goods.get("goods_role").getAsString().equals(role)) {
            throw new StubServer.Fail("无权修改该车源");
        }
        fill(goods, r);
        return "修改成功";
    }

    /** Writes the form's brand, series, cartype fields, colour pairs and images into goods. */
    private static void fill(JsonObject goods, StubServer.Request r) {
        goods.addProperty("goods_brand_id", r.need("goods_brand_id", "请选择车源"));
        goods.addProperty("goods_audi_id", r.need("goods_audi_id", "请选择车源"));
        goods.addProperty("goods_time", StubServer.now());
        JsonObject cartype = new JsonObject();
        for (String field : CARTYPE_FIELDS) {
            cartype.addProperty(field, r.need(field, "车源信息不完整"));
        }
        cartype.addProperty("cartype_location", "");
        cartype.addProperty("cartype_tags", "");
        cartype.addProperty("cartype_alias", "");
        String[] text = r.need("text", "请设置车辆颜色").split(",");
        String[] texta = r.need("texta", "请设置车辆颜色").split(",");
        if (text.length != texta.length) {
            throw new StubServer.Fail("颜色不完整");
        }
        JsonArray colors = new JsonArray();
        for (int i = 0; i < text.length; i++) {
            JsonArray pair = new JsonArray();
            pair.add(single(text[i]));
            pair.add(single(texta[i]));
            colors.add(pair);
        }
        cartype.add("color", colors);
        if (goods.has("cartype") && goods.getAsJsonObject("cartype").has("cartype_phone")) {
            cartype.add("cartype_phone", goods.getAsJsonObject("cartype").get("cartype_phone"));
        }
        goods.add("cartype", cartype);
        JsonArray imgs = new JsonArray();
        String mainImg = r.p("main_img");
        if (mainImg != null && !mainImg.isEmpty()) {
            for (String path : mainImg.split(",")) {
                imgs.add(path);
            }
        }
        goods.add("main_img", imgs);
    }

    private static JsonElement single(String text) {
        JsonArray a = new JsonArray();
        a.add(text);
        return a;
    }
}
