package unnamed;

import com.google.gson.Gson;
import com.torvodor.app.upload.UniversalUpload;

import java.lang.reflect.Type;

import org.joda.time.DateTime;
import org.joda.time.base.AbstractDateTime;

public final class DateTimeSerializer implements JsonSerializer2 {
  @Override
  public final JsonElement2 serialize(Object obj, Type type, JsonSerializationContext2 context) {
    AbstractDateTime dateTime = (DateTime) obj;
    Gson gson = UniversalUpload.gson;
    return new PrimitiveValue(dateTime.toString());
  }
  public static final DateTimeSerializer INSTANCE = new DateTimeSerializer();
}
