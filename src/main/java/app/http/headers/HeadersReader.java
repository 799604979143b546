/*
 * Reads HTTP header lines from a buffered source into an OkHttp Headers object, stopping at the
 * first empty line. One byte budget of 262144 is shared by every readLine call and shrinks by the
 * length of each line read. readUtf8LineStrict fails if no newline appears within the remaining
 * budget, so all header lines of one reader together are bounded by that budget.
 */
package app.http.headers;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Headers;

import okio.BufferedSource;

public final class HeadersReader {
    public static final HeadersReaderCompanion Companion = new HeadersReaderCompanion(null);
    private final BufferedSource source;
    /**
     * Remaining budget for later lines. It is never reset, so one reader instance serves one
     * header block.
     */
    private long headerLimit;

    public static final class HeadersReaderCompanion {
        private HeadersReaderCompanion() {
        }

        public /* synthetic */ HeadersReaderCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public HeadersReader(BufferedSource source) {
        Intrinsics.checkNotNullParameter(source, "source");
        this.source = source;
        this.headerLimit = 262144;
    }

    public final BufferedSource getSource() {
        return this.source;
    }

    public final Headers readHeaders() {
        Headers.Builder builder = new Headers.Builder();
        while (true) {
            String line = readLine();
            // A blank line ends the header section, and the lines gathered so far become the
            // result.
            if (line.length() == 0) {
                return builder.build();
            }
            builder.addLenient$okhttp(line);
        }
    }

    public final String readLine() {
        String str = this.source.readUtf8LineStrict(this.headerLimit);
        this.headerLimit -= str.length();
        return str;
    }
}
