/*
 * Bundles a status with optional data and error so a screen can read one object. Each factory
 * fixes the status, and the screen switches on getStatus before reading getData or getError. Every
 * field may be null.
 */
package co.valmera.app.ui.base;

import androidx.annotation.Nullable;

/**
 * A view model's result for a screen: its status, the data of a success and the error of a
 * failure.
 */
public class Resource<T> {
    private final ResourceStatus status;
    @Nullable
    private final T data;
    @Nullable
    private final Throwable error;

    public Resource(ResourceStatus status, @Nullable T data, @Nullable Throwable error) {
        this.status = status;
        this.data = data;
        this.error = error;
    }

    public static <T> Resource<T> loading() {
        return new Resource<>(ResourceStatus.LOADING, null, null);
    }

    /**
     * Keeps earlier data alongside LOADING, so a screen can keep showing it while it reloads.
     */
    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<>(ResourceStatus.LOADING, data, null);
    }

    public static <T> Resource<T> success(@Nullable T data) {
        return new Resource<>(ResourceStatus.SUCCESS, data, null);
    }

    public static <T> Resource<T> error(@Nullable Throwable error) {
        return new Resource<>(ResourceStatus.ERROR, null, error);
    }

    /**
     * Keeps the last known data next to the failure, unlike error(error), which leaves data null.
     */
    public static <T> Resource<T> error(@Nullable Throwable error, @Nullable T data) {
        return new Resource<>(ResourceStatus.ERROR, data, error);
    }

    public ResourceStatus getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public Throwable getError() {
        return error;
    }
}
