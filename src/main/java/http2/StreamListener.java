/*
 * Callback contract for stream events: a stream with its error code, header blocks (partial and
 * final), and data chunks read from an Okio source. NO_OP accepts everything.
 */
package http2;

import java.io.IOException;
import java.util.List;
import okio.BufferedSource;
import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Header;

public interface StreamListener {

	void onStream(int streamId, ErrorCode errorCode);

	boolean onHeaders(int streamId, List<Header> headers);
	boolean onHeadersEnd(int streamId, List<Header> headers, boolean last);

	boolean onData(int streamId, BufferedSource data, int byteCount, boolean last) throws IOException;

	/** Accepts every stream and discards incoming data. */
	StreamListener NO_OP = new StreamListener() {
		@Override public void onStream(int streamId, ErrorCode errorCode) {}
		@Override public boolean onHeaders(int streamId, List<Header> headers) {
			return true;
		}
		@Override public boolean onHeadersEnd(int streamId, List<Header> headers, boolean last) {
			return true;
		}
		@Override public boolean onData(int streamId, BufferedSource data, int byteCount, boolean last)
				throws IOException {
			// Skipping exactly byteCount bytes consumes this chunk from the source even though it
			// is discarded.
			data.skip(byteCount);
			return true;
		}
	};
}
