/*
 * Loads one page of JSON over HTTP off the main thread and hands it to a DataCallback on the main
 * thread. getData runs the chain: for a first page it may first emit the cached body, then it
 * requests the URL, turns the answer into a bean through the subclass's jsonToBean, saves a first
 * page through saveCache and emits the bean. The base class keeps no cache; subclasses such as
 * DataFileCacheManager override readCache and saveCache.
 */
package com.norrenia.core.network.datarequest;

import android.content.Context;

import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.HttpParameters;
import com.norrenia.core.network.HttpUtil;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class DataRequest<T> {
    protected Context context;
    /**
     * Checked when each result reaches the main thread; results that arrive while it is null are
     * dropped.
     */
    private DataCallback<T> callback;

    public DataRequest(Context context) {
        this.context = context;
    }

    public abstract T jsonToBean(JSONObject jsonObject);

    public void setCallback(DataCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * The cached first page, or null.
     */
    protected String readCache() {
        return null;
    }

    protected void saveCache(String body) {
    }

    public DataRequest<T> getData(final HttpParams p, final boolean isAppend, final boolean isReadCache) {
        // Runs on the io scheduler and delivers on the main thread with errors delayed, so a
        // cached page already emitted still reaches onNext before a later failure.
        Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    // An appended page never reads the cache, so loading page 2 does not show the
                    // first page's cached items.
                    String cache = isReadCache && !isAppend ? readCache() : null;
                    // The cached page reaches onSuccess before the network answer, so one
                    // first-page load can call onSuccess twice, both times with isAppend false.
                    if (cache != null) {
                        subscriber.onNext(jsonToBean(new JSONObject(cache)));
                    }
                    // Only the request type, URL and token are used; the body is always empty.
                    String[] answer = HttpUtil.request(p.requestType.name(), p.url, new HttpParameters(), p.token);
                    // A network failure comes back as status "0" and is thrown here too, so both
                    // cases reach onFail.
                    if (!answer[0].startsWith("2")) {
                        throw new ApiException(answer[0] + " " + HttpUtil.errorOf(answer[1]));
                    }
                    T data = jsonToBean(new JSONObject(answer[1]));
                    // A first page is saved only after jsonToBean returned without throwing, so a
                    // body that fails to parse never replaces the cached page.
                    if (!isAppend) {
                        saveCache(answer[1]);
                    }
                    subscriber.onNext(data);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), true).subscribe(new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    // Other exceptions, such as a JSON parse error, are wrapped, so the callback
                    // only ever receives an ApiException.
                    callback.onFail(e instanceof ApiException ? (ApiException) e : new ApiException(e.toString()));
                }
            }

            @Override
            public void onNext(T data) {
                if (callback != null) {
                    callback.onSuccess(isAppend, data);
                }
            }
        });
        // Returns at once; the results come later through the callback.
        return this;
    }

    public interface DataCallback<T> {
        void onSuccess(boolean isAppend, T data);

        void onFail(ApiException e);
    }

    /**
     * The fields are package-private and set through HttpParamsBuilder; requestType defaults to
     * GET.
     */
    public static class HttpParams {
        String url;
        String token;
        DataReuqestType requestType = DataReuqestType.GET;
    }

    public static class HttpParamsBuilder {
        private HttpParams params = new HttpParams();

        public HttpParamsBuilder setUrl(String url) {
            params.url = url;
            return this;
        }

        public HttpParamsBuilder setToken(String token) {
            params.token = token;
            return this;
        }

        public HttpParamsBuilder setRequestType(DataReuqestType requestType) {
            params.requestType = requestType;
            return this;
        }

        public HttpParams build() {
            return params;
        }
    }
}
