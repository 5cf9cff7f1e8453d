/*
 * Holds one shared JsonReader.a built once from the names nm, mm and hd.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

public class MaskParser {

  public static final JsonReader.a NAMES = JsonReader.a.a("nm", "mm", "hd");

}
