// Stand-in for okhttputils (com.zhy:okhttputils 2.x): runs a built request on okhttp3 and reports to a Callback on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * Enqueues the request. onBefore runs at once; onResponse (with the parsed body) or onError
     * (network failure, cancel, or a non-2xx status) and then onAfter run on the main thread.
     */
    public <T> void execute(final Callback<T> callback) {
        OkHttpUtils utils = OkHttpUtils.getInstance();
        final Handler delivery = utils.getDelivery();
        if (utils.getDebugTag() != null) {
            Log.d(utils.getDebugTag(), request.method() + " " + request.url());
        }
        // A null callback throws a NullPointerException here. The library instead accepts null and
        // falls back to a callback that does nothing.
        callback.onBefore(request);
        utils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(delivery, callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        fail(delivery, callback, call, new IOException("Canceled"));
                    } else if (!response.isSuccessful()) {
                        fail(delivery, callback, call, new IOException("request failed, response's code is : " + response.code()));
                    } else {
                        final T result = callback.parseNetworkResponse(response);
                        delivery.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result);
                                callback.onAfter();
                            }
                        });
                    }
                } catch (Exception e) {
                    fail(delivery, callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void fail(Handler delivery, final Callback<?> callback, final Call call, final Exception e) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
                callback.onAfter();
            }
        });
    }
}
