package co.valmera.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The coupon rules of the server stand-in: a taken code is reported unavailable, the list shows a
 * coupon's status and discount, and an active coupon cannot be deleted until made inactive.
 */
public class CouponEndpointsTest {

    private static final String TOKEN = "coupon-test-token";
    private final HttpClient http = HttpClient.newHttpClient();
    private StubServer server;

    @Before
    public void setUp() {
        server = new StubServer();
        server.setLog(line -> { });
        server.start(0);
        JsonObject session = new JsonObject();
        session.addProperty("token", TOKEN);
        session.addProperty("userId", 3001);
        server.create("sessions", session);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void createdCodeIsTakenAndListedAsActive() throws Exception {
        assertTrue(call("GET", "v1/store/coupons/SAVE10/availability", null).get("success").getAsBoolean());
        call("POST", "v1/store/coupons", "{\"code\":\"save10\",\"name\":\"Ten off\",\"couponType\":\"PUBLIC\","
                + "\"discountType\":\"FLAT\",\"amount\":10,\"startDateTime\":\"0\",\"endDateTime\":\"-1\",\"totalLimit\":-1}");

        assertFalse(call("GET", "v1/store/coupons/SAVE10/availability", null).get("success").getAsBoolean());
        JsonObject card = call("GET", "v1/store/coupons?page=1&pageSize=20&search=save", null)
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("SAVE10", card.getAsJsonObject("code").get("value").getAsString());
        assertEquals("ACTIVE", card.getAsJsonObject("status").get("value").getAsString());
        assertEquals("\u20b910 off", card.get("description").getAsString());
    }

    @Test
    public void activeCouponIsDeletedOnlyOnceInactive() throws Exception {
        call("POST", "v1/store/coupons", "{\"code\":\"WELCOME\",\"couponType\":\"PRIVATE\",\"discountType\":\"PERCENTAGE\",\"amount\":20}");

        assertFalse(call("DELETE", "v1/store/coupons/WELCOME", null).getAsJsonObject("data").get("deleted").getAsBoolean());
        call("PATCH", "v1/store/coupons/WELCOME/status", "{\"isActive\":false}");
        assertEquals("INACTIVE", call("GET", "v1/store/coupons/WELCOME/details", null)
                .getAsJsonObject("data").getAsJsonObject("status").get("title").getAsString());
        assertTrue(call("DELETE", "v1/store/coupons/WELCOME", null).getAsJsonObject("data").get("deleted").getAsBoolean());
    }

    private JsonObject call(String method, String path, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(server.baseUrl() + path))
                .header("Authorization", "Bearer " + TOKEN)
                .header("Content-Type", "application/json")
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        HttpResponse<String> response = http.send(request.build(), HttpResponse.BodyHandlers.ofString());
        return JsonParser.parseString(response.body()).getAsJsonObject();
    }
}
