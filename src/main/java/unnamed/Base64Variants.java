package unnamed;

import com.fasterxml.jackson.core.Base64Variant;

/**
 * Commonly used static {@link Base64Variant} definitions.
 */
public final class Base64Variants
{
    /**
     * 64 characters, where a character's index is the 6-bit value it encodes.
     */
    final static String STD_BASE64_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    /**
     * Standard non-URL-safe variant with '=' padding and a maximum
     * line length of 76.
     */
    public final static Base64Variant MIME = new Base64Variant("MIME", STD_BASE64_ALPHABET, true, '=', 76);

    /**
     * Variant that is same as {@link #MIME} except that maximum line length
     * is unlimited (i.e. linefeeds are never inserted by default).
     */
    public final static Base64Variant MIME_NO_LINEFEEDS = new Base64Variant(MIME, "MIME-NO-LINEFEEDS", true, '=', Integer.MAX_VALUE);

    /**
     * Variant similar to "MIME", except that:
     *<ul>
     * <li>padding marker is ('=')
     * </li>
     *<li>maximum line length is 64 (instead of default 76)
     *</li>
     *</ul>
     */
    public final static Base64Variant PEM = new Base64Variant(MIME, "PEM", true, '=', 64);

    /**
     * Variant that is similar to {@link #MIME}, but one in which alphabet
     * is URL safe, and which uses no padding.
     */
    public final static Base64Variant MODIFIED_FOR_URL;

    static {
        // URL-safe alphabet: '+' and '/' are replaced with '-' and '_'
        StringBuilder sb = new StringBuilder(STD_BASE64_ALPHABET);
        // Each of '+' and '/' occurs once, at indexes 62 and 63, so the alphabet ends "-_" after
        // these two replacements.
        sb.setCharAt(sb.indexOf("+"), '-');
        sb.setCharAt(sb.indexOf("/"), '_');
        // and finally, again, we will not use padding nor linefeeds:
        MODIFIED_FOR_URL = new Base64Variant("MODIFIED-FOR-URL", sb.toString(), false, (char) 0, Integer.MAX_VALUE);
    }

}
