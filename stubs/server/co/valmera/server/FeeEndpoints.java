package co.valmera.server;

import com.google.gson.JsonObject;
import java.util.Map;

/**
 * Endpoints of the server stand-in for fee payments: an online payment (a Razorpay payment id
 * with the instalments it pays) and an instalment paid offline, both kept as "feePayments"
 * records of the signed-in user and marking the instalments paid; a tutor's fee structures ("feeStructures" by userId); switching
 * EzCredit EMI services of fee settings on or off; the students of the tutor's organisation
 * (each with its id as studentId); fee records ("feeRecords", one for each student picked, each
 * instalment with an id of its own) created, updated, deleted, and
 * their instalments read; the tutor's batches for the tabs' batch filter.
 */
final class FeeEndpoints {
    private FeeEndpoints() {
    }

    static void register(StubServer s) {
        s.handle("POST", "v1/fees/payments", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            JsonObject body = req.json();
            if (!body.has("razorpayId") || !body.has("transactionIds")) {
                throw new StubServer.ApiError(400, "razorpayId and transactionIds are required");
            }
            JsonObject payment = body.deepCopy();
            payment.addProperty("paymentMode", "online");
            payment.add("userId", session.get("userId"));
            // the instalments it pays are paid from now on, as one paid offline
            java.util.List<String> paid = new java.util.ArrayList<>();
            body.getAsJsonArray("transactionIds").forEach(id -> paid.add(id.getAsString()));
            for (JsonObject record : s.list("feeRecords")) {
                if (!record.has("instalments")) continue;
                boolean changed = false;
                for (com.google.gson.JsonElement inst : record.getAsJsonArray("instalments")) {
                    if (paid.contains(inst.getAsJsonObject().get("id").getAsString())) {
                        inst.getAsJsonObject().addProperty("isPaid", 1);
                        inst.getAsJsonObject().addProperty("paymentMode", "online");
                        changed = true;
                    }
                }
                if (changed) s.update("feeRecords", record.get("id").getAsString(), record);
            }
            return s.create("feePayments", payment);
        });
        s.handle("POST", "v1/fees/records/{userFeeId}/instalments/{instalmentId}/payments", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            JsonObject payment = req.json().deepCopy();
            payment.addProperty("userFeeId", req.params().get("userFeeId"));
            payment.addProperty("instalmentId", req.params().get("instalmentId"));
            payment.add("userId", session.get("userId"));
            // the instalment of the record is paid from now on (the tabs then list it as paid)
            JsonObject record = s.get("feeRecords", req.params().get("userFeeId"));
            for (com.google.gson.JsonElement inst : record.getAsJsonArray("instalments")) {
                if (inst.getAsJsonObject().get("id").getAsString().equals(req.params().get("instalmentId"))) {
                    inst.getAsJsonObject().addProperty("isPaid", 1);
                    inst.getAsJsonObject().add("paymentMode", payment.get("paymentMode"));
                }
            }
            s.update("feeRecords", req.params().get("userFeeId"), record);
            return s.create("feePayments", payment);
        });
        s.handle("GET", "v1/fees/transactions/{type}", req -> {
            AppEndpoints.session(s, req);
            Map<String, String> q = req.query();
            java.util.List<JsonObject> found = transactions(s, req.params().get("type"), q);
            int size = Integer.parseInt(q.getOrDefault("pageSize", "20"));
            int from = Math.min((Integer.parseInt(q.getOrDefault("page", "1")) - 1) * size, found.size());
            com.google.gson.JsonArray page = new com.google.gson.JsonArray();
            found.subList(from, Math.min(from + size, found.size())).forEach(page::add);
            JsonObject body = new JsonObject();
            body.add("transactions", page);
            // the app reads this reply bare ({transactions}), not inside data
            return new StubServer.Raw(200, body);
        });
        s.handle("GET", "v1/fees/transactions/{type}/summary", req -> {
            AppEndpoints.session(s, req);
            String type = req.params().get("type");
            double amount = 0, cash = 0, card = 0;
            java.util.List<JsonObject> found = transactions(s, type, req.query());
            for (JsonObject t : found) {
                double a = t.get("discountedAmount").getAsDouble();
                amount += a;
                if ("cash".equalsIgnoreCase(t.get("paymentMode").getAsString())) cash += a;
                else if (!t.get("paymentMode").getAsString().isEmpty()) card += a;
            }
            JsonObject summary = new JsonObject();
            summary.addProperty("amount", amount);
            summary.addProperty("count", found.size());
            summary.addProperty("cashAmount", cash);
            summary.addProperty("cardAmount", card);
            JsonObject body = new JsonObject();
            body.add(type + "Summary", summary);
            // the app reads this reply bare ({<type>Summary}), not inside data
            return new StubServer.Raw(200, body);
        });
        s.handle("POST", "v1/fees/records/{userFeeId}/instalments/{instalmentId}/reminder", req -> {
            AppEndpoints.session(s, req);
            JsonObject reminder = new JsonObject();
            reminder.addProperty("userFeeId", req.params().get("userFeeId"));
            reminder.addProperty("instalmentId", req.params().get("instalmentId"));
            reminder.addProperty("userId", req.query().get("userId"));
            return s.create("feeReminders", reminder);
        });
        s.handle("GET", "v1/fees/structures", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            String userId = req.query().getOrDefault("userId", session.get("userId").getAsString());
            return s.query("feeStructures", java.util.Map.of("userId", userId));
        });
        s.handle("POST", "v1/fees/structures", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            JsonObject structure = req.json().deepCopy();
            structure.remove("id");
            structure.add("userId", session.get("userId"));
            return s.create("feeStructures", structure);
        });
        s.handle("PUT", "v1/fees/structures/{id}", req -> {
            AppEndpoints.session(s, req);
            return s.update("feeStructures", req.params().get("id"), req.json());
        });
        s.handle("PUT", "v1/fees/settings/{id}", req -> {
            AppEndpoints.session(s, req);
            return s.update("feeSettings", req.params().get("id"), req.json());
        });
    
        s.handle("GET", "v1/fees/students", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            com.google.gson.JsonArray students = new com.google.gson.JsonArray();
            for (JsonObject student : s.query("students", java.util.Map.of("orgId", session.get("orgId").getAsString()))) {
                JsonObject copy = student.deepCopy();
                copy.add("studentId", student.get("id"));
                students.add(copy);
            }
            return students;
        });
    
        s.handle("POST", "v1/fees/records", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            JsonObject body = req.json();
            // one record for each student picked (all of the organisation's but the deselected ones, when all are)
            java.util.List<JsonObject> students = new java.util.ArrayList<>();
            if (body.has("isAllSelected") && body.get("isAllSelected").getAsInt() == 1) {
                java.util.Set<String> deselected = new java.util.HashSet<>();
                if (body.has("deselectedStudents")) body.getAsJsonArray("deselectedStudents").forEach(st -> deselected.add(st.getAsJsonObject().get("studentId").getAsString()));
                for (JsonObject st : s.query("students", Map.of("orgId", session.get("orgId").getAsString()))) {
                    if (!deselected.contains(st.get("id").getAsString())) students.add(st);
                }
            } else if (body.has("selectedStudents")) {
                for (com.google.gson.JsonElement st : body.getAsJsonArray("selectedStudents")) {
                    students.add(s.get("students", st.getAsJsonObject().get("studentId").getAsString()));
                }
            }
            JsonObject created = null;
            for (JsonObject student : students) {
                JsonObject record = body.deepCopy();
                for (String local : new String[]{"id", "selectedStudents", "deselectedStudents", "isAllSelected", "filters"}) record.remove(local);
                record.add("tutorId", session.get("userId"));
                record.add("studentId", student.get("id"));
                record.add("studentName", student.get("name"));
                JsonObject saved = s.create("feeRecords", record);
                created = s.update("feeRecords", saved.get("id").getAsString(), instalmentIds(s, saved));
            }
            if (created == null) throw new StubServer.ApiError(400, "no student selected");
            return created;
        });
        s.handle("PUT", "v1/fees/records/{id}", req -> {
            AppEndpoints.session(s, req);
            return s.update("feeRecords", req.params().get("id"), instalmentIds(s, req.json().deepCopy()));
        });
        s.handle("DELETE", "v1/fees/records/{id}", req -> {
            AppEndpoints.session(s, req);
            return s.delete("feeRecords", req.params().get("id"));
        });
        s.handle("GET", "v1/fees/batches", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            String userId = req.query().getOrDefault("userId", session.get("userId").getAsString());
            com.google.gson.JsonArray batches = new com.google.gson.JsonArray();
            for (JsonObject b : s.query("batches", Map.of("tutorId", userId))) {
                JsonObject batch = new JsonObject();
                batch.add("batchId", b.get("id"));
                batch.add("name", b.get("batchName"));
                batches.add(batch);
            }
            JsonObject body = new JsonObject();
            body.add("batches", batches);
            // the app reads this reply bare ({batches}), not inside data
            return new StubServer.Raw(200, body);
        });
        s.handle("GET", "v1/fees/records/{id}/instalments", req -> {
            AppEndpoints.session(s, req);
            JsonObject record = s.get("feeRecords", req.params().get("id"));
            return record.has("instalments") ? record.get("instalments") : new com.google.gson.JsonArray();
        });
    }

    /** The record with an id of its own for each instalment it brings without one (-1). */
    private static JsonObject instalmentIds(StubServer s, JsonObject record) {
        if (!record.has("instalments")) return record;
        for (com.google.gson.JsonElement inst : record.getAsJsonArray("instalments")) {
            JsonObject instalment = inst.getAsJsonObject();
            if (instalment.has("id") && instalment.get("id").getAsLong() > 0) continue;
            instalment.remove("id");
            instalment.add("id", s.create("feeInstalments", instalment).get("id"));
        }
        return record;
    }

    /**
     * The instalments of the fee records of userId (their tutor or student) as transactions of one
     * tab: "paid" ones, "unpaid" (due before today) or "upcoming" (due today or later); search
     * matches the student or record name, batchIds (commas) the record's batchId.
     */
    static java.util.List<JsonObject> transactions(StubServer s, String type, Map<String, String> q) {
        String userId = q.getOrDefault("userId", "");
        String today = java.time.LocalDate.now().toString();
        String search = q.get("search") == null ? null : q.get("search").toLowerCase(java.util.Locale.ROOT);
        java.util.List<String> batches = q.get("batchIds") == null || q.get("batchIds").isEmpty() ? null : java.util.List.of(q.get("batchIds").split(","));
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonObject record : s.list("feeRecords")) {
            if (!userId.equals(record.get("tutorId").getAsString()) && !userId.equals(record.get("studentId").getAsString())) continue;
            if (batches != null && (!record.has("batchId") || !batches.contains(record.get("batchId").getAsString()))) continue;
            if (search != null && !(record.get("studentName").getAsString() + " " + record.get("name").getAsString()).toLowerCase(java.util.Locale.ROOT).contains(search)) continue;
            com.google.gson.JsonArray instalments = record.has("instalments") ? record.getAsJsonArray("instalments") : new com.google.gson.JsonArray();
            for (int i = 0; i < instalments.size(); i++) {
                JsonObject inst = instalments.get(i).getAsJsonObject();
                boolean paid = inst.has("isPaid") && inst.get("isPaid").getAsInt() == 1;
                boolean overdue = inst.get("dueDate").getAsString().compareTo(today) < 0;
                if (!("paid".equals(type) ? paid : !paid && ("unpaid".equals(type) == overdue))) continue;
                JsonObject t = inst.deepCopy();
                t.add("userFeeId", record.get("id"));
                // the tabs read dates as full GMT timestamps
                if (inst.get("dueDate").getAsString().length() == 10) t.addProperty("dueDate", inst.get("dueDate").getAsString() + "T00:00:00.000Z");
                t.add("transactionName", record.get("name"));
                t.addProperty("instalmentNumber", i + 1);
                t.add("taxType", record.get("taxType"));
                if (!t.has("taxValue")) t.addProperty("taxValue", 0);
                if (!t.has("paymentMode")) t.addProperty("paymentMode", paid ? "cash" : "");
                if (!t.has("receiptDate")) t.addProperty("receiptDate", paid ? t.get("dueDate").getAsString() : "");
                if (!t.has("receiptUrl")) t.addProperty("receiptUrl", "");
                JsonObject student = new JsonObject();
                student.add("studentId", record.get("studentId"));
                student.add("name", record.get("studentName"));
                t.add("student", student);
                found.add(t);
            }
        }
        return found;
    }
}
