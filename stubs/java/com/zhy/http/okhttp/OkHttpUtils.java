// Stand-in for okhttputils (com.zhy:okhttputils 2.x): the entry point; the requests run on okhttp3.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpUtils instance;

    private volatile OkHttpClient client = new OkHttpClient();
    private volatile String debugTag;

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    /** Makes every later request go through the given client. */
    public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
        getInstance().client = okHttpClient;
        return instance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** Callbacks are delivered on the Android main thread through this handler. */
    public Handler getDelivery() {
        return new Handler(Looper.getMainLooper());
    }

    public void setConnectTimeout(int timeout, TimeUnit unit) {
        client = client.newBuilder().connectTimeout(timeout, unit).build();
    }

    /** Logs each request's method and URL under the given log tag when debug is true. */
    public OkHttpUtils debug(String tag, boolean debug) {
        debugTag = debug ? tag : null;
        return this;
    }

    public String getDebugTag() {
        return debugTag;
    }

    /** Cancels the queued and running calls made with this tag; their callbacks get onError. */
    public void cancelTag(Object tag) {
        List<Call> calls = new ArrayList<>(client.dispatcher().queuedCalls());
        calls.addAll(client.dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
