/*
 * Registers the handlers for the student and parent screens on the given StubServer, and they have
 * no effect until register has run. The handlers read and write the server's named collections
 * (homeworks, homeworkSubmissions, attendances, batches, tests and their results, students,
 * parents) through get, query, create and update, and take the caller from AppEndpoints.session. A
 * homework submission merges with any earlier one for the same student: removed attachments are
 * matched by url, and new ones are numbered after those that remain. The dashboard and per-batch
 * test list count the caller's own results, or a parent's (userType 3) first linked child's. A
 * parent link needs a studentToken that takeOtp accepts against the student's mobile or email. It
 * then adds the student to the parent's studentIds without duplicates and stamps parentId on the
 * student.
 */
package co.valmera.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Server stand-in endpoints of the student and parent screens: a student's view of a homework and
 * its answers, a student's attendance with class feedback, the student dashboard, and a parent's
 * student search and linking. Part of the server stand-in.
 */
final class StudentEndpoints {
    private StudentEndpoints() {
    }

    static void register(StubServer s) {
        s.handle("GET", "v1/homeworks/{homeworkId}/student-detail", req -> homeworkDetail(s, req));
        s.handle("POST", "v1/homeworks/{homeworkId}/submissions", req -> submit(s, req));
        s.handle("POST", "v1/batches/{batchCode}/homeworks", req -> {
            JsonObject homework = req.json().deepCopy();
            homework.remove("id");
            homework.addProperty("batchCode", req.params().get("batchCode"));
            JsonObject session = AppEndpoints.session(s, req);
            homework.add("tutorId", session.get("userId"));
            homework.add("tutorName", s.get("tutors", homework.get("tutorId").getAsString()).get("name"));
            homework.addProperty("createdAt", System.currentTimeMillis());
            JsonObject created = s.create("homeworks", homework);
            if (NotificationEndpoints.smsAsked(homework, "sendSms")) NotificationEndpoints.sendSms(s, session, homeworkStudents(s, created), null);
            return created;
        });
        s.handle("GET", "v1/batches/{batchId}/attendance/student", req -> attendance(s, req));
        s.handle("POST", "v1/batches/{batchId}/attendance/{classId}/feedback", req -> {
            String userId = AppEndpoints.session(s, req).get("userId").getAsString();
            for (JsonObject a : s.query("attendances", Map.of("batchId", req.params().get("batchId"),
                    "classId", req.params().get("classId"), "studentId", userId))) {
                JsonObject changes = new JsonObject();
                changes.add("rating", req.json().get("rating"));
                if (req.json().has("feedback")) changes.add("feedback", req.json().get("feedback"));
                s.update("attendances", a.get("id").getAsString(), changes);
            }
            return new JsonObject();
        });
        s.handle("GET", "v1/students/dashboard", req -> {
            String userId = reportsOf(s, req);
            JsonObject data = new JsonObject();
            JsonArray batches = new JsonArray();
            int total = s.count("studentTestResults", Map.of("studentId", userId));
            for (JsonObject b : s.query("batches", Map.of("studentIds", userId))) {
                total += markedTests(s, userId, b.get("batchCode").getAsString()).size();
                JsonObject batch = new JsonObject();
                batch.add("batchId", b.get("id"));
                batch.add("id", b.get("id"));
                batch.add("batchCode", b.get("batchCode"));
                batch.add("name", b.get("batchName"));
                batches.add(batch);
            }
            data.addProperty("totalTests", total);
            data.add("batchList", batches);
            return data;
        });
        s.handle("GET", "v1/students/batches/{batchCode}/tests", req -> {
            String userId = reportsOf(s, req);
            JsonArray tests = new JsonArray();
            s.query("studentTestResults", Map.of("studentId", userId, "batchCode", req.params().get("batchCode"))).forEach(tests::add);
            markedTests(s, userId, req.params().get("batchCode")).forEach(tests::add);
            return tests;
        });
        s.handle("GET", "v1/parents/students/search", req -> {
            String q = req.query().getOrDefault("search", "");
            JsonArray found = new JsonArray();
            for (JsonObject st : s.query("students", Map.of("search", q))) {
                JsonObject student = new JsonObject();
                student.add("studentId", st.get("id"));
                student.add("name", st.get("name"));
                student.add("mobile", st.get("mobile"));
                student.add("email", st.get("email"));
                found.add(student);
            }
            return found;
        });
        s.handle("POST", "v1/parents/students/link", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            String studentId = req.field("studentId");
            if (req.field("studentToken") == null || req.field("studentToken").isEmpty()) {
                throw new StubServer.ApiError(400, "Student verification is missing");
            }
            JsonObject student = s.get("students", studentId);
            String mobile = student.has("mobile") ? student.get("mobile").getAsString() : null;
            String country = student.has("countryCode") ? student.get("countryCode").getAsString() : "";
            String email = student.has("email") ? student.get("email").getAsString() : null;
            if (!s.takeOtp(req.field("studentToken"), mobile, mobile == null ? null : country + mobile, email)) {
                throw new StubServer.ApiError(400, "Invalid OTP");
            }
            JsonObject changes = new JsonObject();
            changes.add("parentId", session.get("userId"));
            JsonObject parent = s.get("parents", session.get("userId").getAsString());
            JsonArray children = parent.has("studentIds") ? parent.getAsJsonArray("studentIds").deepCopy() : new JsonArray();
            if (!children.contains(student.get("id"))) children.add(student.get("id"));
            JsonObject link = new JsonObject();
            link.add("studentIds", children);
            s.update("parents", parent.get("id").getAsString(), link);
            return s.update("students", studentId, changes);
        });
    }

    /** The student's results of the batch's tests (marked, or absent), as rows of the student's test list. */
    private static List<JsonObject> markedTests(StubServer s, String userId, String batchCode) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject test : s.query("batchTests", Map.of("batchCode", batchCode))) {
            for (JsonObject r : s.query("testResults", Map.of("batchTestId", test.get("id").getAsString(), "studentId", userId))) {
                if (!r.has("marks") && !(r.has("isPresent") && r.get("isPresent").getAsInt() == 0)) continue;
                JsonObject row = new JsonObject();
                for (String key : List.of("batchTestId", "testName", "tutorName", "maxMarks", "testType", "onlineTestType", "startTime", "endTime")) {
                    if (test.has(key)) row.add(key, test.get(key));
                }
                if (r.has("marks")) row.add("scoredMarks", r.get("marks"));
                rows.add(row);
            }
        }
        return rows;
    }

    /** Whose reports: the student's own, or for a parent (userType 3) their first linked child's. */
    private static String reportsOf(StubServer s, StubServer.Request req) throws StubServer.ApiError {
        JsonObject session = AppEndpoints.session(s, req);
        String userId = session.get("userId").getAsString();
        if (session.get("userType").getAsInt() != 3) return userId;
        JsonArray children = s.get("parents", userId).getAsJsonArray("studentIds");
        return children == null || children.isEmpty() ? userId : children.get(0).getAsString();
    }

    private static JsonObject homeworkDetail(StubServer s, StubServer.Request req) throws StubServer.ApiError {
        String userId = AppEndpoints.session(s, req).get("userId").getAsString();
        String homeworkId = req.params().get("homeworkId");
        JsonObject homework = s.get("homeworks", homeworkId);
        JsonObject data = homework.deepCopy();
        List<JsonObject> found = s.query("homeworkSubmissions", Map.of("homeworkId", homeworkId, "studentId", userId));
        JsonObject submission = found.isEmpty() ? null : found.get(0);
        long due = homework.has("submissionDate") ? homework.get("submissionDate").getAsLong() : Long.MAX_VALUE;
        boolean late = homework.has("lateSubmission") && homework.get("lateSubmission").getAsInt() == 1;
        boolean open = System.currentTimeMillis() <= due || late;
        String status = submission == null ? (open ? "pending" : "not submitted") : submission.get("status").getAsString();
        data.addProperty("status", status);
        data.addProperty("statusValue", status.substring(0, 1).toUpperCase() + status.substring(1));
        data.addProperty("statusColor", Map.of("pending", "#FF9800", "not submitted", "#F44336", "submitted", "#2196F3",
                "approved", "#4CAF50", "rejected", "#F44336").getOrDefault(status, "#9E9E9E"));
        data.addProperty("canSubmit", open && !status.equals("approved"));
        data.add("answers", submission == null ? new JsonArray() : submission.get("attachments"));
        if (submission != null) {
            data.add("submittedOn", submission.get("submittedOn"));
            if (submission.has("tutorRemarks")) data.add("tutorRemarks", submission.get("tutorRemarks"));
            if (submission.has("remarksAttachments")) data.add("remarksAttachments", submission.get("remarksAttachments"));
        }
        return data;
    }

    private static JsonObject submit(StubServer s, StubServer.Request req) throws StubServer.ApiError {
        String userId = AppEndpoints.session(s, req).get("userId").getAsString();
        String homeworkId = req.params().get("homeworkId");
        s.get("homeworks", homeworkId);
        List<JsonObject> found = s.query("homeworkSubmissions", Map.of("homeworkId", homeworkId, "studentId", userId));
        JsonArray answers = found.isEmpty() ? new JsonArray() : found.get(0).getAsJsonArray("attachments").deepCopy();
        JsonArray removed = req.json().has("removedAttachments") ? req.json().getAsJsonArray("removedAttachments") : new JsonArray();
        for (JsonElement r : removed) {
            String url = r.getAsJsonObject().has("url") ? r.getAsJsonObject().get("url").getAsString() : null;
            for (int i = answers.size() - 1; i >= 0; i--) {
                JsonObject a = answers.get(i).getAsJsonObject();
                if (url != null && a.has("url") && url.equals(a.get("url").getAsString())) answers.remove(i);
            }
        }
        int nextId = answers.size() + 1;
        if (req.json().has("attachments")) {
            for (JsonElement a : req.json().getAsJsonArray("attachments")) {
                JsonObject answer = a.getAsJsonObject().deepCopy();
                answer.addProperty("id", nextId++);
                answers.add(answer);
            }
        }
        JsonObject submission = new JsonObject();
        submission.addProperty("homeworkId", homeworkId);
        submission.addProperty("studentId", userId);
        submission.add("name", s.get("students", userId).get("name"));
        submission.add("attachments", answers);
        submission.addProperty("status", "submitted");
        submission.addProperty("submittedOn", System.currentTimeMillis());
        return found.isEmpty() ? s.create("homeworkSubmissions", submission)
                : s.update("homeworkSubmissions", found.get(0).get("id").getAsString(), submission);
    }

    private static JsonObject attendance(StubServer s, StubServer.Request req) throws StubServer.ApiError {
        String studentId = req.query().getOrDefault("studentId", "-1");
        if (studentId.equals("-1")) studentId = AppEndpoints.session(s, req).get("userId").getAsString();
        Map<String, String> filter = new HashMap<>();
        filter.put("batchId", req.params().get("batchId"));
        filter.put("studentId", studentId);
        List<JsonObject> all = s.query("attendances", filter);
        String month = String.format("%04d-%02d", Integer.parseInt(req.query().getOrDefault("year", "0")),
                Integer.parseInt(req.query().getOrDefault("month", "0")));
        List<JsonObject> inMonth = new ArrayList<>();
        int present = 0, monthPresent = 0;
        for (JsonObject a : all) {
            boolean isPresent = a.has("isPresent") && a.get("isPresent").getAsInt() == 1;
            if (isPresent) present++;
            if (a.has("attendanceDate") && a.get("attendanceDate").getAsString().startsWith(month)) {
                inMonth.add(a);
                if (isPresent) monthPresent++;
            }
        }
        int offset = Integer.parseInt(req.query().getOrDefault("offset", "0"));
        int limit = Integer.parseInt(req.query().getOrDefault("limit", "20"));
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(inMonth.size(), offset + limit); i++) page.add(inMonth.get(i));
        JsonObject data = new JsonObject();
        data.add("studentAttendances", page);
        data.addProperty("totalPresentCount", present);
        data.addProperty("totalAttendance", all.size());
        data.addProperty("monthPresentCount", monthPresent);
        data.addProperty("monthTotalCount", inMonth.size());
        JsonObject settings = s.query("attendanceSettings", Collections.singletonMap("batchId", req.params().get("batchId"))).get(0);
        data.add("isRemarkVisible", settings.get("isRemarkVisible"));
        data.add("isFeedbackDisabled", settings.get("isFeedbackDisabled"));
        return data;
    }

    /** A homework's students: with allSelected its batch's less the unselected, else those selected. */
    private static List<String> homeworkStudents(StubServer s, JsonObject homework) {
        List<String> ids = new ArrayList<>();
        if (NotificationEndpoints.smsAsked(homework, "allSelected")) {
            ids.addAll(NotificationEndpoints.batchStudents(s, Map.of("batchCode", homework.get("batchCode").getAsString())));
            if (homework.has("unselectedStudents")) homework.getAsJsonArray("unselectedStudents").forEach(e -> ids.remove(e.getAsString()));
        } else if (homework.has("selectedStudents")) {
            homework.getAsJsonArray("selectedStudents").forEach(e -> ids.add(e.getAsString()));
        }
        return ids;
    }
}
