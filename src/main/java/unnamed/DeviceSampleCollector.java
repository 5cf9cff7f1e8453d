/*
 * Collects per-id sample state for one sensor and turns it into a DeviceSampleProto. update folds
 * each SampleUpdate into four shared stores: BitSets of flagged and enabled ids, a map of the
 * latest timestamp per id, and a map of timestamp lists per id, all timestamps in whole seconds.
 * toProto reads those stores and builds nested messages from them: bit sets as long lists, one
 * RecordTimestamp per latest-timestamp entry and one SensorTimestamps per list, all inside a
 * summary. A collector from the two-argument constructor starts active; one built from an existing
 * summary and maps starts inactive.
 */
package unnamed;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class DeviceSampleCollector {
    /**
     * Source of the experiment flags that update reads.
     */
    public final Recorder2 owner;
    /**
     * Key for the reset-flag lookups in update; toProto writes its int argument as the sensor id,
     * not this string.
     */
    public String sensorId;
    /**
     * Written into the message by toProto; true after the two-argument constructor, false after
     * the seven-argument one.
     */
    public boolean active;
    public BitSet flagBits;
    public BitSet enabledBits;
    /**
     * Latest timestamp per id in whole seconds; update only ever raises a stored value, never
     * lowers it.
     */
    public Map<Integer, Long> timestamps;
    /**
     * Every recorded timestamp per id in whole seconds; toProto sorts these lists in place.
     */
    public Map<Integer, List<Long>> timestampLists;
    /**
     * Stays null with the two-argument constructor, and then toProto sets no optional summary.
     */
    public DeviceSummary summary;

    public DeviceSampleCollector(Recorder2 recorder2, String str) {
        this.owner = recorder2;
        this.sensorId = str;
        this.active = true;
        this.flagBits = new BitSet();
        this.enabledBits = new BitSet();
        this.timestamps = new HashArrayMap<>();
        this.timestampLists = new HashArrayMap<>();
    }

    /**
     * The given bit sets and timestamp map are stored by reference, not copied, so later updates
     * change the caller's objects; each entry of map2 becomes a one-element list, e.g. {3: 42}
     * gives timestampLists {3: [42]}.
     */
    public DeviceSampleCollector(Recorder2 recorder2, String str, DeviceSummary deviceSummary, BitSet bitSet, BitSet bitSet2, Map<Integer, Long> map, Map<Integer, Long> map2) {
        this.owner = recorder2;
        this.sensorId = str;
        this.flagBits = bitSet;
        this.enabledBits = bitSet2;
        this.timestamps = map;
        this.summary = deviceSummary;
        this.timestampLists = new HashArrayMap<>();
        for (Integer num : map2.keySet()) {
            ArrayList<Long> arrayList = new ArrayList<>();
            arrayList.add(map2.get(num));
            this.timestampLists.put(num, arrayList);
        }
        this.active = false;
    }

    /**
     * Only the non-null fields of the update are applied, each keyed by the update's id.
     */
    public final void update(SampleUpdate sampleUpdate) {
        int id = sampleUpdate.getId();
        // Sets or clears the bit, so a later update with false turns an id back off.
        if (sampleUpdate.enabled != null) {
            this.enabledBits.set(id, sampleUpdate.enabled.booleanValue());
        }
        if (sampleUpdate.flagged != null) {
            this.flagBits.set(id, sampleUpdate.flagged.booleanValue());
        }
        if (sampleUpdate.lastTimestampMillis != null) {
            Map<Integer, Long> map = this.timestamps;
            Integer valueOf = Integer.valueOf(id);
            Long l = map.get(valueOf);
            // Milliseconds become whole seconds by integer division, so 5999 ms is stored as 5;
            // the stored value is replaced only when strictly greater, so an older or equal time
            // is ignored.
            long longValue = sampleUpdate.lastTimestampMillis.longValue() / 1000;
            if (l == null || longValue > l.longValue()) {
                this.timestamps.put(valueOf, Long.valueOf(longValue));
            }
        }
        if (sampleUpdate.timestampMillis != null) {
            Map<Integer, List<Long>> map2 = this.timestampLists;
            Integer valueOf2 = Integer.valueOf(id);
            List<Long> list = map2.get(valueOf2);
            // The list for an id is created on first use and kept in the map, so later updates
            // append to it.
            if (list == null) {
                list = new ArrayList<>();
                this.timestampLists.put(valueOf2, list);
            }
            // shouldResetList clears only this id's list, before the new value is added.
            if (sampleUpdate.shouldResetList()) {
                list.clear();
            }
            VersionProvider.ensureInitialized();
            ExperimentFlags experimentFlags = this.owner.context.flags;
            String str = this.sensorId;
            ConfigFlag<Boolean> resetFlag = Constants.RESET_FLAG;
            // With the reset flag on for this sensor, shouldResetAll also clears the list, but
            // still only this id's list.
            if (experimentFlags.isEnabled(str, resetFlag) && sampleUpdate.shouldResetAll()) {
                list.clear();
            }
            VersionProvider.ensureInitialized();
            // With the flag on, the list behaves as a set: 4000 ms and 4900 ms both become 4, and
            // only one 4 is kept. With it off, the value is appended even if already present.
            if (this.owner.context.flags.isEnabled(this.sensorId, resetFlag)) {
                Long valueOf3 = Long.valueOf(sampleUpdate.timestampMillis.longValue() / 1000);
                if (!list.contains(valueOf3)) {
                    list.add(valueOf3);
                    return;
                }
                return;
            }
            list.add(Long.valueOf(sampleUpdate.timestampMillis.longValue() / 1000));
        }
    }

    /**
     * The message's sensor id is the int argument. The summary stored in the field, if any, goes
     * in as the optional summary. The summary passed to setSummary is built fresh from the current
     * bit sets and timestamps on every call.
     */
    public final DeviceSampleProto toProto(int i) {
        // A builder that was already built is copied before it is changed.
        MessageBuilder builder = DeviceSampleProto.newBuilder();
        if (builder.isBuilt) {
            builder.copyOnWrite();
            builder.isBuilt = false;
        }
        DeviceSampleProto.setSensorId((DeviceSampleProto) builder.instance, i);
        boolean active = this.active;
        if (builder.isBuilt) {
            builder.copyOnWrite();
            builder.isBuilt = false;
        }
        DeviceSampleProto.setActive((DeviceSampleProto) builder.instance, active);
        DeviceSummary deviceSummary = this.summary;
        if (deviceSummary != null) {
            if (builder.isBuilt) {
                builder.copyOnWrite();
                builder.isBuilt = false;
            }
            DeviceSampleProto.setOptionalSummary((DeviceSampleProto) builder.instance, deviceSummary);
        }
        MessageBuilder summaryBuilder = DeviceSummary.newBuilder();
        // The flag and enabled bit sets go in as long lists produced by BitSetUtil.toLongList.
        List<Long> longList = BitSetUtil.toLongList(this.flagBits);
        if (summaryBuilder.isBuilt) {
            summaryBuilder.copyOnWrite();
            summaryBuilder.isBuilt = false;
        }
        DeviceSummary.setFlagBits((DeviceSummary) summaryBuilder.instance, longList);
        List<Long> longList2 = BitSetUtil.toLongList(this.enabledBits);
        if (summaryBuilder.isBuilt) {
            summaryBuilder.copyOnWrite();
            summaryBuilder.isBuilt = false;
        }
        DeviceSummary.setEnabledBits((DeviceSummary) summaryBuilder.instance, longList2);
        // Null only when the timestamps map is null, and then the timestamps field is left unset.
        List<RecordTimestamp> timestampList = getTimestampList();
        if (timestampList != null) {
            if (summaryBuilder.isBuilt) {
                summaryBuilder.copyOnWrite();
                summaryBuilder.isBuilt = false;
            }
            DeviceSummary.setTimestamps((DeviceSummary) summaryBuilder.instance, timestampList);
        }
        Map<Integer, List<Long>> timestampLists = getTimestampLists();
        List<SensorTimestamps> list;
        // A null map gives an empty list, so setTimestampLists is called in every case.
        if (timestampLists == null) {
            list = Collections.emptyList();
        } else {
            ArrayList<SensorTimestamps> arrayList = new ArrayList<>(timestampLists.size());
            for (Integer num : timestampLists.keySet()) {
                MessageBuilder sensorBuilder = SensorTimestamps.newBuilder();
                int intValue = num.intValue();
                if (sensorBuilder.isBuilt) {
                    sensorBuilder.copyOnWrite();
                    sensorBuilder.isBuilt = false;
                }
                SensorTimestamps.setSensorId((SensorTimestamps) sensorBuilder.instance, intValue);
                List<Long> list2 = timestampLists.get(num);
                if (list2 != null) {
                    // This sorts the collector's own list in place, so the stored order also
                    // changes for later updates.
                    Collections.sort(list2);
                    if (sensorBuilder.isBuilt) {
                        sensorBuilder.copyOnWrite();
                        sensorBuilder.isBuilt = false;
                    }
                    SensorTimestamps.setTimestamps((SensorTimestamps) sensorBuilder.instance, list2);
                }
                // An id whose list is null still gets an entry that carries only its sensor id.
                arrayList.add((SensorTimestamps) sensorBuilder.build());
            }
            list = arrayList;
        }
        if (summaryBuilder.isBuilt) {
            summaryBuilder.copyOnWrite();
            summaryBuilder.isBuilt = false;
        }
        DeviceSummary.setTimestampLists((DeviceSummary) summaryBuilder.instance, list);
        if (builder.isBuilt) {
            builder.copyOnWrite();
            builder.isBuilt = false;
        }
        DeviceSampleProto.setSummary((DeviceSampleProto) builder.instance, (DeviceSummary) summaryBuilder.build());
        return (DeviceSampleProto) builder.build();
    }

    /**
     * Turns the latest-timestamp map into RecordTimestamp messages, with the id as level, in the
     * map's iteration order; entries with null values are skipped, so {1: 7, 2: null} yields one
     * record (level 1, timestamp 7).
     */
    private List<RecordTimestamp> getTimestampList() {
        Map<Integer, Long> map = this.timestamps;
        if (map == null) {
            return null;
        }
        ArrayList<RecordTimestamp> arrayList = new ArrayList<>(map.size());
        for (Integer key : this.timestamps.keySet()) {
            int intValue = key.intValue();
            Long l = this.timestamps.get(Integer.valueOf(intValue));
            if (l != null) {
                MessageBuilder builder = RecordTimestamp.newBuilder();
                if (builder.isBuilt) {
                    builder.copyOnWrite();
                    builder.isBuilt = false;
                }
                RecordTimestamp.setLevel((RecordTimestamp) builder.instance, intValue);
                long longValue = l.longValue();
                if (builder.isBuilt) {
                    builder.copyOnWrite();
                    builder.isBuilt = false;
                }
                RecordTimestamp.setTimestamp((RecordTimestamp) builder.instance, longValue);
                arrayList.add((RecordTimestamp) builder.build());
            }
        }
        return arrayList;
    }

    /**
     * Returns the live map itself, not a copy; null only if the public field was set to null.
     */
    private Map<Integer, List<Long>> getTimestampLists() {
        if (this.timestampLists == null) {
            return null;
        }
        return this.timestampLists;
    }
}
