/*
 * Singleton that sends asynchronous JSON HTTP requests with OkHttp and delivers each result string
 * to a Consumer on the main thread. Every request builds its own client with the caller's timeout
 * and the platform's trust managers. The caller's type code picks the extra headers. Each Call is
 * kept in pendingCalls from enqueue until its result is delivered, so cancelAll can cancel
 * everything still in flight. The success, HTTP error and I/O failure paths each call their
 * consumer, catching its exceptions, and then drop the call from the list.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ApiClient {
    public static final int MODE_GET = 0;
    /**
     * Any mode greater than MODE_GET sends a POST; MODE_GET and lower send a GET.
     */
    public static final int MODE_POST = 1;
    private static ApiClient instance;
    private Context context;
    /**
     * Written on the caller's thread by request and cancelAll, and on the main thread by the
     * result handlers.
     */
    private ArrayList pendingCalls;
    /**
     * Bound to the main looper, so result handlers posted through it run on the UI thread.
     */
    private Handler handler;

    private ApiClient(Context context) {
        this.context = context;
        this.pendingCalls = new ArrayList();
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Builds an SSLContext from the given trust managers and also makes its factory the
     * process-wide default for HttpsURLConnection. It returns null if either exception is thrown.
     */
    private SSLSocketFactory createSslSocketFactory(TrustManager[] trustManagerArr) {
        SSLSocketFactory socketFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagerArr, new SecureRandom());
            socketFactory = sslContext.getSocketFactory();
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e2) {
        }
        return socketFactory;
    }

    // Trust managers backed by the platform's CA store.
    private static TrustManager[] createDefaultTrustManagers() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            // Checked exceptions are rethrown unchecked, so request fails before any call is
            // created.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The context from the first call is kept, and later context arguments are ignored.
     */
    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    /**
     * Cancels every tracked call in order and then empties the list. OkHttp then reports each
     * cancelled call through onFailure, so error consumers can still run.
     */
    public void cancelAll() {
        int i = 0;
        while (true) {
            int i2 = i;
            if (i2 >= this.pendingCalls.size()) {
                this.pendingCalls.clear();
                return;
            } else {
                ((Call) this.pendingCalls.get(i2)).cancel();
                i = i2 + 1;
            }
        }
    }

    /**
     * The timeout is in milliseconds and applies to connect, read and write. Body is the POST
     * payload, and for type 3 it is also used as a header value.
     */
    public void request(int mode, String url, String body, int type, int timeout, Consumer onSuccess, Consumer onFailure) {
        final TrustManager[] trustManagerArr = createDefaultTrustManagers();

        // Connection failures are not retried. The first platform trust manager is cast to
        // X509TrustManager and passed with the socket factory.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout((long) timeout, TimeUnit.MILLISECONDS).readTimeout((long) timeout, TimeUnit.MILLISECONDS).writeTimeout((long) timeout, TimeUnit.MILLISECONDS).retryOnConnectionFailure(false).sslSocketFactory(createSslSocketFactory(trustManagerArr), (X509TrustManager) trustManagerArr[0]).build();
        Request.Builder requestBuilder = new Request.Builder();

        requestBuilder.url(url);
        // A POST with a null body sends an empty JSON body rather than failing.
        if (mode > MODE_GET) {
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            if (body == null) {
                body = "";
            }
            requestBuilder.post(RequestBody.create(mediaType, body));
        }
        // Type 1 adds a JSON Content-Type, 2 adds a bearer token, and 3 adds the bearer token plus
        // the body as a Guardian header. Any other value adds nothing.
        switch(type) {
            case 1:
                requestBuilder.addHeader("Content-Type", "application/json; charset=utf-8");
                break;
            case 2:
                requestBuilder.addHeader("Authorization", "Bearer " + LoginHelper.INSTANCE.getAccessToken());
                break;
            case 3:
                requestBuilder.addHeader("Authorization", "Bearer " + LoginHelper.INSTANCE.getAccessToken());
                if (body != null) {
                    requestBuilder.addHeader("Guardian", body);
                }
                break;
            default:
                break;
        }
        // header replaces any user-agent already set, whatever the type code added.
        requestBuilder.header("user-agent", "android/" + AppUtils.getAppVersion(this.context));
        Call call = client.newCall(requestBuilder.build());
        // The call is tracked before enqueue, so cancelAll can reach it even if the response
        // arrives at once.
        this.pendingCalls.add(call);
        call.enqueue(new Callback() {
            private void handleFailure(Consumer errorCallback, IOException e, Call call) {
                if (errorCallback != null) {
                    try {
                        // Passes only the exception message, which can be null.
                        errorCallback.accept(e.getMessage());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                // The call may already be gone if cancelAll cleared the list.
                if (ApiClient.this.pendingCalls.contains(call)) {
                    ApiClient.this.pendingCalls.remove(call);
                }
            }

            private void handleSuccess(Consumer onSuccess, String responseBody, Call call) {
                if (onSuccess != null) {
                    try {
                        onSuccess.accept(responseBody);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (ApiClient.this.pendingCalls.contains(call)) {
                    ApiClient.this.pendingCalls.remove(call);
                }
            }

            private void handleResponseError(Consumer onFailure, Response response, Call call) {
                if (onFailure != null) {
                    try {
                        // The HTTP reason phrase is passed, not the response body.
                        onFailure.accept(response.message());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (ApiClient.this.pendingCalls.contains(call)) {
                    ApiClient.this.pendingCalls.remove(call);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls this on a worker thread, so the work is moved to the main thread.
                new Handler(Looper.getMainLooper()).post(() -> handleFailure(onFailure, e, call));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status or a missing body takes the error path, and any body is closed
                // so the connection is released.
                if (!response.isSuccessful() || response.body() == null) {
                    if (response.body() != null) {
                        response.close();
                    }
                    ApiClient.this.handler.post(() -> handleResponseError(onFailure, response, call));
                } else {
                    // string() reads the whole body while still on the worker thread, and only the
                    // resulting text is posted to the main thread.
                    String responseBody = response.body().string();
                    ApiClient.this.handler.post(() -> handleSuccess(onSuccess, responseBody, call));
                }
            }
        });
    }
}
