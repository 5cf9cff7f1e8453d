package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * How the app's JSON is read and written: Joda dates as ISO text (a LocalDate as yyyy-MM-dd, a
 * DateTime with its offset).
 */
public final class GsonConfiguration {
    public GsonBuilder builder() {
        return new GsonBuilder()
                .registerTypeAdapter(LocalDate.class, (JsonSerializer<LocalDate>) (src, type, context) -> new JsonPrimitive(src.toString()))
                .registerTypeAdapter(LocalDate.class, (JsonDeserializer<LocalDate>) (json, type, context) -> LocalDate.parse(json.getAsString()))
                .registerTypeAdapter(DateTime.class, (JsonSerializer<DateTime>) (src, type, context) -> new JsonPrimitive(src.toString()))
                .registerTypeAdapter(DateTime.class, (JsonDeserializer<DateTime>) (json, type, context) -> DateTime.parse(json.getAsString()));
    }

    public Gson create() {
        return builder().create();
    }
}
