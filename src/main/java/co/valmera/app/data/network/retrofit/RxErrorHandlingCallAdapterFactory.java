/*
 * Sits in front of Retrofit's RxJava2 adapter factory. For each service method it asks that
 * factory for an adapter and, when one exists, wraps it so Observable results turn their errors
 * into RetrofitException before subscribers see them.
 */
package co.valmera.app.data.network.retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Wraps RxJava2's call adapter so that every failed call reaches the presenters as a
 * RetrofitException of kind HTTP, NETWORK or UNEXPECTED.
 */
public class RxErrorHandlingCallAdapterFactory extends CallAdapter.Factory {
    private final RxJava2CallAdapterFactory original = RxJava2CallAdapterFactory.create();

    public static CallAdapter.Factory create() {
        return new RxErrorHandlingCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Null means the RxJava2 factory cannot handle this return type; returning null lets
        // Retrofit try the next registered factory.
        CallAdapter<?, ?> wrapped = original.get(returnType, annotations, retrofit);
        return wrapped == null ? null : new RxCallAdapterWrapper<>(retrofit, wrapped);
    }

    private static class RxCallAdapterWrapper<R> implements CallAdapter<R, Object> {
        private final Retrofit retrofit;
        private final CallAdapter<R, ?> wrapped;

        @SuppressWarnings("unchecked")
        RxCallAdapterWrapper(Retrofit retrofit, CallAdapter<?, ?> wrapped) {
            this.retrofit = retrofit;
            // The unchecked cast lets adapt hand a Call<R> to the wrapped adapter, whose response
            // type R is known only at run time.
            this.wrapped = (CallAdapter<R, ?>) wrapped;
        }

        @Override
        public Type responseType() {
            // Delegated so Retrofit converts the body to the same type the wrapped adapter
            // expects.
            return wrapped.responseType();
        }

        @Override
        public Object adapt(Call<R> call) {
            Object adapted = wrapped.adapt(call);
            // Only Observable results get the mapping; any other type the wrapped adapter returns
            // passes through with its errors unchanged.
            if (adapted instanceof Observable) {
                return ((Observable<?>) adapted).onErrorResumeNext(
                        (Throwable throwable) -> Observable.error(asRetrofitException(throwable)));
            }
            return adapted;
        }

        private RetrofitException asRetrofitException(Throwable throwable) {
            if (throwable instanceof HttpException) {
                HttpException httpException = (HttpException) throwable;
                retrofit2.Response<?> response = httpException.response();
                // The response can be null, and then the URL is null too; otherwise the URL is
                // that of the request actually sent.
                String url = response == null ? null : response.raw().request().url().toString();
                return RetrofitException.httpError(url, response, retrofit);
            }
            // Transport failures such as timeouts or lost connections arrive as IOException and
            // are classed as network errors; anything else is unexpected.
            if (throwable instanceof IOException) {
                return RetrofitException.Factory.networkError((IOException) throwable);
            }
            return RetrofitException.Factory.unexpectedError(throwable);
        }
    }
}
