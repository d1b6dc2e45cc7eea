package co.valmera.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Endpoints of the server stand-in for promotional videos: template categories
 * ("videoTemplateCategories"), the templates of a category ("videoTemplates", by categoryId, each
 * with its "form"), and the tutor's own videos ("growVideos": made from a template's filled form,
 * listed and deleted). Rendering is not done: a made video plays its template's preview.
 */
final class GrowEndpoints {
    private GrowEndpoints() {
    }

    static void register(StubServer s) {
        s.handle("GET", "v1/grow/templates/categories", req -> {
            AppEndpoints.session(s, req);
            JsonArray list = new JsonArray();
            s.list("videoTemplateCategories").forEach(list::add);
            return list;
        });
        s.handle("GET", "v1/grow/templates", req -> {
            AppEndpoints.session(s, req);
            String categoryId = req.field("categoryId");
            JsonArray list = new JsonArray();
            (categoryId == null ? s.list("videoTemplates") : s.query("videoTemplates", Map.of("categoryId", categoryId)))
                    .forEach(list::add);
            JsonObject data = new JsonObject();
            data.add("videoTemplates", list);
            return data;
        });
        s.handle("GET", "v1/grow/templates/{id}/form", req -> {
            AppEndpoints.session(s, req);
            JsonObject template = s.get("videoTemplates", req.params().get("id"));
            JsonElement form = template.get("form");
            JsonObject reply = form != null && form.isJsonObject() ? form.getAsJsonObject().deepCopy() : new JsonObject();
            reply.addProperty("templateId", req.params().get("id"));
            return reply;
        });
        s.handle("GET", "v1/grow/videos", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            JsonArray list = new JsonArray();
            String userId = session.has("userId") ? session.get("userId").getAsString() : null;
            (userId == null ? s.list("growVideos") : s.query("growVideos", Map.of("userId", userId))).forEach(list::add);
            return list;
        });
        s.handle("POST", "v1/grow/videos", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            JsonObject body = req.json();
            String templateId = req.field("templateId");
            if (templateId == null) throw new StubServer.ApiError(400, "templateId is required");
            JsonObject template = s.get("videoTemplates", templateId);
            JsonObject record = new JsonObject();
            if (session.has("userId")) record.add("userId", session.get("userId"));
            record.addProperty("templateId", templateId);
            record.add("title", template.get("title"));
            record.add("videoUrl", template.get("previewURL"));
            record.add("categoryType", template.get("categoryId"));
            record.add("values", body.get("values"));
            record.addProperty("shareText", template.has("title") ? template.get("title").getAsString() : "");
            return s.create("growVideos", record);
        });
        s.handle("DELETE", "v1/grow/videos/{id}", req -> {
            AppEndpoints.session(s, req);
            return s.delete("growVideos", req.params().get("id"));
        });
    }
}
