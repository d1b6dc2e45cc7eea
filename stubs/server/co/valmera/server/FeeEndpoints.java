package co.valmera.server;

import com.google.gson.JsonObject;

/**
 * Endpoints of the server stand-in for fee payments: an online payment (a Razorpay payment id
 * with the instalments it pays) and an instalment paid offline, both kept as "feePayments"
 * records of the signed-in user; a tutor's fee structures ("feeStructures" by userId); switching
 * EzCredit EMI services of fee settings on or off; the students of the tutor's organisation
 * (each with its id as studentId); fee records ("feeRecords") created, updated, deleted, and
 * their instalments read.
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
            return s.create("feePayments", payment);
        });
        s.handle("POST", "v1/fees/records/{userFeeId}/instalments/{instalmentId}/payments", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            JsonObject payment = req.json().deepCopy();
            payment.addProperty("userFeeId", req.params().get("userFeeId"));
            payment.addProperty("instalmentId", req.params().get("instalmentId"));
            payment.add("userId", session.get("userId"));
            return s.create("feePayments", payment);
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
            JsonObject record = req.json().deepCopy();
            record.remove("id");
            record.add("tutorId", session.get("userId"));
            return s.create("feeRecords", record);
        });
        s.handle("PUT", "v1/fees/records/{id}", req -> {
            AppEndpoints.session(s, req);
            return s.update("feeRecords", req.params().get("id"), req.json());
        });
        s.handle("DELETE", "v1/fees/records/{id}", req -> {
            AppEndpoints.session(s, req);
            return s.delete("feeRecords", req.params().get("id"));
        });
        s.handle("GET", "v1/fees/records/{id}/instalments", req -> {
            AppEndpoints.session(s, req);
            JsonObject record = s.get("feeRecords", req.params().get("id"));
            return record.has("instalments") ? record.get("instalments") : new com.google.gson.JsonArray();
        });
    }
}
