/*
 * Builds the HTTP/1.1 request line "METHOD target HTTP/1.1" for a request. The target is the full
 * URL only when a plain-HTTP request goes through an HTTP proxy; every other case uses the encoded
 * path plus query.
 */
package app.net;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.HttpUrl;
import okhttp3.Request;

import java.net.Proxy;

public final class RequestLine {
    public static final RequestLine INSTANCE = new RequestLine();

    private RequestLine() {}

    private final boolean usesHttpProxy(Request request, Proxy.Type proxyType) {
        return !request.isHttps() && proxyType == Proxy.Type.HTTP;
    }

    public final String get(Request request, Proxy.Type proxyType) {
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(proxyType, "proxyType");
        StringBuilder builder = new StringBuilder();
        builder.append(request.method());
        builder.append(' ');
        if (usesHttpProxy(request, proxyType)) {
            builder.append(request.url());
        } else {
            builder.append(requestPath(request.url()));
        }
        builder.append(" HTTP/1.1");
        String requestLine = builder.toString();
        Intrinsics.checkNotNullExpressionValue(requestLine, "StringBuilder().apply(builderAction).toString()");
        return requestLine;
    }

    public final String requestPath(HttpUrl url) {
        Intrinsics.checkNotNullParameter(url, "url");
        String path = url.encodedPath();
        String query = url.encodedQuery();
        // A null query adds no '?', but a present empty query still leaves a trailing '?', as in
        // "/a?".
        return query != null ? path + '?' + query : path;
    }
}
