/*
 * Orders File objects by the first FileNameConfig.prefixLength characters of their names, compared
 * lexicographically. Two names with equal prefixes compare as equal whatever follows the prefix. A
 * single shared instance is exposed because the comparator holds no state.
 */
package unnamed;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Comparator;

public final class
FilePrefixComparator implements Comparator {
    public static final FilePrefixComparator INSTANCE = new FilePrefixComparator();

    @Override
    public final int compare(Object first, Object second) {
        File file1 = (File) first;
        File file2 = (File) second;
        Charset charset = FileNameConfig.charset;
        String str1 = file1.getName();
        int prefixLength = FileNameConfig.prefixLength;
        // Every file name must be at least prefixLength characters long, otherwise substring
        // throws StringIndexOutOfBoundsException.
        String str1prefix = str1.substring(0, prefixLength);
        String str2 = file2.getName();
        String str2prefix = str2.substring(0, prefixLength);
        return str1prefix.compareTo(str2prefix);
    }
}
