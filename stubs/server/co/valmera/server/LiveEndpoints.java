package co.valmera.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Endpoints of the server stand-in for live classes: the allowance of a batch or courses ("v1/live/data", from the
 * org's live plan and its paid recharges: the seed has none), classes created, scheduled, edited and cancelled
 * ("liveClasses", both the Agora and the OpenVidu forms), and the courses a class may go to ("liveCourses"). A class
 * to go live now is refused while no hours are left; the session state itself is kept by the engine stand-ins.
 */
final class LiveEndpoints {
    private LiveEndpoints() {
    }

    static void register(StubServer s) {
        registerVideos(s);
        s.handle("GET", "v1/live/data", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            long left = hoursLeft(s, session);
            JsonObject data = new JsonObject();
            data.addProperty("durationAlloted", left + " hrs");
            data.addProperty("durationLeft", left + " hrs");
            data.addProperty("percentage", left > 0 ? "100" : "0");
            String entityId = req.query().getOrDefault("entityId", "");
            JsonObject batch = s.list("batches").stream().filter(b -> b.get("id").getAsString().equals(entityId)).findFirst().orElse(null);
            data.addProperty("maxStudents", batch != null && batch.has("studentIds") ? batch.getAsJsonArray("studentIds").size() : 0);
            data.addProperty("rechargeMessage", left > 0 ? "" : "No live class hours left. Recharge to go live.");
            return data;
        });
        s.handle("POST", "v1/live/classes", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            JsonObject data = save(s, session, req);
            JsonObject reply = new JsonObject();
            reply.addProperty("success", true);
            reply.addProperty("message", data.get("isLiveClassEliglible").getAsInt() == 0 ? REFUSED : "OK");
            reply.add("data", data);
            return new StubServer.Raw(200, reply);
        });
        s.handle("POST", "v1/live/openvidu/sessions", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            JsonObject data = save(s, session, req);
            JsonObject reply = new JsonObject();
            reply.addProperty("success", true);
            reply.addProperty("message", data.get("isLiveClassEliglible").getAsInt() == 0 ? REFUSED : "OK");
            reply.add("session", data);
            return new StubServer.Raw(200, reply);
        });
        s.handle("GET", "v1/live/classes/{id}", req -> {
            AppEndpoints.session(s, req);
            return s.get("liveClasses", req.params().get("id"));
        });
        s.handle("GET", "v1/live/openvidu/sessions/{id}", req -> {
            AppEndpoints.session(s, req);
            return s.get("liveClasses", req.params().get("id"));
        });
        s.handle("DELETE", "v1/live/classes/{id}", req -> {
            AppEndpoints.session(s, req);
            return s.delete("liveClasses", req.params().get("id"));
        });
        // the session state kept while a class runs (the go-live and live session screens): read and changed
        s.handle("GET", "v1/live/sessions/{id}", req -> {
            AppEndpoints.session(s, req);
            return s.get("liveClasses", req.params().get("id"));
        });
        s.handle("PATCH", "v1/live/sessions/{id}", req -> {
            AppEndpoints.session(s, req);
            return s.update("liveClasses", req.params().get("id"), req.json());
        });
        s.handle("GET", "v1/live/courses", req -> {
            AppEndpoints.session(s, req);
            String search = req.query().get("search");
            JsonArray list = new JsonArray();
            s.list("liveCourses").stream()
                    .filter(c -> search == null || search.isEmpty() || c.get("name").getAsString().toLowerCase().contains(search.toLowerCase()))
                    .forEach(list::add);
            JsonObject reply = new JsonObject();
            reply.addProperty("success", true);
            reply.addProperty("message", "OK");
            reply.add("data", list);
            reply.addProperty("totalCount", list.size());
            return new StubServer.Raw(200, reply);
        });
    }

    /**
     * Course videos ("courseVideos") as a store folder lists them, their file addresses on this server; the files
     * ("media/...") are served as HLS playlists whose segment stands in for the stream.
     */
    static void registerVideos(StubServer s) {
        s.handle("GET", "v1/store/courses/{courseId}/folders/{folderId}/contents", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            JsonArray list = new JsonArray();
            String folder = Integer.parseInt(req.params().get("folderId")) < 0 ? "0" : req.params().get("folderId"); // -1: the top folder
            for (JsonObject v : s.query("courseVideos", Map.of("courseId", req.params().get("courseId"), "folderId", folder))) {
                JsonObject item = v.deepCopy();
                if (!item.get("url").getAsString().startsWith("http")) item.addProperty("url", s.baseUrl() + item.get("url").getAsString());
                list.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("success", true);
            reply.addProperty("message", "OK");
            reply.add("data", list);
            String cid = req.params().get("courseId");
            String user = session.has("userId") ? session.get("userId").getAsString() : "";
            boolean unpaid = !s.query("courses", Map.of("id", cid, "isPurchased", "0")).isEmpty()
                    && s.query("storeOrders", Map.of("courseId", cid, "userId", user, "status", "paid")).isEmpty();
            reply.addProperty("isPurchased", unpaid ? 0 : 1);
            return new StubServer.Raw(200, reply);
        });
        // A video is an HLS playlist of one segment ("<name>-0.aac": ADTS frames standing in for the stream).
        s.handle("GET", "media/videos/{name}", req -> {
            String name = req.params().get("name");
            if (name.endsWith(".aac")) {
                byte[] frames = new byte[20 * 64];
                for (int i = 0; i < frames.length; i += 64) // AAC LC, 44.1 kHz, stereo, 64 bytes a frame
                    System.arraycopy(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x08, 0x1F, (byte) 0xFC}, 0, frames, i, 7);
                return new StubServer.Bytes("audio/aac", frames);
            }
            String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:1.0,\n"
                    + name.replaceFirst("\\.[^.]*$", "") + "-0.aac\n#EXT-X-ENDLIST\n";
            return new StubServer.Bytes("application/vnd.apple.mpegurl", playlist.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
    }

    static final String REFUSED = "No live class hours left. Recharge to go live.";

    private static long hoursLeft(StubServer s, JsonObject session) {
        return AppEndpoints.units(s, "liveRecharges", session.get("orgId").getAsString());
    }

    /** Creates the class, or saves the changes of the one named by liveSessionId; refused while no hours are left. */
    private static JsonObject save(StubServer s, JsonObject session, StubServer.Request req) throws StubServer.ApiError {
        JsonObject body = req.json();
        if (body.get("title") == null || body.get("title").getAsString().isBlank()) throw new StubServer.ApiError(400, "Title is required");
        JsonObject data = new JsonObject();
        boolean scheduled = body.has("isSchedule") && body.get("isSchedule").getAsInt() == 1;
        if (!scheduled && hoursLeft(s, session) <= 0) {
            data.addProperty("isLiveClassEliglible", 0);
            data.addProperty("showRechargeButton", 1);
            return data;
        }
        JsonObject record;
        if (body.has("liveSessionId")) {
            record = s.update("liveClasses", body.get("liveSessionId").getAsString(), body);
        } else {
            body.add("orgId", session.get("orgId"));
            body.add("tutorId", session.get("userId"));
            body.addProperty("status", scheduled ? "scheduled" : "live");
            record = s.create("liveClasses", body);
            if (NotificationEndpoints.smsAsked(body, "sendSms") && body.has("type") && body.get("type").getAsInt() == 1) { // a batch's class
                NotificationEndpoints.sendSms(s, session, NotificationEndpoints.batchStudents(s, Map.of("id", body.get("entityId").getAsString())), null);
            }
        }
        data = record.deepCopy();
        data.addProperty("isLiveClassEliglible", 1);
        data.add("liveSessionId", record.get("id"));
        data.addProperty("channelName", "live-" + record.get("id").getAsString());
        data.addProperty("appId", "stand-in-app");
        data.addProperty("agoraId", "rtc-" + record.get("id").getAsString());
        data.addProperty("chatId", "rtm-" + record.get("id").getAsString());
        data.add("uid", session.get("userId"));
        data.add("tutorName", s.get("tutors", session.get("userId").getAsString()).get("name"));
        data.add("entityType", record.get("type"));
        return data;
    }
}
