package co.valmera.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Endpoints of the server stand-in for enquiries (leads, "enquiries" records of the signed-in
 * user's organisation): adding and updating one, the organisation's tutors an enquiry can be
 * assigned to (each with its id as tutorId), and assigning the enquiries listed in selectedArray
 * to the tutor in assignedTo; an enquiry's history ("enquiryHistory" by enquiryId, "Enquiry added" on adding one) and
 * follow-ups ("enquiryActivities", one for each new follow-up an added or updated enquiry names); an SMS to
 * leads, which spends the org's SMS units.
 */
final class EnquiryEndpoints {
    private EnquiryEndpoints() {
    }

    static void register(StubServer s) {
        s.handle("GET", "v1/enquiries", req -> {
            // the enquiries of the tutor asked for (tutorId; else the signed-in one's), newest first,
            // filtered by search and status (names joined with commas), one page (page from 1, limit);
            // sortBy as below
            JsonObject session = AppEndpoints.session(s, req);
            Map<String, String> q = req.query();
            java.util.List<JsonObject> found = leads(s, q.getOrDefault("tutorId", session.get("userId").getAsString()), q.get("search"), q.get("status"));
            found.sort((a, b) -> b.get("createdAt").getAsString().compareTo(a.get("createdAt").getAsString()));
            // sortBy followupDateTime: the soonest follow-up first (none last); latestModified: last updated first
            if ("followupDateTime".equals(q.get("sortBy"))) found.sort(java.util.Comparator.comparing(
                    (JsonObject e) -> e.has("recentFollowUpTime") ? e.get("recentFollowUpTime").getAsString() : "~"));
            if ("latestModified".equals(q.get("sortBy"))) found.sort(java.util.Comparator.comparing(
                    (JsonObject e) -> e.get(e.has("updatedAt") ? "updatedAt" : "createdAt").getAsString()).reversed());
            int limit = Integer.parseInt(q.getOrDefault("limit", "20"));
            int from = Math.min((Integer.parseInt(q.getOrDefault("page", "1")) - 1) * limit, found.size());
            JsonArray enquiries = new JsonArray();
            found.subList(from, Math.min(from + limit, found.size())).forEach(enquiries::add);
            JsonObject data = new JsonObject();
            data.add("enquiries", enquiries);
            data.addProperty("totalCount", found.size());
            return data;
        });
        s.handle("GET", "v1/caretakers/tutors", req -> {
            // the tutors the signed-in user may act for: themself (a tutor) and the tutors listing them
            // among their caretakers; each with its id as tutorId and its premiumStatus
            JsonObject session = AppEndpoints.session(s, req);
            String userId = session.get("userId").getAsString();
            JsonArray tutors = new JsonArray();
            for (JsonObject tutor : s.list("tutors")) {
                if (tutor.get("id").getAsString().equals(userId)
                        || !s.query("tutors", Map.of("id", tutor.get("id").getAsString(), "caretakers", userId)).isEmpty()) {
                    JsonObject copy = tutor.deepCopy();
                    copy.add("tutorId", tutor.get("id"));
                    if (!copy.has("premiumStatus")) copy.addProperty("premiumStatus", 0);
                    tutors.add(copy);
                }
            }
            JsonObject data = new JsonObject();
            data.add("tutors", tutors);
            return data;
        });
        s.handle("POST", "v1/enquiries", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            JsonObject enquiry = req.json().deepCopy();
            enquiry.add("orgId", session.get("orgId"));
            enquiry.add("createdBy", session.get("userId"));
            if (!enquiry.has("tutorId")) enquiry.add("tutorId", session.get("userId"));
            if (!enquiry.has("createdAt")) enquiry.addProperty("createdAt", java.time.Instant.now().toString());
            JsonObject created = s.create("enquiries", enquiry);
            JsonObject history = new JsonObject();
            history.add("enquiryId", created.get("id"));
            history.addProperty("title", "Enquiry added");
            history.add("createdAt", created.get("createdAt"));
            JsonObject by = s.query("tutors", Map.of("id", session.get("userId").getAsString())).stream().findFirst().orElse(new JsonObject());
            history.add("assignee", created.has("assignedLeadName") ? created.get("assignedLeadName") : by.get("name"));
            s.create("enquiryHistory", history);
            followUp(s, created, null);
            if (NotificationEndpoints.smsAsked(enquiry, "sendSms")) NotificationEndpoints.sendSms(s, session, java.util.List.of(created.get("id").getAsString()), null);
            return created;
        });
        s.handle("PUT", "v1/enquiries/{id}", req -> {
            AppEndpoints.session(s, req);
            JsonObject before = s.get("enquiries", req.params().get("id"));
            return followUp(s, s.update("enquiries", req.params().get("id"), req.json()), before);
        });
        s.handle("GET", "v1/enquiries/tutors", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            JsonArray tutors = new JsonArray();
            for (JsonObject tutor : s.query("tutors", Map.of("orgId", session.get("orgId").getAsString()))) {
                JsonObject copy = tutor.deepCopy();
                copy.add("tutorId", tutor.get("id"));
                tutors.add(copy);
            }
            return tutors;
        });
        s.handle("GET", "v1/enquiries/{id}/history", req -> {
            AppEndpoints.session(s, req);
            // the app reads this reply as the bare list; page -1 (the first) holds it all, later pages are empty
            JsonArray history = new JsonArray();
            if ("-1".equals(req.query().get("page"))) {
                s.query("enquiryHistory", Map.of("enquiryId", req.params().get("id"))).forEach(history::add);
            }
            return new StubServer.Raw(200, history);
        });
        s.handle("GET", "v1/enquiries/{id}/activities", req -> {
            AppEndpoints.session(s, req);
            // the app reads this reply as the bare list of the lead's follow-ups ("enquiryActivities" by enquiryId)
            JsonArray activities = new JsonArray();
            s.query("enquiryActivities", Map.of("enquiryId", req.params().get("id"))).forEach(activities::add);
            return new StubServer.Raw(200, activities);
        });
        s.handle("POST", "v1/enquiry-sms", req -> {
            // kept, and its text sent by SMS to each lead it goes to: those picked (enquiryIdArray), or with
            // allSelected the signed-in tutor's leads the list shows for its search and status, less deselectedArray
            JsonObject session = AppEndpoints.session(s, req);
            JsonObject body = req.json();
            JsonObject to = com.google.gson.JsonParser.parseString(body.get("enquiries").getAsString()).getAsJsonObject();
            java.util.Set<String> ids = new java.util.LinkedHashSet<>();
            if (NotificationEndpoints.smsAsked(to, "allSelected")) {
                leads(s, session.get("userId").getAsString(), text(to, "search"), text(to, "status")).forEach(e -> ids.add(e.get("id").getAsString()));
                to.getAsJsonArray("deselectedArray").forEach(id -> ids.remove(id.getAsString()));
            } else {
                to.getAsJsonArray("enquiryIdArray").forEach(id -> ids.add(id.getAsString()));
            }
            NotificationEndpoints.sendSms(s, session, ids, body.get("description").getAsString());
            return s.create("v1/enquiry-sms", body);
        });
        s.handle("POST", "v1/enquiries/assign", req -> {
            AppEndpoints.session(s, req);
            JsonObject body = req.json();
            if (!body.has("assignedTo") || !body.has("selectedArray") || !body.get("selectedArray").isJsonArray()) {
                throw new StubServer.ApiError(400, "assignedTo and selectedArray are required");
            }
            JsonObject change = new JsonObject();
            change.add("assignedLead", body.get("assignedTo"));
            int assigned = 0;
            for (JsonElement id : body.getAsJsonArray("selectedArray")) {
                s.update("enquiries", id.getAsString(), change);
                assigned++;
            }
            JsonObject result = new JsonObject();
            result.addProperty("assigned", assigned);
            return result;
        });
    }

    /** The tutor's leads that match the search (null: all) and have one of the statuses (names joined with commas; null: any). */
    private static java.util.List<JsonObject> leads(StubServer s, String tutorId, String search, String status) {
        java.util.List<String> statuses = status == null ? null : java.util.List.of(status.split(","));
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonObject e : s.query("enquiries", search != null ? Map.of("tutorId", tutorId, "search", search) : Map.of("tutorId", tutorId))) {
            if (statuses == null || (e.has("status") && statuses.contains(e.get("status").getAsString()))) found.add(e);
        }
        return found;
    }

    /** A text field of the body; null when missing or null. */
    private static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }

    /** The follow-up its recentFollowUpType/Time describe, as an activity of the enquiry, when it is new (before: the enquiry before a change). */
    private static JsonObject followUp(StubServer s, JsonObject enquiry, JsonObject before) {
        if (!enquiry.has("recentFollowUpType") || enquiry.get("recentFollowUpType").isJsonNull() || !enquiry.has("recentFollowUpTime")
                || enquiry.get("recentFollowUpTime").isJsonNull()) return enquiry;
        if (before != null && enquiry.get("recentFollowUpType").equals(before.get("recentFollowUpType"))
                && enquiry.get("recentFollowUpTime").equals(before.get("recentFollowUpTime"))) return enquiry;
        JsonObject activity = new JsonObject();
        activity.add("enquiryId", enquiry.get("id"));
        activity.addProperty("type", enquiry.get("recentFollowUpType").getAsString().toLowerCase(java.util.Locale.ROOT));
        activity.add("endTime", enquiry.get("recentFollowUpTime"));
        s.create("enquiryActivities", activity);
        return enquiry;
    }
}
