/* Stand-in backend: the main tabs' columns, news labels, video and article feeds and the user's office rights (see StubServer). */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class HomeRoutes {

    static void register(StubServer s) {
        // column_type 1: home icons, 2: car zones, 3: picks, 4: the Mine tab's entries
        s.route("index.php/napi/Column/getColumn", r -> {
            List<JsonObject> rows = s.filter("columns", "column_type", r.p("column_type"));
            rows.sort(Comparator.comparingInt(c -> c.get("sort").getAsInt()));
            return StubServer.array(rows);
        });
        s.route("index.php/napi/Information/getLabel", r -> StubServer.array(s.table("labels")));
        s.route("index.php/napi/Information/getLabelList", r -> StubServer.page(newest(s, "videocars", "videocar_label", r.p("videocar_label"), "videocar_time"), r.p("pageSize"), r.p("pageNumber")));
        s.route("index.php/napi/Information/getList", r -> StubServer.page(newest(s, "videocars", null, null, "videocar_time"), r.p("pageSize"), r.p("pageNumber")));
        s.route("index.php/napi/Article/getArticlelist", r -> StubServer.page(newest(s, "articles", "pages_id", r.p("pages_id"), "createtime"), r.p("pageSize"), r.p("pageNumber")));
        s.route("index.php/api/Distribution/distribution", r -> {
            JsonObject out = new JsonObject();
            out.add("jurisdiction", StubServer.array(s.filter("jurisdictions", "user_id", r.need("user_id", "请先登录"))));
            return out;
        });
    }

    /** Rows of table, filtered by field when value is non-empty, newest first by timeField. */
    private static List<JsonObject> newest(StubServer s, String table, String field, String value, String timeField) {
        List<JsonObject> rows = value == null || value.isEmpty() ? new ArrayList<>(s.table(table)) : s.filter(table, field, value);
        rows.sort(Comparator.comparingLong((JsonObject o) -> o.get(timeField).getAsLong()).reversed());
        return rows;
    }
}
