/*
 * Adapts the response listener to a data store: each HTTP result, with its url, status code,
 * error, body and headers, is passed unchanged to the store's onResponse.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class CallbackForwarder implements ResponseListener {

    public final DataStore target;

    public CallbackForwarder(DataStore target) {
        this.target = target;
    }

    @Override
    public final void onHttpResult(String url, int code, Throwable errors, byte[]
            response, Map<String, List<String>> headers) {
        target.onResponse(url, code, errors, response, headers);
    }

}
