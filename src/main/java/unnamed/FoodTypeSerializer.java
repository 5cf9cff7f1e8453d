package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.torvodor.app.types.FoodType;

import java.lang.reflect.Type;
import java.util.Locale;

/**
 * Writes the meal of a food entry of an upload with a capital first letter ("Breakfast"); no meal
 * is "Unknown".
 */
public final class FoodTypeSerializer implements JsonSerializer<FoodType> {
    public static final FoodTypeSerializer INSTANCE = new FoodTypeSerializer();

    @Override
    public JsonElement serialize(FoodType type, Type typeOfSrc, JsonSerializationContext context) {
        if (type == FoodType.NONE) {
            return new JsonPrimitive("Unknown");
        }
        String name = type.name().toLowerCase(Locale.US);
        return new JsonPrimitive(Character.toUpperCase(name.charAt(0)) + name.substring(1));
    }
}
