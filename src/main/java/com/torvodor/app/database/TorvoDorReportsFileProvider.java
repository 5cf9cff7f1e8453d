/*
 * Extends the androidx FileProvider so that query results report a rewritten display name, while
 * every other column passes through unchanged. The new name keeps only the text before SEPARATOR
 * and then re-attaches the file's extension.
 */
package com.torvodor.app.database;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;

import androidx.core.content.FileProvider;

import unnamed.PathSeparators;
import unnamed.StringConcat;

public class TorvoDorReportsFileProvider extends FileProvider
{
    public static final String SEPARATOR = Character.toString((char) 14);

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        // Wraps the provider's cursor so that only getString is intercepted; the other getters
        // return the underlying values as they are.
        return new CursorWrapper(super.query(uri, projection, selection, selectionArgs, sortOrder)) {
            @Override
            public String getString(final int columnIndex) {
                String value = super.getString(columnIndex);
                // Only the _display_name column is rewritten. For example, report followed by
                // SEPARATOR and 2x.pdf becomes report.pdf, and a name with no dot becomes just
                // report.
                if ("_display_name".equals(this.getColumnName(columnIndex))) {
                    // Shown name is the part before the separator plus the file's extension.
                    String baseName = value.split(TorvoDorReportsFileProvider.SEPARATOR)[0];
                    char systemSeparator = PathSeparators.SYSTEM_SEPARATOR;
                    // Only when PathSeparators.SYSTEM_SEPARATOR is a backslash does a colon after
                    // the last separator make the call throw IllegalArgumentException instead of
                    // returning a name.
                    if (systemSeparator == '\\') {
                        int nameStart = 0;
                        int lastSystemSeparator = value.lastIndexOf(systemSeparator);
                        int lastOtherSeparator = value.lastIndexOf(PathSeparators.OTHER_SEPARATOR);
                        if (lastSystemSeparator == -1) {
                            if (lastOtherSeparator != -1) {
                                nameStart = lastOtherSeparator + 1;
                            }
                        } else {
                            nameStart = (lastOtherSeparator != -1 ? Math.max(lastSystemSeparator, lastOtherSeparator) : lastSystemSeparator) + 1;
                        }
                        if (value.indexOf(':', nameStart) != -1) {
                            throw new IllegalArgumentException("NTFS ADS separator (':') in file name is forbidden.");
                        }
                    }
                    int extensionIndex = value.lastIndexOf('.');
                    // A dot before the last slash or backslash belongs to a directory, so the name
                    // counts as having no extension. In a/b.c/d, the dot at index 3 comes before
                    // the slash at index 5.
                    if (Math.max(value.lastIndexOf('/'), value.lastIndexOf('\\')) > extensionIndex) {
                        extensionIndex = -1;
                    }
                    value = StringConcat.concatStringTriple(baseName, extensionIndex == -1 ? "" : ".", extensionIndex == -1 ? "" : value.substring(extensionIndex + 1));
                }
                return value;
            }
        };
    }
}
