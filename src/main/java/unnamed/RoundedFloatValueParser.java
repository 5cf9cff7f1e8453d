/*
 * A singleton parser that reads a JSON float, multiplies it by the scale and rounds it to the
 * nearest Integer. For example, 1.4 at scale 2 gives 3.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonEncodingException;
import com.airbnb.lottie.parser.moshi.JsonReader;

public class RoundedFloatValueParser implements ValueParser {
    public static final RoundedFloatValueParser INSTANCE = new RoundedFloatValueParser();

    @Override
    public Object parse(JsonReader jsonReader, float f) throws JsonEncodingException {
        return Integer.valueOf(Math.round(JsonUtils.readFloat(jsonReader) * f));
    }
}
