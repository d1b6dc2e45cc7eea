package co.valmera.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.Map;

/**
 * Homes (issue 5): the bottom tabs of the signed-in user's home, by role, in the server's order.
 */
final class HomeEndpoints {
    private HomeEndpoints() {
    }

    static void register(StubServer s) {
        s.handle("GET", "v1/home/tabs", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            JsonArray tabs = new JsonArray();
            s.query("homeTabs", Map.of("userType", session.get("userType").getAsString())).stream()
                    .sorted(Comparator.comparingInt(t -> t.get("order").getAsInt()))
                    .forEach(tabs::add);
            JsonObject data = new JsonObject();
            data.add("tabs", tabs);
            return data;
        });
        s.handle("GET", "v1/tutor/dashboard", req -> {
            String tutorId = AppEndpoints.session(s, req).get("userId").getAsString();
            java.util.Set<String> students = new java.util.HashSet<>();
            java.util.List<JsonObject> batches = s.query("batches", Map.of("tutorId", tutorId));
            for (JsonObject b : batches) {
                if (b.has("studentIds")) b.getAsJsonArray("studentIds").forEach(id -> students.add(id.getAsString()));
            }
            JsonObject data = new JsonObject();
            data.addProperty("batches", batches.size());
            data.addProperty("students", students.size());
            data.addProperty("signedUpStudents", students.size());
            for (JsonObject figures : s.query("tutorDashboards", Map.of("tutorId", tutorId))) {
                figures.entrySet().forEach(e -> {
                    if (!e.getKey().equals("id") && !e.getKey().equals("tutorId")) data.add(e.getKey(), e.getValue());
                });
            }
            return data;
        });
    }
}
