/*
 * Stand-in for Fast Android Networking's request (see AndroidNetworking): a form POST answered as a
 * string, a JSON array or an object parsed by Gson, or a GET saved to a file, with progress.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

public class ANRequest {
    private static final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Request request;
    private File file;
    private DownloadProgressListener progressListener;

    private ANRequest(Request request) {
        this.request = request;
    }

    public static class PostRequestBuilder {
        private final String url;
        private final FormBody.Builder form = new FormBody.Builder();
        private Object tag;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            form.add(key, value);
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(new Request.Builder().url(url).post(form.build()).tag(tag).build());
        }
    }

    public static class DownloadBuilder {
        private final String url;
        private final File file;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.file = new File(dirPath, fileName);
        }

        public ANRequest build() {
            ANRequest request = new ANRequest(new Request.Builder().url(url).build());
            request.file = file;
            return request;
        }
    }

    private interface Parser<T> {
        T parse(String body) throws Exception;
    }

    private interface Receiver<T> {
        void receive(T value);
    }

    // sends the request; a failure, an HTTP error or an answer that the parser can't read goes to onError
    private <T> void send(Parser<T> parser, Receiver<T> onResponse, Receiver<ANError> onError) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> onError.receive(new ANError(e)));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                int code = response.code();
                response.close();
                main.post(() -> {
                    T parsed;
                    try {
                        // In this stub, an answer outside 200–299 reaches onError as an ANError
                        // that only wraps an IOException naming the status. The library's ANError
                        // also carries the error code and the error body, and neither is set here.
                        if (code < 200 || code > 299) {
                            throw new IOException("HTTP " + code);
                        }
                        parsed = parser.parse(body);
                    } catch (Exception e) {
                        onError.receive(new ANError(e));
                        return;
                    }
                    onResponse.receive(parsed);
                });
            }
        });
    }

    public void getAsString(StringRequestListener listener) {
        send(body -> body, listener::onResponse, listener::onError);
    }

    public void getAsJSONArray(JSONArrayRequestListener listener) {
        send(JSONArray::new, listener::onResponse, listener::onError);
    }

    public <T> void getAsObject(Class<T> objectClass, ParsedRequestListener<T> listener) {
        send(body -> new Gson().fromJson(body, objectClass), listener::onResponse, listener::onError);
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public void startDownload(DownloadListener listener) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onError(new ANError(e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    // Here too, in this stub, a failed status reaches onError with no error code
                    // on the ANError, unlike the library.
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    long total = r.body().contentLength();
                    file.getParentFile().mkdirs();
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            long now = done;
                            if (progressListener != null) {
                                main.post(() -> progressListener.onProgress(now, total));
                            }
                        }
                    }
                    main.post(listener::onDownloadComplete);
                } catch (IOException e) {
                    file.delete();
                    main.post(() -> listener.onError(new ANError(e)));
                }
            }
        });
    }
}
