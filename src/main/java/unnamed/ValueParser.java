/*
 * Turns JSON read from a reader, together with a scale factor, into a value of type V.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonEncodingException;
import com.airbnb.lottie.parser.moshi.JsonReader;

public interface ValueParser<V> {
    V parse(JsonReader reader, float scale) throws JsonEncodingException;
}
