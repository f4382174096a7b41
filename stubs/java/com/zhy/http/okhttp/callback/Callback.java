// Stand-in for okhttputils (com.zhy:okhttputils 2.x): the callback of a request (pre-2.6 signatures, no request id).
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Main thread, before the request is sent. */
    public void onBefore(Request request) {
    }

    /** Main thread, after onResponse or onError. */
    public void onAfter() {
    }

    /** Main thread, while a body is read; progress runs from 0 to 1, total is the body length. */
    public void inProgress(float progress, long total) {
    }

    /** Worker thread: turns a successful response into the result handed to onResponse. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
