/*
 * Logs each HTTP request and its response through Logger.instance, then returns the response to
 * the caller. Before proceeding down the chain, it logs the request line, the content headers and,
 * when the body is unencoded plain text, the body. After the call it logs the status, elapsed
 * time, headers and body. JSON bodies are pretty-printed with an indent of 3 and fall back to the
 * raw text if parsing fails. Header values whose names appear in redactedHeaders are masked.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;
import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

import org.json.JSONObject;

/**
 * An interceptor which logs request and response information and pretty-prints JSON bodies.
 */
public class HttpLoggingInterceptor implements Interceptor {
    /**
     * Charset used when the content type is missing or declares no charset.
     */
    public static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Response header names whose values are masked when logged. Empty by default, and volatile so
     * that a set assigned on one thread is seen by calls on other threads.
     */
    public volatile Set<String> redactedHeaders = Collections.emptySet();

    /**
     * True only when Content-Encoding is present and is neither identity nor gzip, compared
     * case-insensitively. Gzip is excluded because the response path decompresses it before
     * logging.
     */
    public static boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity") && !contentEncoding.equalsIgnoreCase("gzip");
    }

    /**
     * Copies at most the first 64 bytes without consuming the source, then reads up to 16 UTF-8
     * code points. Any non-whitespace ISO control character marks the body as binary, and an empty
     * buffer counts as plain text.
     */
    public static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // For example, a 10-byte body copies 10 bytes and a 500-byte body copies 64.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Interceptor.Chain realChain = chain;

        Request request = realChain.request();

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        Connection connection = realChain.connection();

        // The protocol is appended only when the chain exposes a connection, which may be null.
        String requestStartMessage = "--> " + request.method() + ' ' + request.url() + (connection != null ? " " + connection.protocol() : "");

        if (hasRequestBody) {
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
        }

        Logger.instance.debug(requestStartMessage);

        if (hasRequestBody) {

            if (requestBody.contentType() != null) {
                Logger.instance.debug("Content-Type: %s", requestBody.contentType());
            }
            // A length of -1 means the length is unknown, so it is not logged.
            if (requestBody.contentLength() != -1) {
                Logger.instance.debug("Content-Length: %s", requestBody.contentLength());
            }
        }

        if (!hasRequestBody) {
            Logger.instance.debug("--> END %s", request.method());
        } else if (bodyEncoded(request.headers())) {
            Logger.instance.debug("--> END " + request.method() + " (encoded body omitted)");
        } else {
            Buffer requestBodyBuffer = new Buffer();
            // Copies the body into a separate buffer so that logging reads the copy.
            requestBody.writeTo(requestBodyBuffer);

            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();
            boolean isJson = false;
            if (contentType != null) {
                // A charset parameter overrides UTF-8. isJson matches only the exact subtype json,
                // so application/vnd.api+json is logged as plain text.
                charset = contentType.charset(charset);
                isJson = contentType.subtype().equals("json");
            }

            Logger.instance.debug("");
            if (isPlaintext(requestBodyBuffer)) {

                // Pretty-printed JSON is logged in chunks of 2000 characters, keeping only the last 20000.
                if (isJson) {
                    String jsonString = requestBodyBuffer.readString(charset);
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        String logMessage = jsonObject.toString(3);
                        int i = 0;
                        int max = logMessage.length();
                        // For example, a 45000-character string starts at i = 25000 and logs 10
                        // chunks, while a 4500-character string logs chunks ending at 2000, 4000
                        // and 4500.
                        if (max > 20000) {
                            i = max - 20000;
                        }
                        while (i < max) {
                            int newi = i + 2000;
                            String logMessage1 = logMessage.substring(i, newi > max ? max : newi);
                            i = newi;
                            Logger.instance.debug(logMessage1);
                        }
                    } catch (Exception e) {
                        // Any failure, including a JSON array body that is not an object, falls
                        // back to logging the raw string.
                        Logger.instance.error("Error parsing JSON: %s", e.toString());
                        Logger.instance.debug(jsonString);
                    }
                } else {
                    Logger.instance.debug(requestBodyBuffer.readString(charset));
                    Logger.instance.debug("--> END " + request.method() + " (" + requestBody.contentLength() + "-byte body)");
                }
            } else {
                Logger.instance.debug("--> END " + request.method() + " (binary " + requestBody.contentLength() + "-byte body omitted)");
            }
        }

        // The timing covers only the downstream chain call, not the request logging above.
        long startNs = System.nanoTime();
        Response response;
        try {
            response = realChain.proceed(request);
        } catch (Exception e) {
            // The exception is rethrown unchanged after logging, so callers see the same failure.
            Throwable cause = e.getCause();
            if(cause != null) {
                Logger.instance.debug("Exception processing response [" + e.getMessage() + "]: " + cause);
            } else {
                Logger.instance.error("e.getCause()[type=Throwable] is null");
            }
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";

        Logger.instance.debug("<-- "  + response.code() + (response.message().isEmpty() ? "" : ' ' + response.message()) + ' ' + response.request().url() + " (" + tookMs + "ms, " + bodySize + " body" + ')');

        Headers headers = response.headers();
        for (int i = 0, count = headers.size(); i < count; i++) {
            String name = headers.name(i);
            // Matching uses the set's contains method on the raw header name.
            String value = redactedHeaders.contains(name) ? "\u2588\u2588" : headers.value(i);
            Logger.instance.debug(StringConcat.appendThreeStrings(new StringBuilder(), headers.name(i), ": ", value));
        }

        // promisesBody is false for cases such as HEAD requests and 204 or 304 responses, so no
        // body is read.
        if (!HttpHeaders.promisesBody(response)) {
            Logger.instance.debug("<-- END HTTP");
        } else if (bodyEncoded(response.headers())) {
            Logger.instance.debug("<-- END HTTP (encoded body omitted)");
        } else {
            BufferedSource source = responseBody.source();
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            // This is the source's own buffer; the reads below use clones so the caller can still
            // consume the body.
            Buffer buffer = source.getBuffer();

            Long gzippedLength = null;
            // The compressed size is recorded, then a clone is decompressed into a fresh buffer,
            // leaving the compressed bytes in the source.
            if ("gzip".equalsIgnoreCase(headers.get("Content-Encoding"))) {
                gzippedLength = buffer.size();
                GzipSource gzipSource = new GzipSource(buffer.clone());
                try {
                    buffer = new Buffer();
                    buffer.writeAll(gzipSource);
                } catch (Throwable e) {
                    try {
                        gzipSource.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                    throw e;
                }
                gzipSource.close();
            }

            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            boolean isJson = false;
            if (contentType != null) {
                charset = contentType.charset(charset);
                isJson = contentType.subtype().equals("json");
            }

            // A binary body ends logging early without printing it.
            if (!isPlaintext(buffer)) {
                Logger.instance.debug("");
                Logger.instance.debug("<-- END HTTP (binary " + buffer.size() + "-byte body omitted)");
                return response;
            }

            // A declared length of zero skips printing, but an unknown length of -1 still prints.
            if (contentLength != 0) {
                Logger.instance.debug("");

                // Unlike the request path, the response JSON is logged whole, with no
                // 2000-character chunks or 20000-character cap.
                if (isJson) {
                    String jsonString = buffer.clone().readString(charset);
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        String logMessage = jsonObject.toString(3);
                        Logger.instance.debug(logMessage);
                    } catch (Exception e) {
                        Logger.instance.error("Error parsing JSON: %s", e.toString());
                        Logger.instance.debug(jsonString);
                    }
                } else {
                    Logger.instance.debug(buffer.clone().readString(charset));
                }
            }

            // For gzip, buffer.size() is the decompressed size, and it is reported next to the
            // compressed size recorded earlier.
            if (gzippedLength != null) {
                Logger.instance.debug("<-- END HTTP (" + buffer.size() + "-byte, " + gzippedLength + "-gzipped-byte body)");
            } else {
                Logger.instance.debug("<-- END HTTP (" + buffer.size() + "-byte body)");
            }
        }

        return response;

    }
}
