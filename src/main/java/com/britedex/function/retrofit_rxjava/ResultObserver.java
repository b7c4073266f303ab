package com.britedex.function.retrofit_rxjava;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for RxUtil.subscribe: the unwrapped data arrives in onSuccess, every failure in
 * error as an ApiException.
 */
public abstract class ResultObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            error((ApiException) e);
        } else {
            error(new ApiException(RxUtil.messageOf(e), ApiException.CODE_NETWORK));
        }
    }

    @Override
    public void onComplete() {
    }

    public abstract void error(ApiException e);

    public abstract void onSuccess(T t);
}
