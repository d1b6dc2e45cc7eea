package co.valmera.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A batch's tests list for its tests tab: the store's "batchTests" records of the batch (by
 * batchCode), newest first, attempted where the user has marks, searched by testName, in pages of PAGE_SIZE, with the page after (0 on
 * the last page) and the batch's test count.
 */
final class TestsEndpoints {
    static final int PAGE_SIZE = 20;

    private TestsEndpoints() {
    }

    static void register(StubServer s) {
        s.handle("GET", "v1/batches/{batchCode}/tests", req -> {
            String userId = AppEndpoints.session(s, req).get("userId").getAsString();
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
            for (JsonObject test : matching.subList(from, to)) {
                // the user's own submitted attempt (a result with marks) marks the test attempted
                if (s.query("testResults", Map.of("batchTestId", test.get("id").getAsString(), "studentId", userId)).stream()
                        .anyMatch(r -> r.has("marks") && r.get("studentId").getAsString().equals(userId))) test.addProperty("isAttempted", 1);
                tests.add(test);
            }
            JsonObject data = new JsonObject();
            data.add("tests", tests);
            data.addProperty("nextPage", to < matching.size() ? page + 1 : 0);
            data.addProperty("count", all.size());
            // the batch's peer-challenge scoreboard and win card ("testScoreboards" by batchCode)
            for (JsonObject board : s.query("testScoreboards", Map.of("batchCode", req.params().get("batchCode")))) {
                data.add("scoreboardSummary", board.get("scoreboardSummary"));
                data.add("footerCard", board.get("footerCard"));
            }
            return data;
        });
        // A batch test's stats: its record's stats fields with one page of its students (its
        // selected students, else the batch's), each with its "testResults" record (by batchTestId)
        // if marked, and the count of students with marks.
        s.handle("GET", "v1/batch-tests/{batchTestId}/stats", req -> {
            AppEndpoints.session(s, req);
            String id = req.params().get("batchTestId");
            JsonObject test = s.get("batchTests", id);
            List<JsonObject> results = new ArrayList<>(s.query("testResults", Map.of("batchTestId", id)));
            for (String studentId : studentsOf(s, test)) {
                if (results.stream().noneMatch(r -> r.get("studentId").getAsString().equals(studentId))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("studentId", Integer.parseInt(studentId));
                    row.add("name", s.get("students", studentId).get("name"));
                    results.add(row);
                }
            }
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
            double sum = 0;
            for (JsonObject r : results) if (r.has("marks")) {
                appeared++;
                sum += r.get("marks").getAsDouble();
            }
            for (JsonObject r : results.subList(from, to)) {
                JsonObject row = r.deepCopy();
                if (r.has("marks")) {
                    int rank = 1;
                    for (JsonObject o : results) if (o.has("marks") && o.get("marks").getAsDouble() > r.get("marks").getAsDouble()) rank++;
                    row.addProperty("rank", rank);
                }
                students.add(row);
            }
            data.add("students", students);
            data.addProperty("appearedStudents", appeared);
            if (appeared > 0) data.addProperty("avgMarks", Math.round(sum / appeared * 100) / 100.0);
            if (!data.has("totalStudents")) data.addProperty("totalStudents", results.size());
            // the students it was given to as the app reads them: as the app sent them (none: every student)
            if (test.has("selectedIds")) data.add("selectedStudentsIds", test.get("selectedIds"));
            if (test.has("unselectedIds")) data.add("unselectedStudentsIds", test.get("unselectedIds"));
            if (!data.has("testDetails")) { // the test behind a batch test made in the app
                JsonObject details = new JsonObject();
                details.add("testId", test.get("testId"));
                details.add("batchId", test.get("batchId"));
                data.add("testDetails", details);
            }
            return data;
        });
        // Marks upload: each student's result is created or replaced; sections replace the test's.
        s.handle("PUT", "v1/batch-tests/{batchTestId}/marks", req -> {
            JsonObject session = AppEndpoints.session(s, req);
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
                List<String> marked = new ArrayList<>(); // the students whose marks were sent
                for (var e : body.getAsJsonArray("students")) {
                    JsonObject mark = e.getAsJsonObject();
                    marked.add(mark.get("studentId").getAsString());
                    List<JsonObject> found = s.query("testResults", Map.of("batchTestId", id, "studentId", mark.get("studentId").getAsString()));
                    if (found.isEmpty()) {
                        JsonObject record = mark.deepCopy();
                        record.addProperty("batchTestId", id);
                        record.add("name", s.get("students", mark.get("studentId").getAsString()).get("name"));
                        s.create("testResults", record);
                    } else {
                        s.update("testResults", found.get(0).get("id").getAsString(), mark);
                    }
                }
                if (NotificationEndpoints.smsAsked(body, "sendSMS")) NotificationEndpoints.sendSms(s, session, marked, null);
            }
            return new JsonObject();
        });
        s.handle("DELETE", "v1/batch-tests/{batchTestId}", req -> {
            AppEndpoints.session(s, req);
            return s.delete("batchTests", req.params().get("batchTestId"));
        });
        // A new test (CreateTestActivity): stored as a batch test of its batch (by batchCode), its
        // own id as batchTestId and testId; returned as the data. With sendSMS, one SMS unit to each of its students.
        s.handle("POST", "v1/tests", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            JsonObject body = req.json();
            if (!body.has("batchCode") || !body.has("testType")) throw new StubServer.ApiError(400, "Batch and test type are required");
            if (body.get("testType").getAsInt() == 2 && !body.has("maxMarks") && body.has("testId")) { // an online test: its paper's total
                for (JsonObject paper : s.query("v1/cms/tests", Map.of("id", body.get("testId").getAsString()))) body.add("maxMarks", paper.get("totalMarks"));
            }
            JsonObject test = s.create("batchTests", body);
            JsonObject ids = new JsonObject();
            ids.add("batchTestId", test.get("id"));
            if (!body.has("testId")) ids.add("testId", test.get("id"));
            if (NotificationEndpoints.smsAsked(body, "sendSMS"))
                NotificationEndpoints.sendSms(s, session, studentsOf(s, body), null);
            return s.update("batchTests", test.get("id").getAsString(), ids);
        });
        // The batch's students to assign a test to (AssignTestToStudentsActivity): the batch's
        // studentIds as {studentId, name}, searched by name, paged by page/pageSize, with the count.
        // The homework picker (SelectHomeworkStudentActivity) pages by skip/limit and reads a bare list: its own shape.
        s.handle("GET", "v1/batches/{batchCode}/students", req -> {
            if (req.query().containsKey("skip")) return HomeworkEndpoints.pickStudents(s, req);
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
            int size = Math.max(1, Integer.parseInt(req.query().getOrDefault("pageSize", "20")));
            int page = Math.max(1, Integer.parseInt(req.query().getOrDefault("page", "1")));
            JsonArray students = new JsonArray();
            for (JsonObject row : matching.subList(Math.min((page - 1) * size, matching.size()), Math.min(page * size, matching.size()))) students.add(row);
            JsonObject data = new JsonObject();
            data.add("students", students);
            data.addProperty("totalCount", matching.size());
            return data;
        });
        // A test's leaderboard, ranked from the marks held: BATCH the "testResults" of the batch
        // test, INSTITUTE those of every batch test of the test; best marks first, optional limit.
        s.handle("GET", "v1/tests/{testId}/leaderboard", req -> {
            AppEndpoints.session(s, req);
            String batchTestId = req.query().get("batchTestId");
            List<JsonObject> tests = "BATCH".equals(req.query().get("type")) && batchTestId != null
                    ? List.of(s.get("batchTests", batchTestId))
                    : s.query("batchTests", Map.of("testId", req.params().get("testId")));
            List<JsonObject> ranked = new ArrayList<>();
            for (JsonObject test : tests) {
                for (JsonObject r : s.query("testResults", Map.of("batchTestId", test.get("id").getAsString()))) {
                    if (!r.has("marks")) continue;
                    JsonObject entry = new JsonObject();
                    entry.add("name", r.get("name"));
                    entry.add("marks", r.get("marks"));
                    if (test.has("maxMarks")) entry.add("maxMarks", test.get("maxMarks"));
                    ranked.add(entry);
                }
            }
            ranked.sort((a, b) -> Double.compare(b.get("marks").getAsDouble(), a.get("marks").getAsDouble()));
            int limit = ranked.size();
            try {
                if (req.query().get("limit") != null) limit = Math.min(limit, Integer.parseInt(req.query().get("limit")));
            } catch (NumberFormatException ignored) {
            }
            JsonArray items = new JsonArray();
            for (int i = 0; i < limit; i++) {
                ranked.get(i).addProperty("rank", i + 1);
                items.add(ranked.get(i));
            }
            JsonObject data = new JsonObject();
            data.add("items", items);
            data.addProperty("total", ranked.size());
            return data;
        });
    }

    /** A batch test's students: its selected ones (as the app sends or the seed names them), else its batch's but the unselected. */
    static List<String> studentsOf(StubServer s, JsonObject test) {
        List<String> ids = new ArrayList<>();
        for (String key : new String[] {"selectedStudentsIds", "selectedIds"}) {
            if (ids.isEmpty() && test.has(key)) test.getAsJsonArray(key).forEach(e -> ids.add(e.getAsString()));
        }
        if (!ids.isEmpty()) return ids;
        List<String> unselected = new ArrayList<>();
        for (String key : new String[] {"unselectedStudentsIds", "unselectedIds"}) {
            if (test.has(key)) test.getAsJsonArray(key).forEach(e -> unselected.add(e.getAsString()));
        }
        for (JsonObject batch : s.query("batches", Map.of("batchCode", test.get("batchCode").getAsString()))) {
            if (batch.has("studentIds")) batch.getAsJsonArray("studentIds").forEach(e -> { if (!unselected.contains(e.getAsString())) ids.add(e.getAsString()); });
        }
        return ids;
    }
}
