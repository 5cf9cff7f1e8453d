/*
 * Parses decimal strings to long. Strings of up to nine characters, with an optional leading
 * minus, are handled by hand, and anything else goes to the JDK parsers. The static block
 * precomputes the digits of Long.MIN_VALUE without its sign, and Long.MAX_VALUE as a string.
 */
package unnamed;

public final class LongParser {
    public static final String MAX_VALUE_STRING;
    public static final String MIN_VALUE_DIGITS;

    // Parses short decimal strings by hand; anything unusual falls back to Integer/Long parsing.
    public static long parseLong(String s) {
        if (s.length() <= 9) {
            // An empty string throws from charAt(0) before any fallback is reached.
            char charAt = s.charAt(0);
            boolean negative = charAt == '-';
            int length = s.length();
            int index = 1;
            if (negative) {
                // A lone "-" goes to Integer.parseInt, which throws NumberFormatException.
                if (length == 1 || length > 10) {
                    return Integer.parseInt(s);
                }
                charAt = s.charAt(1);
                index = 2;
            } else if (length > 9) {
                return Integer.parseInt(s);
            }
            if (charAt > '9' || charAt < '0') {
                return Integer.parseInt(s);
            }
            // At most nine digits, that is 999999999, fit in an int, so accumulating cannot
            // overflow; for example "-42" gives 4, then 42, then -42.
            int value = charAt - '0';
            while (index < length) {
                char digit = s.charAt(index++);
                if (digit > '9' || digit < '0') {
                    return Integer.parseInt(s);
                }
                value = (value * 10) + (digit - '0');
            }
            return negative ? -value : value;
        }
        return Long.parseLong(s);
    }

    static {
        String valueOf = String.valueOf(Long.MIN_VALUE);
        MIN_VALUE_DIGITS = valueOf.substring(1);
        MAX_VALUE_STRING = String.valueOf(Long.MAX_VALUE);
    }
}
