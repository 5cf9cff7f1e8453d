/*
 * Holds a type label and a cleared time in epoch milliseconds, and prints them as two text lines.
 */
package unnamed;

import java.util.Date;

public class ClearedTimeInfo {
    public long clearedTime;
    public String type;

    public ClearedTimeInfo(String type, long clearedTime) {
        this.type = type;
        this.clearedTime = clearedTime;
    }

    private String initTimeStamp(long clearedTime) {
        // A zero time counts as not set and prints N/A. Any other value prints through
        // Date.toString.
        return clearedTime != 0 ? new Date(clearedTime).toString() : "N/A";
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("type= '");
        sb.append(type != null ? type : "N/A").append('\'');
        sb.append("\nCleared Time= ").append(initTimeStamp(clearedTime));
        return sb.toString();
    }
}
