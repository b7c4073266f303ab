package com.britedex.function.retrofit_rxjava;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;

/**
 * Runs a Retrofit call on the io thread and hands its unwrapped data to the observer on the main
 * thread. Status "1" gives onNext(data) (data may be null); any other status gives
 * onError(ApiException(message, status)); a network or parse failure gives onError with an
 * ApiException carrying its message.
 */
public class RxUtil {

    public static <T> void subscribe(Observable<HttpResult<T>> observable, final Observer<T> observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HttpResult<T>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        observer.onSubscribe(d);
                    }

                    @Override
                    public void onNext(HttpResult<T> result) {
                        if (result != null && result.isSuccess()) {
                            observer.onNext(result.getData());
                        } else {
                            String message = result == null ? "empty response" : result.getMessage();
                            String code = result == null ? ApiException.CODE_NETWORK : result.getStatus();
                            observer.onError(new ApiException(message, code));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ApiException) {
                            observer.onError(e);
                        } else if (e instanceof HttpException) {
                            observer.onError(new ApiException(messageOf(e),
                                    String.valueOf(((HttpException) e).code())));
                        } else {
                            observer.onError(new ApiException(messageOf(e), ApiException.CODE_NETWORK));
                        }
                    }

                    @Override
                    public void onComplete() {
                        observer.onComplete();
                    }
                });
    }

    static String messageOf(Throwable e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }
}
