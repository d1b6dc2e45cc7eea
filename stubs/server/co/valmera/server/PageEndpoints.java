package co.valmera.server;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Server-defined pages (a home's SCREEN_HOME tab, a SCREEN_DYNAMIC link): the cards of the page of
 * that query for the signed-in user's role; and the org's survey, by its hash (none: no hash).
 */
final class PageEndpoints {
    private PageEndpoints() {
    }

    static void register(StubServer s) {
        s.handle("GET", "v1/pages/{query}", req -> {
            String userType = AppEndpoints.session(s, req).get("userType").getAsString();
            String query = req.params().get("query");
            List<JsonObject> pages = s.query("pages", Map.of("query", query, "userType", userType));
            if (pages.isEmpty()) throw new StubServer.ApiError(404, "No page " + query);
            JsonObject data = new JsonObject();
            data.add("cards", pages.get(0).get("cards"));
            return data;
        });
        s.handle("GET", "v1/organizations/{orgCode}/survey", req -> {
            JsonObject data = new JsonObject();
            for (JsonObject survey : s.query("orgSurveys", Map.of("orgCode", req.params().get("orgCode")))) {
                data.add("surveyHash", survey.get("surveyHash"));
            }
            return data;
        });
    }
}
