package co.valmera.server;

import com.google.gson.JsonObject;

/**
 * Study-material endpoints of the server stand-in: a YouTube video's details (the store's
 * "youtubeVideos" records) and adding one as a resource ("resourceVideos"), a folder with its
 * files, creating and renaming folders ("resourceFolders"), creating tags ("resourceTags"), the
 * counselling heading and videos ("counsellingPages", "counsellingVideos", 10 a page), the watch
 * time a player screen reports ("videoWatchDurations", with the user), and the re-verification of
 * a stored device attestation (recorded in "safetyNetVerifications"; verified when it carries
 * both its api key and nonce).
 */
final class ResourceEndpoints {
    private static final int PAGE_SIZE = 10;

    private ResourceEndpoints() {
    }

    static void register(StubServer s) {
        s.handle("GET", "v1/resources/youtube/{videoId}", req -> {
            AppEndpoints.session(s, req);
            java.util.List<JsonObject> found = s.query("youtubeVideos", java.util.Map.of("id", req.params().get("videoId")));
            if (found.isEmpty()) throw new StubServer.ApiError(404, "Video not found");
            return found.get(0);
        });
        s.handle("POST", "v1/resources/videos", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            JsonObject body = req.json();
            if (!filled(body, "videoId") || !filled(body, "title")) throw new StubServer.ApiError(400, "Video and title are required");
            body.add("createdBy", session.get("userId"));
            s.create("resourceVideos", body);
            return new JsonObject();
        });
        s.handle("GET", "v1/counselling", req -> {
            AppEndpoints.session(s, req);
            int page = Math.max(1, Integer.parseInt(req.query().getOrDefault("page", "1")));
            java.util.List<JsonObject> videos = s.list("counsellingVideos");
            com.google.gson.JsonArray pageVideos = new com.google.gson.JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(videos.size(), page * PAGE_SIZE); i++) pageVideos.add(videos.get(i));
            java.util.List<JsonObject> pages = s.list("counsellingPages");
            JsonObject data = new JsonObject();
            data.addProperty("heading", pages.isEmpty() || !pages.get(0).has("heading") ? "" : pages.get(0).get("heading").getAsString());
            data.add("videosList", pageVideos);
            JsonObject reply = new JsonObject();
            reply.addProperty("success", true);
            reply.add("counsellingData", data); // the app reads the page beside success, not under "data"
            return new StubServer.Raw(200, reply);
        });
        s.handle("GET", "v1/resources/tags", req -> {
            AppEndpoints.session(s, req);
            return s.list("resourceTags"); // the tags the POST below keeps
        });
        // a folder's content (the root: folderId 0 or below), a page of subfolders (tags as id and name) and its files
        s.handle("GET", "v1/resources/folders/{folderId}/content", req -> {
            AppEndpoints.session(s, req);
            int folderId = Integer.parseInt(req.params().get("folderId"));
            String batchId = req.query().get("batchId");
            String search = req.query().getOrDefault("search", "").toLowerCase();
            java.util.List<String> tagIds = java.util.Arrays.asList(req.query().getOrDefault("tags", "").split(","));
            com.google.gson.JsonArray folders = new com.google.gson.JsonArray();
            for (JsonObject f : s.list("resourceFolders")) {
                int parent = f.has("parentFolderId") ? f.get("parentFolderId").getAsInt() : 0;
                String inBatch = f.has("batchId") ? f.get("batchId").getAsString() : null;
                if (f.has("kind")) continue; // a folder of videos (the material pages below)
                if ((folderId > 0 ? parent != folderId : parent > 0) || !java.util.Objects.equals(batchId, inBatch)
                        || !f.get("name").getAsString().toLowerCase().contains(search)) continue;
                com.google.gson.JsonArray tags = new com.google.gson.JsonArray();
                boolean tagged = req.query().getOrDefault("tags", "").isEmpty();
                for (com.google.gson.JsonElement t : f.has("tags") ? f.getAsJsonArray("tags") : new com.google.gson.JsonArray()) {
                    tags.add(s.get("resourceTags", t.getAsString()));
                    tagged |= tagIds.contains(t.getAsString());
                }
                if (!tagged) continue;
                f.add("tags", tags);
                folders.add(f);
            }
            if ("name".equals(req.query().get("sort"))) { // the sort menu's "Name"; otherwise as created
                java.util.List<com.google.gson.JsonElement> byName = new java.util.ArrayList<>();
                folders.forEach(byName::add);
                byName.sort(java.util.Comparator.comparing(f -> f.getAsJsonObject().get("name").getAsString().toLowerCase()));
                folders = new com.google.gson.JsonArray();
                for (com.google.gson.JsonElement f : byName) folders.add(f);
            }
            com.google.gson.JsonArray files = folderId > 0 && s.get("resourceFolders", String.valueOf(folderId)).has("attachments")
                    ? s.get("resourceFolders", String.valueOf(folderId)).getAsJsonArray("attachments") : new com.google.gson.JsonArray();
            JsonObject data = new JsonObject();
            data.add("folders", folders);
            data.add("attachments", files);
            data.addProperty("foldersCount", folders.size());
            data.addProperty("attachmentsCount", files.size());
            return data;
        });
        // a file taken out of a folder (by its url); a free folder deleted
        s.handle("POST", "v1/resources/folders/{folderId}/attachments/remove", req -> {
            AppEndpoints.session(s, req);
            JsonObject folder = s.get("resourceFolders", req.params().get("folderId"));
            com.google.gson.JsonArray kept = new com.google.gson.JsonArray();
            for (com.google.gson.JsonElement a : folder.has("attachments") ? folder.getAsJsonArray("attachments") : new com.google.gson.JsonArray())
                if (!a.getAsJsonObject().get("url").getAsString().equals(req.field("url"))) kept.add(a);
            JsonObject changes = new JsonObject();
            changes.add("attachments", kept);
            return s.update("resourceFolders", req.params().get("folderId"), changes);
        });
        // uploaded files saved to a folder (the owner's name beside each, as the seed files carry it)
        s.handle("POST", "v1/resources/folders/{folderId}/attachments", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            JsonObject folder = s.get("resourceFolders", req.params().get("folderId"));
            com.google.gson.JsonArray files = folder.has("attachments") ? folder.getAsJsonArray("attachments") : new com.google.gson.JsonArray();
            com.google.gson.JsonArray added = req.json().has("attachments") ? req.json().getAsJsonArray("attachments") : new com.google.gson.JsonArray();
            if (added.isEmpty()) throw new StubServer.ApiError(400, "Attachments are required");
            java.util.List<JsonObject> owner = s.query("tutors", java.util.Map.of("id", session.get("userId").getAsString()));
            for (com.google.gson.JsonElement a : added) {
                JsonObject file = a.getAsJsonObject().deepCopy();
                file.remove("localPath");
                file.add("createdBy", session.get("userId"));
                if (!owner.isEmpty() && owner.get(0).has("name")) file.add("createdByName", owner.get(0).get("name"));
                files.add(file);
            }
            JsonObject changes = new JsonObject();
            changes.add("attachments", files);
            return s.update("resourceFolders", req.params().get("folderId"), changes);
        });
        s.handle("DELETE", "v1/resources/folders/{folderId}", req -> {
            AppEndpoints.session(s, req);
            return s.delete("resourceFolders", req.params().get("folderId"));
        });
        s.handle("POST", "v1/resources/tags", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            JsonObject body = req.json();
            if (!filled(body, "name")) throw new StubServer.ApiError(400, "Tag name is required");
            body.add("createdBy", session.get("userId"));
            return s.create("resourceTags", body);
        });
        s.handle("GET", "v1/resources/folders/{folderId}", req -> {
            AppEndpoints.session(s, req);
            JsonObject folder = s.get("resourceFolders", req.params().get("folderId")).deepCopy();
            if (!folder.has("attachments")) folder.add("attachments", new com.google.gson.JsonArray());
            return folder;
        });
        s.handle("POST", "v1/resources/folders", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            JsonObject body = req.json();
            if (!filled(body, "name")) throw new StubServer.ApiError(400, "Folder name is required");
            body.add("createdBy", session.get("userId"));
            body.add("attachments", new com.google.gson.JsonArray());
            return s.create("resourceFolders", body);
        });
        s.handle("PUT", "v1/resources/folders/{folderId}", req -> {
            AppEndpoints.session(s, req);
            JsonObject body = req.json();
            if (!filled(body, "name")) throw new StubServer.ApiError(400, "Folder name is required");
            return s.update("resourceFolders", req.params().get("folderId"), body);
        });
        s.handle("POST", "v1/resources/videos/watch-duration", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            JsonObject body = req.json();
            body.add("userId", session.get("userId"));
            return s.create("videoWatchDurations", body);
        });
        s.handle("POST", "v1/safetynet/verify", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            JsonObject body = req.json();
            // Only the presence of a non-empty apiKey and nonce sets the status here. Nothing is
            // checked with the SafetyNet service, whose attestation result is a signed statement
            // that a verifier must validate before trusting it.
            boolean complete = filled(body, "apiKey") && filled(body, "nonce");
            body.add("userId", session.get("userId"));
            body.addProperty("verificationStatus", complete ? 1 : 0);
            s.create("safetyNetVerifications", body);
            JsonObject data = new JsonObject();
            data.addProperty("verificationStatus", complete ? 1 : 0);
            return data;
        });
    }

    /** Material pages (v1/resources/free, a batch's, a student's batch's): folders then videos of one folder, 10 a page. */
    static void registerMaterial(StubServer s) {
        s.handle("GET", "v1/resources/free", req -> {
            AppEndpoints.session(s, req);
            return material(s, req.query(), null);
        });
        s.handle("GET", "v1/batches/{batchCode}/resources", req -> {
            AppEndpoints.session(s, req);
            return material(s, req.query(), req.params().get("batchCode"));
        });
        s.handle("GET", "v1/student/batches/{batchCode}/resources", req -> {
            AppEndpoints.session(s, req);
            return material(s, req.query(), req.params().get("batchCode"));
        });
    }

    private static JsonObject material(StubServer s, java.util.Map<String, String> query, String batchCode) throws StubServer.ApiError {
        int folderId = Integer.parseInt(query.getOrDefault("folderId", "0"));
        int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        String search = query.getOrDefault("search", "").toLowerCase();
        String tagFilter = query.getOrDefault("tags", "");
        java.util.List<String> tagIds = java.util.Arrays.asList(tagFilter.split(","));
        java.util.List<JsonObject> items = new java.util.ArrayList<>();
        for (String collection : new String[]{"resourceFolders", "resourceVideos"}) {
            for (JsonObject stored : s.list(collection)) {
                JsonObject item = stored.deepCopy();
                boolean folder = collection.equals("resourceFolders");
                if (folder && !item.has("kind")) continue; // a folder of files (the content endpoint above)
                if (item.has("isLive") && item.get("isLive").getAsJsonPrimitive().isBoolean()) item.addProperty("isLive", item.get("isLive").getAsBoolean() ? 1 : 0);
                String parentKey = folder ? "parentFolderId" : "folderId";
                int parent = item.has(parentKey) && !item.get(parentKey).isJsonNull() ? Math.max(item.get(parentKey).getAsInt(), 0) : 0;
                String inBatch = item.has("batchCode") && !item.get("batchCode").isJsonNull() ? item.get("batchCode").getAsString() : null;
                String name = item.has(folder ? "name" : "title") ? item.get(folder ? "name" : "title").getAsString() : "";
                if (parent != Math.max(folderId, 0) || !java.util.Objects.equals(batchCode, inBatch) || !name.toLowerCase().contains(search)) continue;
                com.google.gson.JsonArray tags = new com.google.gson.JsonArray();
                boolean tagged = tagFilter.isEmpty();
                for (com.google.gson.JsonElement t : item.has("tags") ? item.getAsJsonArray("tags") : new com.google.gson.JsonArray()) {
                    String id = t.isJsonObject() ? t.getAsJsonObject().get("id").getAsString() : t.getAsString();
                    tags.add(s.get("resourceTags", id));
                    tagged |= tagIds.contains(id);
                }
                if (!tagged) continue;
                item.add("tags", tags);
                if (!folder) { // a video added through v1/resources/videos keeps its YouTube id and thumbnail under these names
                    if (!item.has("key") && item.has("videoId")) item.add("key", item.get("videoId"));
                    if (!item.has("thumbnailUrl") && item.has("thumbnail")) item.add("thumbnailUrl", item.get("thumbnail"));
                    if (!item.has("type")) item.addProperty("type", "YOUTUBE");
                }
                item.addProperty("_folder", folder);
                items.add(item);
            }
        }
        com.google.gson.JsonArray folders = new com.google.gson.JsonArray();
        com.google.gson.JsonArray videos = new com.google.gson.JsonArray();
        int folderCount = 0;
        for (int i = 0; i < items.size(); i++) {
            JsonObject item = items.get(i);
            boolean folder = item.remove("_folder").getAsBoolean();
            if (folder) folderCount++;
            if (i < (page - 1) * PAGE_SIZE || i >= page * PAGE_SIZE) continue;
            (folder ? folders : videos).add(item);
        }
        JsonObject data = new JsonObject();
        data.add("folders", folders);
        data.add("videos", videos);
        data.addProperty("foldersCount", folderCount);
        data.addProperty("videoCount", items.size() - folderCount);
        return data;
    }

    private static boolean filled(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() && !body.get(key).getAsString().isEmpty();
    }
}
