/*
 * Checks how RetrofitException classifies failures. An HTTP error reads its message, and the
 * tokenExpired and otpInvalid flags, from the response's JSON body. Network and unexpected errors
 * carry no response, so their error code is 0.
 */
package co.valmera.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import co.valmera.app.data.network.retrofit.RetrofitException;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class RetrofitExceptionTest {

    /**
     * Wraps a body in an error Response with the given status code and a JSON media type.
     */
    private static Response<Object> error(int code, String body) {
        return Response.error(code, ResponseBody.create(MediaType.get("application/json"), body));
    }

    @Test
    public void httpErrorReadsMessageAndFlagsFromTheBody() {
        RetrofitException e = RetrofitException.httpError("u", error(401,
                "{\"message\":\"Session expired\",\"data\":[{\"tokenExpired\":1,\"otpInvalid\":0}]}"), null);
        assertEquals(RetrofitException.ErrorKind.HTTP, e.getKind());
        assertEquals(401, e.getErrorCode());
        assertEquals("Session expired", e.getErrorMessage());
        // The flags come from the first element of the data array: tokenExpired 1 sets its flag,
        // and otpInvalid 0 leaves its flag false.
        assertTrue(e.isTokenExpired());
        assertFalse(e.isOtpInvalid());
    }

    @Test
    public void httpErrorWithObjectDataOrBadJsonSetsNoFlags() {
        RetrofitException objectData = RetrofitException.httpError("u", error(400,
                "{\"message\":\"Bad\",\"data\":{\"tokenExpired\":1}}"), null);
        assertEquals("Bad", objectData.getErrorMessage());
        // When data is an object instead of an array, the message is still read but no flag is
        // set.
        assertFalse(objectData.isTokenExpired());
        RetrofitException notJson = RetrofitException.httpError("u", error(500, "oops"), null);
        // A body that is not JSON yields an empty message and a null JSON object, with no
        // exception thrown.
        assertEquals("", notJson.getErrorMessage());
        assertEquals(null, notJson.getErrorJsonObject());
    }

    @Test
    public void networkAndUnexpectedErrorsCarryNoResponse() {
        RetrofitException network = RetrofitException.Factory.networkError(new IOException("offline"));
        assertEquals(RetrofitException.ErrorKind.NETWORK, network.getKind());
        assertEquals(0, network.getErrorCode());
        // The message comes from the wrapped IOException.
        assertEquals("offline", network.getMessage());
        RetrofitException unexpected = RetrofitException.Factory.unexpectedError(new IllegalStateException("x"));
        assertEquals(RetrofitException.ErrorKind.UNEXPECTED, unexpected.getKind());
        assertEquals(0, unexpected.getErrorCode());
    }
}
