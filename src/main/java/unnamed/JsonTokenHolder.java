/*
 * Pairs a value with its Jackson token; the constructor sets previous to null, leaving type, name,
 * index and hasValue at defaults.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonToken;

public class JsonTokenHolder {
   public Class<?> rawType;
   public String fieldName;
   public Object previous;
   public Object value;
   public boolean hasValue;
   public int index;
   public JsonToken token;

   public JsonTokenHolder(Object tokenDataObj, JsonToken token) {
      this.value = tokenDataObj;
      this.previous = null;
      this.token = token;
   }
}
