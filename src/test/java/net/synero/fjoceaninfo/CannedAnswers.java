package net.synero.fjoceaninfo;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Answers or holds chosen requests in place of the stand-in server, for replies its data never gives. */
public final class CannedAnswers {
    private static OkHttpClient client;

    private CannedAnswers() {
    }

    /** From now on a request whose path ends with path gets body (HTTP 200); a null body makes it fail. */
    public static void answer(String path, String body) {
        intercept(path, chain -> {
            if (body == null) {
                throw new IOException("no answer");
            }
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.get("application/json; charset=utf-8"), body)).build();
        });
    }

    /** Requests whose path ends with path wait for the server's answer until the latch is counted down. */
    public static CountDownLatch hold(String path) {
        CountDownLatch latch = new CountDownLatch(1);
        intercept(path, chain -> {
            try {
                latch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        });
        return latch;
    }

    /** The server answers every request again. */
    public static synchronized void reset() {
        if (client != null) {
            OkHttpUtils.initClient(client);
            client = null;
        }
    }

    private static synchronized void intercept(String path, Interceptor interceptor) {
        if (client == null) {
            client = OkHttpUtils.getInstance().getOkHttpClient();
        }
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain ->
                chain.request().url().encodedPath().endsWith(path) ? interceptor.intercept(chain) : chain.proceed(chain.request())).build());
    }
}
