/* Stand-in backend: car search and lists, columns, banners, brands and series, regions, rankings,
 * dealers and followed stores, group buys (see StubServer). Cars are the rows of "goods" (goods_* fields
 * and a nested "cartype", as CarResRoutes and DetailRoutes keep them; "selected" marks the picks). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class SearchRoutes {

    static void register(StubServer s) {
        s.route("index.php/napi/Search/searchCarApp", r -> cars(s, r, null, null));
        s.route("index.php/napi/Column/getCar", r -> cars(s, r, inColumn(s, r.p("page_id")), null));
        s.route("index.php/api/Cartape/searchTypeWeb", r -> cars(s, r, null, "goods_time"));
        s.route("index.php/napi/Distributor/selective",
                r -> cars(s, r, c -> "1".equals(str(c, "selected")), "goods_time"));
        s.route("index.php/napi/banner/getBanner", r -> {
            List<JsonObject> rows = s.filter("banners", "pages_id", r.p("column_id"));
            rows.sort(Comparator.comparingInt(b -> num(b, "sort")));
            return StubServer.array(rows);
        });
        s.route("index.php/napi/Carranking/getCarranking", r -> {
            List<JsonObject> rows = s.filter("carranking", "carranking_cartype", r.p("carranking_cartype"));
            rows.sort(Comparator.comparingInt(b -> num(b, "sort")));
            return StubServer.array(rows);
        });

        // brands and series (rows of "brands"/"series"; the recommended brands and their order in "brand_sort")
        s.route("index.php/api/Brand/sort", r -> {
            List<JsonObject> sorts = new ArrayList<>(s.table("brand_sort"));
            sorts.sort(Comparator.comparingInt(b -> num(b, "sort")));
            JsonArray out = new JsonArray();
            for (JsonObject sort : sorts) {
                JsonObject b = s.find("brands", "brand_id", str(sort, "brand_id"));
                if (b != null) {
                    out.add(brand(s, b));
                }
            }
            return out;
        });
        s.route("index.php/api/Brand/index", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject b : s.table("brands")) {
                rows.add(brand(s, b));
            }
            rows.sort(Comparator.comparing((JsonObject b) -> str(b, "brand_initial")).thenComparingInt(b -> num(b, "brand_id")));
            return StubServer.array(rows);
        });
        s.route("index.php/api/goods/secondtype", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : s.filter("series", "audi_brand_id", r.p("brand_id"))) {
                JsonObject row = a.deepCopy();
                row.addProperty("num", onSale(s, "goods_audi_id", str(a, "audi_id")).size());
                out.add(row);
            }
            return out;
        });
        s.route("index.php/napi/goods/distributorList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject d : s.table("distributors")) {
                long n = onSale(s, "goods_audi_id", r.p("goods_audi_id")).stream()
                        .filter(c -> str(c, "distributor_id").equals(str(d, "distributor_id"))).count();
                if (n > 0) {
                    JsonObject row = d.deepCopy();
                    row.addProperty("goods_num", String.valueOf(n));
                    out.add(row);
                }
            }
            return out;
        });
        s.route("index.php/napi/goods/informationList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject z : s.filter("zixun", "audi_id", r.p("goods_audi_id"))) {
                if (str(z, "brand_id").equals(r.p("goods_brand_id"))) {
                    rows.add(z);
                }
            }
            rows.sort(Comparator.comparingLong((JsonObject z) -> z.get("videocar_time").getAsLong()).reversed());
            return StubServer.page(rows, r.p("pageSize"), r.p("pageNumber"));
        });

        // regions (codes are strings: CityListActivity re-reads them through Java's toString)
        s.route("index.php/napi/Region/getRegion", r -> {
            Map<String, JsonArray> groups = new java.util.TreeMap<>();
            for (JsonObject c : s.table("cities")) {
                groups.computeIfAbsent(str(c, "initial"), k -> new JsonArray()).add(city(c));
            }
            JsonObject out = new JsonObject();
            groups.forEach(out::add);
            return out;
        });
        s.route("index.php/napi/Region/getExhibition", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : s.filter("cities", "exhibition", "1")) {
                out.add(city(c));
            }
            return out;
        });

        // dealers
        s.route("index.php/napi/Distributor/getDgroup", r -> StubServer.array(s.table("dgroups")));
        s.route("index.php/napi/Distributor/getDistributor", r -> {
            String group = r.p("dgroup_id"), name = r.p("distributor_name"), province = r.p("store_province");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : s.table("distributors")) {
                if (group != null && !group.isEmpty() && !group.equals(str(d, "dgroup_id"))) {
                    continue;
                }
                if (name != null && !name.isEmpty() && !str(d, "distributor_name").contains(name) && !str(d, "store_name").contains(name)) {
                    continue;
                }
                // DealerListActivity sends the city's name, the car searches send its code
                JsonObject city = province == null ? null : s.find("cities", "name", province);
                if (province != null && !(city == null ? province : str(city, "code")).equals(str(d, "store_province"))) {
                    continue;
                }
                rows.add(distributor(s, d));
            }
            if ("1".equals(r.p("goods_num"))) {
                rows.sort(Comparator.comparingInt((JsonObject d) -> num(d, "goods_num")).reversed());
            } else if ("1".equals(r.p("distributor_time"))) {
                rows.sort(Comparator.comparingLong((JsonObject d) -> time(d, "distributor_time")).reversed());
            } else if ("1".equals(r.p("updatetime"))) {
                rows.sort(Comparator.comparingLong((JsonObject d) -> time(d, "updatetime")).reversed());
            }
            return StubServer.page(rows, r.p("pageSize"), r.p("pageNumber"));
        });
        s.route("index.php/napi/Store/getUserStore", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : s.filter("user_stores", "user_id", r.need("user_id", "请先登录"))) {
                JsonObject d = s.find("distributors", "distributor_id", str(f, "distributor_id"));
                if (d != null) {
                    JsonObject row = f.deepCopy();
                    row.add("store", distributor(s, d));
                    rows.add(row);
                }
            }
            return StubServer.page(rows, r.p("pageSize"), r.p("pageNumber"));
        });

        // group buys
        s.route("index.php/napi/Groupbuy/getGroupbuy", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : s.table("groupbuys")) {
                if (g.get("groupbuy_time").getAsLong() > StubServer.now()) {
                    rows.add(listGroupbuy(g));
                }
            }
            rows.sort(Comparator.comparingLong((JsonObject g) -> g.get("createtime").getAsLong()).reversed());
            return StubServer.array(rows);
        });
        s.route("index.php/napi/Groupbuy/getOneGroupbuy", r -> {
            JsonObject g = s.find("groupbuys", "groupbuy_id", r.p("groupbuy_id"));
            if (g == null) {
                throw new StubServer.Fail("团购不存在");
            }
            return g;
        });
        s.route("index.php/napi/Groupbuy/signGroupbuy", r -> {
            JsonObject g = s.find("groupbuys", "groupbuy_id", r.p("groupbuy_id"));
            String user = r.need("user_id", "请先登录");
            if (g == null) {
                throw new StubServer.Fail("团购不存在");
            }
            if (g.get("groupbuy_time").getAsLong() <= StubServer.now()) {
                throw new StubServer.Fail("团购已结束");
            }
            for (JsonObject p : s.filter("groupbuy_people", "groupbuy_id", str(g, "groupbuy_id"))) {
                if (user.equals(str(p, "user_id"))) {
                    throw new StubServer.Fail("您已报名该团购");
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("groupbuy_id", str(g, "groupbuy_id"));
            row.addProperty("user_id", user);
            row.addProperty("people_name", r.need("people_name", "请输入您的真实姓名"));
            row.addProperty("people_phone", r.need("people_phone", "请输入手机号码"));
            row.addProperty("people_addr", "");
            row.addProperty("createtime", StubServer.now());
            s.insert("groupbuy_people", "people_id", row);
            g.addProperty("groupbuy_num", String.valueOf(num(g, "groupbuy_num") + 1));
            g.addProperty("groupbuy_people", String.valueOf(Math.max(0, num(g, "groupbuy_people") - 1)));
            return "报名成功";
        });
        s.route("index.php/napi/Groupbuy/getUserGroupbuy", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : s.filter("groupbuy_people", "user_id", r.need("user_id", "请先登录"))) {
                JsonObject row = p.deepCopy();
                JsonObject g = s.find("groupbuys", "groupbuy_id", str(p, "groupbuy_id"));
                row.add("groupbuy", g == null ? null : listGroupbuy(g));
                rows.add(row);
            }
            rows.sort(Comparator.comparingLong((JsonObject p) -> p.get("createtime").getAsLong()).reversed());
            return StubServer.page(rows, r.p("pageSize"), r.p("pageNumber"));
        });
    }

    interface CarTest {
        boolean test(JsonObject car);
    }

    /** The car lists: on-sale cars passing the request's filters, sorted and paged, as Product rows. */
    static JsonArray cars(StubServer s, StubServer.Request r, CarTest only, String defaultSort) {
        String name = r.p("cartype_name"), brand = r.p("goods_brand_id"), audi = r.p("goods_audi_id");
        String province = r.p("store_province"), freight = r.p("cartype_freight"), year = r.p("cartype_year");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : s.filter("goods", "goods_type", "1")) {
            JsonObject d = s.find("distributors", "distributor_id", str(c, "distributor_id"));
            JsonObject t = DetailRoutes.cartype(c);
            if ((only != null && !only.test(c))
                    || (name != null && !name.isEmpty() && !str(t, "cartype_name").toLowerCase().contains(name.toLowerCase()))
                    || (brand != null && !brand.equals(str(c, "goods_brand_id")))
                    || (audi != null && !audi.equals(str(c, "goods_audi_id")))
                    || (province != null && (d == null || !province.equals(str(d, "store_province"))))
                    || (freight != null && !Arrays.asList(freight.split(",")).contains(str(t, "cartype_freight").replace("规", "").replace("版", "")))
                    || (year != null && !Arrays.asList(year.split(",")).contains(str(t, "cartype_year")))
                    || ("1".equals(r.p("strict")) && num(c, "strict") <= 0)) {
                continue;
            }
            rows.add(product(s, c));
        }
        if ("1".equals(r.p("goods_time")) || (defaultSort != null && r.p("cartype_actual") == null)) {
            rows.sort(Comparator.comparingLong((JsonObject c) -> c.get("goods_time").getAsLong()).reversed());
        } else if ("2".equals(r.p("cartype_actual"))) {
            rows.sort(Comparator.comparingDouble(c -> Double.parseDouble(str(c, "cartype_actual"))));
        } else if ("1".equals(r.p("cartype_actual"))) {
            rows.sort(Comparator.comparingDouble((JsonObject c) -> Double.parseDouble(str(c, "cartype_actual"))).reversed());
        }
        return StubServer.page(rows, r.p("pageSize"), r.p("pageNumber"));
    }

    /** DetailRoutes' list shape, with the image groups also as the text of their arrays (Product keeps them as Strings). */
    static JsonObject product(StubServer s, JsonObject goods) {
        JsonObject p = DetailRoutes.product(s, goods);
        for (String field : new String[]{"appearance_img", "interior_img", "chair_img", "details_img", "banner_img"}) {
            if (p.has(field) && p.get(field).isJsonArray()) {
                p.addProperty(field, p.get(field).toString());
            }
        }
        return p;
    }

    static CarTest inColumn(StubServer s, String columnId) {
        List<String> ids = new ArrayList<>();
        for (JsonObject link : s.filter("column_goods", "column_id", columnId)) {
            ids.add(str(link, "goods_id"));
        }
        return c -> ids.contains(str(c, "goods_id"));
    }

    static List<JsonObject> onSale(StubServer s, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : s.filter("goods", field, value)) {
            if ("1".equals(str(c, "goods_type"))) {
                rows.add(c);
            }
        }
        return rows;
    }

    static JsonObject brand(StubServer s, JsonObject b) {
        JsonObject row = b.deepCopy();
        row.addProperty("nums", String.valueOf(onSale(s, "goods_brand_id", str(b, "brand_id")).size()));
        return row;
    }

    static JsonObject distributor(StubServer s, JsonObject d) {
        JsonObject row = d.deepCopy();
        row.addProperty("goods_num", String.valueOf(onSale(s, "distributor_id", str(d, "distributor_id")).size()));
        return row;
    }

    static JsonObject city(JsonObject c) {
        JsonObject row = new JsonObject();
        row.addProperty("name", str(c, "name"));
        row.addProperty("code", str(c, "code"));
        return row;
    }

    /** The list form of a group buy: groupbuy_imgs as one comma string. */
    static JsonObject listGroupbuy(JsonObject g) {
        JsonObject row = g.deepCopy();
        List<String> imgs = new ArrayList<>();
        for (JsonElement e : g.getAsJsonArray("groupbuy_imgs")) {
            imgs.add(e.getAsString());
        }
        row.addProperty("groupbuy_imgs", String.join(",", imgs));
        return row;
    }

    static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    /** A dealer's time field; rows without it count from the store's opening. */
    static long time(JsonObject d, String field) {
        String v = str(d, field).isEmpty() ? str(d, "store_time") : str(d, field);
        return v.isEmpty() ? 0 : Long.parseLong(v);
    }

    static int num(JsonObject o, String field) {
        String v = str(o, field);
        return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }
}
