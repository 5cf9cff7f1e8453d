/*
 * Gson serializer that writes a Joda DateTime as a JSON string primitive holding its toString()
 * text, which Joda gives in ISO-8601 form; INSTANCE holds one shared serializer.
 */
package unnamed;

import com.google.gson.JsonSerializationContext;

import com.google.gson.JsonSerializer;

import com.google.gson.JsonPrimitive;

import com.google.gson.JsonElement;

import com.google.gson.Gson;
import com.torvodor.app.upload.UniversalUpload;

import java.lang.reflect.Type;

import org.joda.time.DateTime;
import org.joda.time.base.AbstractDateTime;

public final class DateTimeSerializer implements JsonSerializer {
  @Override
  public final JsonElement serialize(Object obj, Type type, JsonSerializationContext context) {
    // The cast assumes a DateTime is passed; any other object throws ClassCastException.
    AbstractDateTime dateTime = (DateTime) obj;
    Gson gson = UniversalUpload.gson;
    return new JsonPrimitive(dateTime.toString());
  }
  public static final DateTimeSerializer INSTANCE = new DateTimeSerializer();
}
