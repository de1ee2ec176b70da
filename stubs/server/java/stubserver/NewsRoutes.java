/* Stand-in backend: system notices (news) for a user (see StubServer). */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class NewsRoutes {

    static void register(StubServer s) {
        // notices addressed to the user or to everyone (user_id "0"), newest first
        s.route("index.php/api/news/getNews", r -> {
            String userId = r.need("user_id", "请先登录");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject row : s.table("news")) {
                if (visible(row, userId)) {
                    list.add(row);
                }
            }
            list.sort((a, b) -> Long.compare(b.get("createtime").getAsLong(), a.get("createtime").getAsLong()));
            return StubServer.page(list, r.p("pageSize"), r.p("pageNumber"));
        });
        s.route("index.php/api/news/getOneNews", r -> {
            String userId = r.need("user_id", "请先登录");
            JsonObject row = s.find("news", "news_id", r.p("news_id"));
            if (row == null || !visible(row, userId)) {
                throw new StubServer.Fail("消息不存在");
            }
            return row;
        });
    }

    private static boolean visible(JsonObject row, String userId) {
        String to = row.get("user_id").getAsString();
        return to.equals("0") || to.equals(userId);
    }
}
