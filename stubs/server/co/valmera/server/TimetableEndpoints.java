package co.valmera.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Server stand-in endpoints of the timetable: one page of a date's events (those dated that day and the
 * daily ones, given the date asked for, and the batches' class slots of its weekday), matching the search, and whether the org keeps a timetable at all;
 * creating, editing and deleting an event; adding a class slot. Part of the server stand-in.
 */
final class TimetableEndpoints {
    private TimetableEndpoints() {
    }

    static void register(StubServer s) {
        s.handle("GET", "v1/timetable/events", req -> {
            AppEndpoints.session(s, req);
            String date = req.query().getOrDefault("date", "");
            String search = req.query().getOrDefault("search", "").toLowerCase();
            List<JsonObject> day = new ArrayList<>();
            for (JsonObject e : s.list("timetableEvents")) {
                boolean daily = e.has("repeat") && "DAILY".equals(e.get("repeat").getAsString());
                boolean dated = e.has("date") && date.equals(e.get("date").getAsString());
                if ((daily || dated) && e.get("name").getAsString().toLowerCase().contains(search)) {
                    if (daily) e.addProperty("date", date);
                    day.add(e);
                }
            }
            // the batches' class slots of the date's weekday (day 1 = Monday), as batch events
            int weekday = date.isEmpty() ? 0 : java.time.LocalDate.parse(date).getDayOfWeek().getValue();
            for (JsonObject t : s.query("timings", java.util.Map.of("day", String.valueOf(weekday)))) {
                JsonObject e = new JsonObject();
                e.add("id", t.get("id"));
                e.add("batchId", t.get("batchId"));
                e.add("name", t.get("subjectName"));
                e.addProperty("type", "batch");
                e.add("batchName", s.get("batches", t.get("batchId").getAsString()).get("batchName"));
                e.add("facultyName", t.get("facultyName"));
                e.add("startTime", t.get("start"));
                e.add("endTime", t.get("end"));
                e.addProperty("date", date);
                if (e.get("name").getAsString().toLowerCase().contains(search)) day.add(e);
            }
            int page = Integer.parseInt(req.query().getOrDefault("page", "1"));
            int size = Integer.parseInt(req.query().getOrDefault("pageSize", "20"));
            JsonArray events = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(day.size(), page * size); i++) events.add(day.get(i));
            JsonObject data = new JsonObject();
            data.add("events", events);
            data.addProperty("totalCount", day.size());
            data.addProperty("containsTimetable", !s.list("timetableEvents").isEmpty());
            return data;
        });
        s.handle("DELETE", "v1/timetable/events/{id}", req -> {
            AppEndpoints.session(s, req);
            return s.delete("timetableEvents", req.params().get("id"));
        });
        // an event a tutor adds is of the custom type, dated the day given
        s.handle("POST", "v1/timetable/events", req -> {
            AppEndpoints.session(s, req);
            JsonObject event = req.json();
            event.addProperty("type", "custom");
            return s.create("timetableEvents", event);
        });
        // a batch's class slot: its class id is its own id, as the seeded slots have
        s.handle("POST", "timings", req -> {
            AppEndpoints.session(s, req);
            JsonObject slot = s.create("timings", req.json());
            JsonObject changes = new JsonObject();
            changes.add("classId", slot.get("id"));
            return s.update("timings", slot.get("id").getAsString(), changes);
        });
        s.handle("PUT", "v1/timetable/events/{id}", req -> {
            AppEndpoints.session(s, req);
            return s.update("timetableEvents", req.params().get("id"), req.json());
        });
    }
}
