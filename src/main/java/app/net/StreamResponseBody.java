/*
 * Response body backed by a caller-supplied source, reporting a fixed length and an optional media
 * type; whoever calls source() does the reading.
 */
package app.net;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;

public final class StreamResponseBody extends ResponseBody {
    private final String mediaType;
    /**
     * Returned unchanged by contentLength(), so the creator must pass the real byte count or -1
     * for unknown.
     */
    private final long length;
    private final BufferedSource source;

    public StreamResponseBody(String mediaType, long length, BufferedSource source) {
        Intrinsics.checkNotNullParameter(source, "source");
        this.mediaType = mediaType;
        this.length = length;
        this.source = source;
    }

    @Override
    public long contentLength() {
        return length;
    }

    @Override
    public MediaType contentType() {
        String mt = this.mediaType;
        // Parsed again on every call; a null string gives a null type.
        return mt != null ? MediaType.Companion.parse(mt) : null;
    }

    @Override
    public BufferedSource source() {
        return source;
    }
}
