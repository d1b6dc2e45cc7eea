package co.valmera.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Server stand-in endpoints of the Assignments tab: a batch's homeworks, newest first, matching the
 * search, ten a page (nextPage 0 after the last), with the batch's student count. Part of the server stand-in.
 */
final class HomeworkEndpoints {
    private HomeworkEndpoints() {
    }

    static void register(StubServer s) {
        s.handle("GET", "v1/batches/{batchCode}/homeworks", req -> {
            AppEndpoints.session(s, req);
            String code = req.params().get("batchCode");
            String search = req.query().getOrDefault("search", "");
            search = search == null ? "" : search.toLowerCase(Locale.ROOT);
            int page = Integer.parseInt(req.query().getOrDefault("page", "1"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject h : s.query("homeworks", Map.of("batchCode", code)))
                if (h.get("topic").getAsString().toLowerCase(Locale.ROOT).contains(search)) found.add(h);
            found.sort((a, b) -> Long.compare(b.get("createdAt").getAsLong(), a.get("createdAt").getAsLong()));
            SimpleDateFormat day = new SimpleDateFormat("dd MMM yyyy", Locale.US);
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * 10; i < Math.min(found.size(), page * 10); i++) {
                JsonObject h = found.get(i);
                JsonObject item = new JsonObject();
                item.add("id", h.get("id"));
                item.add("title", h.get("topic"));
                if (h.has("submissionDate")) item.addProperty("dueDate", day.format(new Date(h.get("submissionDate").getAsLong())));
                item.addProperty("createdAt", day.format(new Date(h.get("createdAt").getAsLong())));
                items.add(item);
            }
            List<JsonObject> batches = s.query("batches", Map.of("batchCode", code));
            JsonObject data = new JsonObject();
            data.add("homeworks", items);
            data.addProperty("nextPage", found.size() > page * 10 ? page + 1 : 0);
            data.addProperty("totalStudents", batches.isEmpty() || !batches.get(0).has("studentIds") ? 0
                    : batches.get(0).getAsJsonArray("studentIds").size());
            return data;
        });
    }
    /**
     * The homework student picker's page of a batch's students (v1/batches/{code}/students with skip and limit):
     * data is the bare list of {studentId, name, mobile}, searched by name, from skip, at most limit rows.
     */
    static Object pickStudents(StubServer s, StubServer.Request req) throws StubServer.ApiError {
        AppEndpoints.session(s, req);
        List<JsonObject> batches = s.query("batches", Map.of("batchCode", req.params().get("batchCode")));
        if (batches.isEmpty()) throw new StubServer.ApiError(404, "No batch " + req.params().get("batchCode"));
        String search = req.query().getOrDefault("search", "").toLowerCase(Locale.ROOT);
        List<JsonObject> matching = new ArrayList<>();
        for (var id : batches.get(0).getAsJsonArray("studentIds")) {
            JsonObject student = s.get("students", id.getAsString());
            if (!student.get("name").getAsString().toLowerCase(Locale.ROOT).contains(search)) continue;
            JsonObject row = new JsonObject();
            row.add("studentId", student.get("id"));
            row.add("name", student.get("name"));
            row.add("mobile", student.get("mobile"));
            matching.add(row);
        }
        int skip = Math.min(Math.max(0, Integer.parseInt(req.query().get("skip"))), matching.size());
        int limit = Math.max(1, Integer.parseInt(req.query().getOrDefault("limit", "20")));
        JsonArray rows = new JsonArray();
        for (JsonObject row : matching.subList(skip, Math.min(skip + limit, matching.size()))) rows.add(row);
        return rows;
    }
}
