package co.valmera.server;

import com.google.gson.JsonObject;

/**
 * Saving an edited batch test (UpdateTestActivity): the body's fields replace the stored
 * "batchTests" record's (its id kept); the updated record is returned as the data. With sendSMS,
 * one SMS unit to each of the test's students.
 */
final class TestUpdateEndpoints {

    private TestUpdateEndpoints() {
    }

    static void register(StubServer s) {
        s.handle("PUT", "v1/batch-tests/{batchTestId}", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            JsonObject body = req.json();
            body.remove("batchTestId");
            JsonObject test = s.update("batchTests", req.params().get("batchTestId"), body);
            if (NotificationEndpoints.smsAsked(body, "sendSMS")) NotificationEndpoints.sendSms(s, session, TestsEndpoints.studentsOf(s, test), null);
            return test;
        });
    }
}
