package co.valmera.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Server stand-in endpoints of a tutor's class attendance: the batch's students for a date and class with
 * their marks (kept in "attendances", one record a student, date and class), the first marking (with the topic
 * and the SMS choice), updates of some marks, and the class topic. Part of the server stand-in.
 */
final class AttendanceEndpoints {
    private AttendanceEndpoints() {
    }

    private static Map<String, String> key(StubServer.Request req, String date, String classId) {
        return Map.of("batchId", req.params().get("batchId"), "attendanceDate", date, "classId", classId);
    }

    static void register(StubServer s) {
        s.handle("GET", "v1/batches/{batchId}/attendance", req -> {
            AppEndpoints.session(s, req);
            JsonObject batch = s.get("batches", req.params().get("batchId"));
            List<JsonObject> marks = s.query("attendances", key(req, req.query().getOrDefault("date", ""),
                    req.query().getOrDefault("classId", "-1")));
            JsonArray items = new JsonArray();
            int present = 0;
            JsonElement topic = JsonNull.INSTANCE;
            for (JsonElement id : batch.getAsJsonArray("studentIds")) {
                JsonObject student = s.get("students", id.getAsString());
                JsonObject item = new JsonObject();
                item.add("studentId", student.get("id"));
                item.add("studentName", student.get("name"));
                item.addProperty("isMarked", 0);
                item.addProperty("isPresent", 0);
                for (JsonObject m : marks) {
                    if (m.get("studentId").getAsInt() != id.getAsInt()) continue;
                    item.addProperty("isMarked", 1);
                    item.add("isPresent", m.get("isPresent"));
                    if (m.get("isPresent").getAsInt() == 1) present++;
                    if (m.has("topicName")) topic = m.get("topicName");
                }
                items.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("batchName", batch.get("batchName"));
            data.addProperty("totalStudents", items.size());
            data.addProperty("presentCount", present);
            data.add("topicName", topic);
            data.add("attendanceItems", items);
            return data;
        });
        s.handle("POST", "v1/batches/{batchId}/attendance", req -> save(s, req));
        s.handle("PUT", "v1/batches/{batchId}/attendance", req -> save(s, req));
        s.handle("PUT", "v1/batches/{batchId}/attendance/topic", req -> {
            AppEndpoints.session(s, req);
            JsonObject body = req.json();
            for (JsonObject m : s.query("attendances", key(req, body.get("date").getAsString(), body.get("classId").getAsString()))) {
                JsonObject changes = new JsonObject();
                changes.add("topicName", body.get("topicName"));
                s.update("attendances", m.get("id").getAsString(), changes);
            }
            return new JsonObject();
        });
    }

    /** Marks or updates the students sent; the topic, the SMS choice and the class slot's subject, faculty and times go with each mark. */
    private static JsonObject save(StubServer s, StubServer.Request req) throws StubServer.ApiError {
        JsonObject session = AppEndpoints.session(s, req);
        JsonObject body = req.json();
        String date = body.get("date").getAsString();
        String classId = body.get("classId").getAsString();
        if (!body.has("attendance") || body.getAsJsonArray("attendance").isEmpty())
            throw new StubServer.ApiError(400, "No attendance to save");
        List<String> notified = new java.util.ArrayList<>(); // the students whose attendance was sent
        for (JsonElement e : body.getAsJsonArray("attendance")) {
            JsonObject mark = e.getAsJsonObject().deepCopy();
            mark.addProperty("batchId", req.params().get("batchId"));
            mark.addProperty("attendanceDate", date);
            mark.addProperty("classId", classId);
            mark.add("notify", body.get("notify"));
            if (body.has("topicName")) mark.add("topicName", body.get("topicName"));
            for (JsonObject t : s.query("timings", Map.of("classId", classId))) {
                mark.add("subjectName", t.get("subjectName"));
                mark.add("facultyName", t.get("facultyName"));
                mark.add("startTime", t.get("start"));
                mark.add("endTime", t.get("end"));
            }
            List<JsonObject> found = s.query("attendances", Map.of("batchId", req.params().get("batchId"), "attendanceDate", date,
                    "classId", classId, "studentId", mark.get("studentId").getAsString()));
            if (found.isEmpty()) s.create("attendances", mark);
            else s.update("attendances", found.get(0).get("id").getAsString(), mark);
            notified.add(mark.get("studentId").getAsString());
        }
        if (NotificationEndpoints.smsAsked(body, "notify")) NotificationEndpoints.sendSms(s, session, notified, null);
        return new JsonObject();
    }
}
