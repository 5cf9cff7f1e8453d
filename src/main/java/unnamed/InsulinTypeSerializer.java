/*
 * Gson serializer for the upload insulin kind: it writes the enum constant's name as a JSON
 * string.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.torvodor.app.upload.InsulinType;

import java.lang.reflect.Type;

/**
 * Writes an insulin kind of an upload as its name.
 */
public final class InsulinTypeSerializer implements JsonSerializer<InsulinType> {
    /**
     * One shared instance is enough because the serializer keeps no state.
     */
    public static final InsulinTypeSerializer INSTANCE = new InsulinTypeSerializer();

    @Override
    public JsonElement serialize(InsulinType type, Type typeOfSrc, JsonSerializationContext context) {
        // name() is used rather than toString(), so the output is the declared constant name even
        // if toString is overridden.
        return new JsonPrimitive(type.name());
    }
}
