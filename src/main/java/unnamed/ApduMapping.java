/*
 * Maps status-word integers to values through a map and returns the fallback for codes the map
 * lacks. DEFAULT indexes each ApduStatus by its code, with UNKNOWN as the fallback.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks up what a status word means; unknown words give the fallback.
 */
public final class ApduMapping<T> {
    public static final ApduMapping<ApduStatus> DEFAULT = defaultMapping();

    private final Map<Integer, T> byCode;
    private final T fallback;

    public ApduMapping(Map<Integer, T> byCode, T fallback) {
        this.byCode = byCode;
        this.fallback = fallback;
    }

    public T get(int statusWord) {
        T value = byCode.get(statusWord);
        // A key mapped to null also yields the fallback. With DEFAULT, get(0x9000) gives SUCCESS,
        // while get(0x6A83), which no constant carries, gives UNKNOWN.
        return value != null ? value : fallback;
    }

    private static ApduMapping<ApduStatus> defaultMapping() {
        Map<Integer, ApduStatus> byCode = new HashMap<>();
        for (ApduStatus status : ApduStatus.values()) {
            byCode.put(status.code, status);
        }
        return new ApduMapping<>(byCode, ApduStatus.UNKNOWN);
    }
}
