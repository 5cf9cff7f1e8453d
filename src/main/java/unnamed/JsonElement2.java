/*
 * Base type for a JSON tree node. The default getAsString throws, and asJsonObject and
 * asJsonPrimitive return this cast down or throw IllegalStateException naming the element.
 * toString serializes the node as text through Gson's JSON_ELEMENT adapter with a lenient writer.
 */
package unnamed;

import com.google.gson.internal.bind.TypeAdapters;

import java.io.IOException;
import java.io.StringWriter;

public abstract class JsonElement2 {
    public String getAsString() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    public JsonObject2 asJsonObject() {
        if (this instanceof JsonObject2) {
            return (JsonObject2) this;
        }
        throw new IllegalStateException("Not a JSON Object: " + this);
    }

    public PrimitiveValue asJsonPrimitive() {
        if (this instanceof PrimitiveValue) {
            return (PrimitiveValue) this;
        }
        throw new IllegalStateException("Not a JSON Primitive: " + this);
    }

    @Override
    public String toString() {
        try {
            StringWriter writer = new StringWriter();
            JsonWriter2 jsonWriter = new JsonWriter2(writer);
            jsonWriter.lenient = true;
            TypeAdapters.JSON_ELEMENT.write(jsonWriter, this);
            return writer.toString();
        } catch (IOException e) {
            // Writing to a StringWriter never throws IOException, so reaching this branch is
            // treated as impossible.
            throw new AssertionError(e);
        }
    }
}
