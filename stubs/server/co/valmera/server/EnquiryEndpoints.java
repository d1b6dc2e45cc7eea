package co.valmera.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Endpoints of the server stand-in for enquiries (leads, "enquiries" records of the signed-in
 * user's organisation): adding and updating one, the organisation's tutors an enquiry can be
 * assigned to (each with its id as tutorId), and assigning the enquiries listed in selectedArray
 * to the tutor in assignedTo; an enquiry's history ("enquiryHistory" by enquiryId).
 */
final class EnquiryEndpoints {
    private EnquiryEndpoints() {
    }

    static void register(StubServer s) {
        s.handle("POST", "v1/enquiries", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            JsonObject enquiry = req.json().deepCopy();
            enquiry.add("orgId", session.get("orgId"));
            enquiry.add("createdBy", session.get("userId"));
            return s.create("enquiries", enquiry);
        });
        s.handle("PUT", "v1/enquiries/{id}", req -> {
            AppEndpoints.session(s, req);
            return s.update("enquiries", req.params().get("id"), req.json());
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
}
