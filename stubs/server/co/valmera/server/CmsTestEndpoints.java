package co.valmera.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A native (CMS) test's paper and its submission. The paper: the "v1/cms/tests" record's duration
 * with its "cmsQuestions" records (by testId) grouped into sections by their "section" field, in
 * store order, without their "correctOption". The submission scores each answer against its
 * question's correctOption (its "marks", 1 by default), keeps a "cmsAttempts" record, records the
 * score as the student's result of the batch test started on the paper, and returns score,
 * totalMarks and attempted.
 */
final class CmsTestEndpoints {
    private CmsTestEndpoints() {
    }

    static void register(StubServer s) {
        s.handle("GET", "v1/cms/tests/{testId}/questions", req -> {
            AppEndpoints.session(s, req);
            String testId = req.params().get("testId");
            JsonObject test = s.get("v1/cms/tests", testId);
            Map<String, JsonArray> sections = new LinkedHashMap<>();
            for (JsonObject q : s.query("cmsQuestions", Map.of("testId", testId))) {
                String name = q.has("section") ? q.get("section").getAsString() : "";
                JsonObject shown = q.deepCopy();
                shown.remove("correctOption");
                sections.computeIfAbsent(name, k -> new JsonArray()).add(shown);
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonArray> e : sections.entrySet()) {
                JsonObject section = new JsonObject();
                section.addProperty("name", e.getKey());
                section.add("questions", e.getValue());
                list.add(section);
            }
            JsonObject data = new JsonObject();
            data.addProperty("duration", test.has("duration") ? test.get("duration").getAsInt() : 0);
            data.add("sections", list);
            return data;
        });
        s.handle("POST", "v1/cms/tests/{testId}/submit", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            String testId = req.params().get("testId");
            Map<String, JsonObject> questions = new LinkedHashMap<>();
            for (JsonObject q : s.query("cmsQuestions", Map.of("testId", testId))) {
                questions.put(q.get("id").getAsString(), q);
            }
            JsonObject body = req.json();
            int score = 0;
            int total = 0;
            int attempted = 0;
            for (JsonObject q : questions.values()) total += marks(q);
            if (body.has("answers")) {
                for (JsonElement element : body.getAsJsonArray("answers")) {
                    JsonObject answer = element.getAsJsonObject();
                    JsonObject q = questions.get(answer.get("questionId").getAsString());
                    if (q == null) continue;
                    attempted++;
                    if (q.has("correctOption") && q.get("correctOption").getAsInt() == answer.get("selectedOption").getAsInt()) {
                        score += marks(q);
                    }
                }
            }
            JsonObject attempt = body.deepCopy();
            attempt.addProperty("testId", testId);
            attempt.add("userId", session.get("userId"));
            attempt.addProperty("score", score);
            s.create("cmsAttempts", attempt);
            recordResult(s, session.get("userId").getAsString(), testId, score);
            JsonObject data = new JsonObject();
            data.addProperty("score", score);
            data.addProperty("totalMarks", total);
            data.addProperty("attempted", attempted);
            return data;
        });
    }

    /** The score as the student's result of the batch test they last started on this paper (its "testAttempts" record). */
    private static void recordResult(StubServer s, String userId, String testId, int score) throws StubServer.ApiError {
        List<JsonObject> attempts = s.query("testAttempts", Map.of("userId", userId));
        for (int i = attempts.size() - 1; i >= 0; i--) {
            String batchTestId = attempts.get(i).get("batchTestId").getAsString();
            JsonObject test = s.query("batchTests", Map.of("id", batchTestId)).stream().findFirst().orElse(null);
            if (test == null || !test.has("testId") || !test.get("testId").getAsString().equals(testId)) continue;
            JsonObject result = new JsonObject();
            result.addProperty("batchTestId", batchTestId);
            result.addProperty("studentId", Integer.parseInt(userId));
            result.add("name", s.get("students", userId).get("name"));
            result.addProperty("marks", score);
            result.addProperty("isPresent", 1);
            List<JsonObject> found = s.query("testResults", Map.of("batchTestId", batchTestId, "studentId", userId));
            if (found.isEmpty()) s.create("testResults", result);
            else s.update("testResults", found.get(0).get("id").getAsString(), result);
            return;
        }
    }

    private static int marks(JsonObject question) {
        return question.has("marks") ? question.get("marks").getAsInt() : 1;
    }
}
