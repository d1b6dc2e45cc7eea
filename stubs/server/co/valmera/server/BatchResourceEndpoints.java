package co.valmera.server;

import com.google.gson.JsonObject;

/**
 * Server stand-in endpoints of a batch's resources tab that the material endpoints don't serve:
 * a video shown to students or hidden from them ("isHidden" 0 or 1 on its "resourceVideos" record).
 */
final class BatchResourceEndpoints {
    private BatchResourceEndpoints() {
    }

    static void register(StubServer s) {
        s.handle("PUT", "v1/resources/videos/{videoId}/visibility", req -> {
            AppEndpoints.session(s, req);
            if (!req.json().has("isHidden")) throw new StubServer.ApiError(400, "isHidden is required");
            JsonObject change = new JsonObject();
            change.addProperty("isHidden", req.json().get("isHidden").getAsInt());
            return s.update("resourceVideos", req.params().get("videoId"), change);
        });
    }
}
