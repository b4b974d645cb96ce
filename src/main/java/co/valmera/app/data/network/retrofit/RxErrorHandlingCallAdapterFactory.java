/*
 * Wraps RxJava3CallAdapterFactory so that errors from Retrofit's Rx calls reach subscribers as
 * RetrofitException. For each return type the inner factory accepts, it delegates and then maps
 * the error of a Single, Observable or Completable through asRetrofitException. Success values
 * pass through untouched. Types the inner factory rejects get null, leaving them to Retrofit's
 * other adapters.
 */
package co.valmera.app.data.network.retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

/** RxJava 3 call adapters whose errors reach subscribers as {@link RetrofitException}. */
public final class RxErrorHandlingCallAdapterFactory extends CallAdapter.Factory {
    /**
     * create() builds synchronous adapters, so a request runs on whatever thread subscribes.
     */
    private final RxJava3CallAdapterFactory original = RxJava3CallAdapterFactory.create();

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        @SuppressWarnings("unchecked")
        CallAdapter<Object, Object> wrapped = (CallAdapter<Object, Object>) original.get(returnType, annotations, retrofit);
        // Null means the return type is not an Rx type, so Retrofit moves on to its next factory.
        if (wrapped == null) return null;
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() { return wrapped.responseType(); }

            @Override
            public Object adapt(Call<Object> call) {
                Object result = wrapped.adapt(call);
                // onErrorResumeNext only swaps the error signal; emitted values are unchanged.
                if (result instanceof Single)
                    return ((Single<?>) result).onErrorResumeNext(t -> Single.error(RetrofitException.asRetrofitException(t)));
                if (result instanceof Observable)
                    return ((Observable<?>) result).onErrorResumeNext(t -> Observable.error(RetrofitException.asRetrofitException(t)));
                if (result instanceof Completable)
                    return ((Completable) result).onErrorResumeNext(t -> Completable.error(RetrofitException.asRetrofitException(t)));
                // Other Rx types, such as Flowable or Maybe, keep their original errors.
                return result;
            }
        };
    }
}
