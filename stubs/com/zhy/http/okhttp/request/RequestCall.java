/*
 * Stand-in for okhttputils' request call: enqueues the request on OkHttp and hands the body to the
 * callback on the main thread. The callbacks the app writes have only onResponse, so a failed
 * request is logged and calls nothing.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(final StringCallback callback) {
        final Handler delivery = new Handler(Looper.getMainLooper());
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("OkHttpUtils", request.url() + ": " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Every status code reaches onResponse; the library sends error codes to onError.
                final String body = response.body().string();
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(body);
                    }
                });
            }
        });
    }
}
