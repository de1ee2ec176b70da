/* Stand-in backend: the live service (http://live.example, liveapi.example, live-service.example through
 * the proxy setting; see StubServer) and the main API's live state of a user. Live rooms keep their
 * state (0 idle, 1 live, 2 banned), title, cover, IM group and stream key; a room that goes live gets
 * its IM group in the IM stand-in, owned by the host's IM account, and closing the room dismisses it. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMManager;

import java.util.ArrayList;
import java.util.List;

class LiveRoutes {

    static void register(StubServer s) {
        // main API: whether the user has a live room, and its state
        s.route("index.php/napi/Live/live", r -> {
            JsonObject room = s.find("live_rooms", "user_id", r.p("user_id"));
            JsonObject o = new JsonObject();
            o.addProperty("live_status", room == null ? 0 : 1);
            o.addProperty("live_id", room == null ? null : room.get("id").getAsString());
            o.addProperty("liveStatus", room == null ? 0 : room.get("liveStatus").getAsInt());
            return o;
        });
        s.route("audience/liveroom/*", r -> {
            JsonObject room = s.find("live_rooms", "id", lastSegment(r));
            if (room == null) {
                return fail("直播间不存在");
            }
            if (room.get("liveStatus").getAsInt() == 1) {
                createGroup(room);
            }
            return CoreRoutes.live(view(room));
        });
        s.route("audience/liveroom", r -> {
            List<JsonObject> live = new ArrayList<>();
            for (JsonObject room : s.filter("live_rooms", "liveStatus", "1")) {
                live.add(view(room));
            }
            JsonObject data = new JsonObject();
            data.add("list", StubServer.page(live, r.p("pageSize"), r.p("pageNum")));
            JsonObject o = new JsonObject();
            o.addProperty("status", "正常");
            o.add("data", data);
            return new StubServer.Raw(o);
        });
        s.route("mobilelive/PushStreamUrl/*", r -> {
            JsonObject room = s.find("live_rooms", "id", lastSegment(r));
            if (room == null) {
                return fail("直播间不存在");
            }
            if (room.get("liveStatus").getAsInt() == 2) {
                return fail("直播间已被禁播");
            }
            JsonObject data = new JsonObject();
            data.addProperty("pushStreamUrl", "rtmp://push.live.example/live/" + room.get("streamKey").getAsString());
            return CoreRoutes.live(data);
        });
        s.route("mobilelive/openLive", r -> {
            JsonObject room = s.find("live_rooms", "id", r.p("id"));
            if (room == null) {
                return fail("直播间不存在");
            }
            if (room.get("liveStatus").getAsInt() == 2) {
                return fail("直播间已被禁播");
            }
            String title = r.p("title");
            if (title == null || title.trim().isEmpty()) {
                return fail("请输入直播标题");
            }
            byte[] cover = r.files.get("file");
            if (cover != null && cover.length > 0) {
                String name = r.fileNames.get("file");
                String ext = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".png";
                String path = "live/" + (s.uploads.size() + 1) + "_" + StubServer.now() + ext;
                s.uploads.put(path, cover);
                room.addProperty("liveCover", "/public/uploads/" + path);
            }
            room.addProperty("liveTitle", title.trim());
            room.addProperty("liveStatus", 1);
            createGroup(room);
            return CoreRoutes.live(view(room));
        });
        s.route("mobilelive/closeLive", r -> {
            JsonObject room = s.find("live_rooms", "id", r.p("id"));
            if (room == null) {
                return fail("直播间不存在");
            }
            if (room.get("liveStatus").getAsInt() == 1) {
                room.addProperty("liveStatus", 0);
            }
            V2TIMManager.getInstance().serverDismissGroup(room.get("tencentGroup").getAsString());
            return CoreRoutes.live(new JsonObject());
        });
        // liveuserId is the room's id, managerId the member's IM account
        s.route("mobilelive/addManager", r -> {
            JsonObject room = s.find("live_rooms", "id", r.p("liveuserId"));
            String managerId = r.p("managerId");
            if (room == null || managerId == null || managerId.isEmpty()) {
                return fail("直播间不存在");
            }
            if (manager(s, room, managerId) == null) {
                JsonObject row = new JsonObject();
                row.addProperty("live_id", room.get("id").getAsString());
                row.addProperty("managerId", managerId);
                s.table("live_managers").add(row);
            }
            return CoreRoutes.live(new JsonObject());
        });
        s.route("mobilelive/removeManager", r -> {
            JsonObject room = s.find("live_rooms", "id", r.p("liveuserId"));
            if (room == null) {
                return fail("直播间不存在");
            }
            s.table("live_managers").remove(manager(s, room, r.p("managerId")));
            return CoreRoutes.live(new JsonObject());
        });
    }

    private static JsonObject manager(StubServer s, JsonObject room, String managerId) {
        for (JsonObject row : s.filter("live_managers", "live_id", room.get("id").getAsString())) {
            if (row.get("managerId").getAsString().equals(managerId)) {
                return row;
            }
        }
        return null;
    }

    /** The room as the live service shows it: its fields, with the pull URL instead of the stream key. */
    private static JsonObject view(JsonObject room) {
        JsonObject o = room.deepCopy();
        o.remove("streamKey");
        o.addProperty("pullStreamUrl", "rtmp://pull.live.example/live/" + room.get("streamKey").getAsString());
        return o;
    }

    /** The room's IM group, owned by the host's IM account (no change when it exists). */
    private static void createGroup(JsonObject room) {
        V2TIMManager.getInstance().serverCreateGroup(room.get("tencentGroup").getAsString(),
                room.get("name").getAsString(), "CARSHOP_U_" + room.get("user_id").getAsString());
    }

    private static String lastSegment(StubServer.Request r) {
        return r.path.substring(r.path.lastIndexOf('/') + 1);
    }

    /** The live service's failure: {"code":1,"message":text}. */
    private static StubServer.Raw fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("message", message);
        return new StubServer.Raw(o);
    }
}
