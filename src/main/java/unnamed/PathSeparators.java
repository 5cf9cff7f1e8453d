package unnamed;

import java.io.File;

/**
 * The file name separator of this system and the one of the other family (Unix or Windows).
 */
public final class PathSeparators {
    public static final char SYSTEM_SEPARATOR = File.separatorChar;
    public static final char OTHER_SEPARATOR = SYSTEM_SEPARATOR == '\\' ? '/' : '\\';

    private PathSeparators() {
    }
}
