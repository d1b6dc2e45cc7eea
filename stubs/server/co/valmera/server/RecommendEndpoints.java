package co.valmera.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the server stand-in for store course sub-categories (the "storeSubCategories"
 * records, by categoryId) and for recommending a course: the organisation's students as
 * recipients, paged and searched by name, the filters for them ("recommendFilters"), and the
 * recommendations sent ("courseRecommendations").
 */
final class RecommendEndpoints {
    private RecommendEndpoints() {
    }

    static void register(StubServer s) {
        s.handle("GET", "v1/store/categories/{categoryId}/sub-categories", req -> {
            AppEndpoints.session(s, req);
            JsonArray list = new JsonArray();
            s.query("storeSubCategories", Map.of("categoryId", req.params().get("categoryId"))).forEach(list::add);
            return list;
        });
        s.handle("POST", "v1/store/categories/{categoryId}/sub-categories", req -> {
            AppEndpoints.session(s, req);
            String name = req.field("name");
            if (name == null || name.trim().isEmpty()) throw new StubServer.ApiError(400, "Name is required");
            JsonObject record = new JsonObject();
            record.addProperty("categoryId", Integer.parseInt(req.params().get("categoryId")));
            record.addProperty("name", name.trim());
            JsonArray list = new JsonArray();
            list.add(s.create("storeSubCategories", record));
            return list;
        });
        s.handle("GET", "v1/store/courses/{courseId}/recommend/users", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            Map<String, String> filters = new HashMap<>();
            if (session.has("orgId")) filters.put("orgId", session.get("orgId").getAsString());
            String search = req.query().get("search");
            if (search != null && !search.isEmpty()) filters.put("search", search);
            List<JsonObject> students = s.query("students", filters);
            int offset = parse(req.query().get("offset"), 0);
            int count = parse(req.query().get("count"), 20);
            JsonArray list = new JsonArray();
            for (int i = Math.max(offset, 0); i < students.size() && i < offset + count; i++) {
                JsonObject student = students.get(i);
                JsonObject user = new JsonObject();
                user.add("id", student.get("id"));
                user.add("name", student.get("name"));
                user.add("mobile", student.get("mobile"));
                list.add(user);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("count", students.size());
            return data;
        });
        s.handle("POST", "v1/store/courses/{courseId}/recommend", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            JsonObject body = req.json();
            if (!body.has("userIds") || body.getAsJsonArray("userIds").isEmpty())
                throw new StubServer.ApiError(400, "Select at least one recipient");
            JsonObject record = body.deepCopy();
            record.addProperty("courseId", Integer.parseInt(req.params().get("courseId")));
            record.add("userId", session.get("userId"));
            if (NotificationEndpoints.smsAsked(body, "sendSms")) { // the recommended users, with the message
                List<String> to = new java.util.ArrayList<>();
                body.getAsJsonArray("userIds").forEach(id -> to.add(id.getAsString()));
                NotificationEndpoints.sendSms(s, session, to, body.has("message") ? body.get("message").getAsString() : null);
            }
            return s.create("courseRecommendations", record);
        });
        s.handle("GET", "v1/store/recommend/filters", req -> {
            AppEndpoints.session(s, req);
            JsonArray filters = new JsonArray();
            s.list("recommendFilters").forEach(filters::add);
            JsonObject data = new JsonObject();
            data.add("filters", filters);
            return data;
        });
    }

    private static int parse(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
