/*
 * Reads one JSON object of text properties into a DocumentData, matching each key by its position
 * in NAMES to one switch case. Keys that never appear keep their defaults in the constructor call.
 * Justification is range-checked before its table lookup. parse keeps no state between calls, so
 * the single INSTANCE can be reused.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonEncodingException;
import com.airbnb.lottie.parser.moshi.JsonReader;

public class DocumentDataParser implements ValueParser {
    public static final DocumentDataParser INSTANCE = new DocumentDataParser();
    /**
     * Order matters: position 0 ("t") is the text and position 10 ("of") is stroke-over-fill, and
     * every position in between matches the case number of the same value below.
     */
    public static final JsonReader.Options NAMES = JsonReader.Options.of("t", "f", "s", "j", "tr", "lh", "ls", "fc", "sc", "sw", "of");

    @Override
    public Object parse(JsonReader jsonReader, float scale) throws JsonEncodingException {
        jsonReader.b();
        // Justification is kept as an unboxed enum value; 3 is used when the input is out of range
        int j = 3;
        String text = null;
        String fontName = null;
        float fontSize = 0.0f;
        int tracking = 0;
        float lineHeight = 0.0f;
        float baselineShift = 0.0f;
        int fillColor = 0;
        int strokeColor = 0;
        float strokeWidth = 0.0f;
        // Stroke-over-fill defaults to true when "of" is absent; every other numeric field
        // defaults to 0 and both strings to null.
        boolean strokeOverFill = true;
        while (jsonReader.i()) {
            switch (jsonReader.x(NAMES)) {
                case 0:
                    text = jsonReader.r();
                    break;
                case 1:
                    fontName = jsonReader.r();
                    break;
                case 2:
                    fontSize = (float) jsonReader.m();
                    break;
                case 3:
                    int justificationInt = jsonReader.n();
                    // Only 0, 1 and 2 index justificationValues(). For example, 1 yields
                    // justificationValues()[1], while -1 or 5 leave j at 3.
                    if (justificationInt > 2 || justificationInt < 0) {
                        j = 3;
                        break;
                    } else {
                        j = UnboxedEnums.justificationValues()[justificationInt];
                        break;
                    }
                case 4:
                    tracking = jsonReader.n();
                    break;
                case 5:
                    lineHeight = (float) jsonReader.m();
                    break;
                case 6:
                    baselineShift = (float) jsonReader.m();
                    break;
                case 7:
                    fillColor = ColorParsing.readColor(jsonReader);
                    break;
                case 8:
                    strokeColor = ColorParsing.readColor(jsonReader);
                    break;
                case 9:
                    strokeWidth = (float) jsonReader.m();
                    break;
                case 10:
                    strokeOverFill = jsonReader.l();
                    break;
                // Any key not listed in NAMES reaches this branch.
                default:
                    jsonReader.y();
                    jsonReader.z();
                    break;
            }
        }
        jsonReader.g();
        return new DocumentData(text, fontName, fontSize, j, tracking, lineHeight, baselineShift, fillColor, strokeColor, strokeWidth, strokeOverFill);
    }
}
