/*
 * Holds either a data value or an error, created only through success or failure because the
 * constructor is private.
 */
package app.core.main.util.result;

/**
 * The outcome of a home's one-shot call: the data on success, or the error.
 */
public class ApiResult<T> {
    private final T data;
    private final Throwable error;

    private ApiResult(T data, Throwable error) {
        this.data = data;
        this.error = error;
    }

    public static <T> ApiResult<T> success(T data) {
        return new ApiResult<>(data, null);
    }

    public static <T> ApiResult<T> failure(Throwable error) {
        return new ApiResult<>(null, error);
    }

    /**
     * Success depends only on whether the error is null, so failure(null) also reports success,
     * and success(null) is a success with null data.
     */
    public boolean isSuccess() {
        return error == null;
    }

    public T getData() {
        return data;
    }

    public Throwable getError() {
        return error;
    }
}
