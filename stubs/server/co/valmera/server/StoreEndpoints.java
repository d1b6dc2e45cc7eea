package co.valmera.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * The video store's endpoints of the server stand-in that the generic store cannot serve:
 * deleting an online batch by its code, and the categories under a tab category (the store's
 * "storeCategories" records, by tabCategoryId).
 */
final class StoreEndpoints {
    private StoreEndpoints() {
    }

    static void register(StubServer s) {
        s.handle("DELETE", "v1/store/batches/{batchCode}", req -> {
            AppEndpoints.session(s, req);
            String code = req.params().get("batchCode");
            List<JsonObject> found = s.query("batches", Map.of("batchCode", code));
            if (found.isEmpty()) throw new StubServer.ApiError(404, "No batch " + code);
            return s.delete("batches", found.get(0).get("id").getAsString());
        });
        s.handle("GET", "v1/store/tab-categories/{tabCategoryId}/categories", req -> {
            AppEndpoints.session(s, req);
            JsonArray categories = new JsonArray();
            s.query("storeCategories", Map.of("tabCategoryId", req.params().get("tabCategoryId"))).forEach(categories::add);
            JsonObject data = new JsonObject();
            data.add("categoryList", categories);
            return data;
        });
    }
}
