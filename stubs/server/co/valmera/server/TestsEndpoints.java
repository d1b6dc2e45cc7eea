package co.valmera.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A batch's tests list for its tests tab: the store's "batchTests" records of the batch (by
 * batchCode), newest first, searched by testName, in pages of PAGE_SIZE, with the page after (0 on
 * the last page) and the batch's test count.
 */
final class TestsEndpoints {
    static final int PAGE_SIZE = 20;

    private TestsEndpoints() {
    }

    static void register(StubServer s) {
        s.handle("GET", "v1/batches/{batchCode}/tests", req -> {
            AppEndpoints.session(s, req);
            String search = req.query().get("search");
            List<JsonObject> all = s.query("batchTests", Map.of("batchCode", req.params().get("batchCode")));
            List<JsonObject> matching = new ArrayList<>();
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject test = all.get(i);
                String name = test.has("testName") ? test.get("testName").getAsString() : "";
                if (search == null || name.toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) matching.add(test);
            }
            int page = 1;
            try {
                page = Math.max(1, Integer.parseInt(req.query().getOrDefault("page", "1")));
            } catch (NumberFormatException ignored) {
            }
            int from = Math.min((page - 1) * PAGE_SIZE, matching.size());
            int to = Math.min(from + PAGE_SIZE, matching.size());
            JsonArray tests = new JsonArray();
            for (JsonObject test : matching.subList(from, to)) tests.add(test);
            JsonObject data = new JsonObject();
            data.add("tests", tests);
            data.addProperty("nextPage", to < matching.size() ? page + 1 : 0);
            data.addProperty("count", all.size());
            return data;
        });
        // A batch test's stats: its record's stats fields with one page of its "testResults"
        // records (by batchTestId), and the count of students with marks.
        s.handle("GET", "v1/batch-tests/{batchTestId}/stats", req -> {
            AppEndpoints.session(s, req);
            String id = req.params().get("batchTestId");
            JsonObject test = s.get("batchTests", id);
            List<JsonObject> results = s.query("testResults", Map.of("batchTestId", id));
            JsonObject data = test.deepCopy();
            int page = 1;
            try {
                page = Math.max(1, Integer.parseInt(req.query().getOrDefault("page", "1")));
            } catch (NumberFormatException ignored) {
            }
            int from = Math.min((page - 1) * PAGE_SIZE, results.size());
            int to = Math.min(from + PAGE_SIZE, results.size());
            JsonArray students = new JsonArray();
            int appeared = 0;
            for (JsonObject r : results) if (r.has("marks")) appeared++;
            for (JsonObject r : results.subList(from, to)) students.add(r);
            data.add("students", students);
            data.addProperty("appearedStudents", appeared);
            if (!data.has("totalStudents")) data.addProperty("totalStudents", results.size());
            return data;
        });
        // Marks upload: each student's result is created or replaced; sections replace the test's.
        s.handle("PUT", "v1/batch-tests/{batchTestId}/marks", req -> {
            AppEndpoints.session(s, req);
            String id = req.params().get("batchTestId");
            JsonObject body = req.json();
            JsonObject change = new JsonObject();
            if (body.has("maxMarks")) change.add("maxMarks", body.get("maxMarks"));
            if (body.has("sections")) {
                change.add("testSections", body.get("sections"));
                change.addProperty("isSectionsEnabled", 1);
            }
            s.update("batchTests", id, change);
            if (body.has("students")) {
                for (var e : body.getAsJsonArray("students")) {
                    JsonObject mark = e.getAsJsonObject();
                    List<JsonObject> found = s.query("testResults", Map.of("batchTestId", id, "studentId", mark.get("studentId").getAsString()));
                    if (found.isEmpty()) {
                        JsonObject record = mark.deepCopy();
                        record.addProperty("batchTestId", id);
                        s.create("testResults", record);
                    } else {
                        s.update("testResults", found.get(0).get("id").getAsString(), mark);
                    }
                }
            }
            return new JsonObject();
        });
        s.handle("DELETE", "v1/batch-tests/{batchTestId}", req -> {
            AppEndpoints.session(s, req);
            return s.delete("batchTests", req.params().get("batchTestId"));
        });
    }
}
