package unnamed;

import android.os.SystemClock;

import com.pelbera.digitalhealth.novopen.sdk.Dose;
import com.pelbera.digitalhealth.novopen.sdk.NovoPen;
import com.pelbera.digitalhealth.novopen.sdk.SdkError;
import com.pelbera.digitalhealth.novopen.sdk.nfc.ApduException;
import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;
import com.pelbera.digitalhealth.novopen.sdk.nfc.DoseEntry;
import com.pelbera.digitalhealth.novopen.sdk.nfc.DoseLogNfc;
import com.pelbera.digitalhealth.novopen.sdk.nfc.NovoPenConfigurationImpl;
import com.pelbera.digitalhealth.novopen.sdk.nfc.NovoPenNfc;
import com.pelbera.digitalhealth.novopen.sdk.nfc.file.ConfirmedEventReport;
import com.pelbera.digitalhealth.novopen.sdk.nfc.file.MDSAttributeResponse;
import com.pelbera.digitalhealth.novopen.sdk.nfc.file.NDEFFile;
import com.pelbera.digitalhealth.novopen.sdk.nfc.file.SegmentInfoResponse;
import com.pelbera.digitalhealth.novopen.sdk.nfc.file.SegmentResponse;
import com.pelbera.digitalhealth.novopen.sdk.nfc.file.TriggerSegmentDataResponse;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.ApduType;
import com.pelbera.digitalhealth.novopen.sdk.nfc.response.AgentAssociationRequest;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;

public class NovoPenDoseLogReader {
    public static final List<String> SUPPORTED_FIRMWARE_VERSIONS =
            Collections.unmodifiableList(Arrays.asList("01.08.00", "01.08.01"));
    public final IsoDepTransport tagConnection;
    public NovoPenNfc penNfc;
    public final TimeSource timeSource;
    public long lastAssociatedAt = 0;

    public NovoPenDoseLogReader(IsoDepTransport connection) {
        this.tagConnection = connection;
        penNfc = null;
        this.timeSource = ElapsedRealtimeClock.INSTANCE;
    }

    /**
     * Performs necessary stages to associate with the connected Pen.
     *
     * @param clockSnapshot to determine when the pen clock was set
     * @return {@link NovoPenNfc} which is the model of your Pen once associated as well as the
     * configuration information.
     * @throws ApduException in the case there are any issues with the exchange of information with the
     *                       connected NFC device
     */
    public NovoPenNfc associate(ClockSnapshot clockSnapshot) throws ApduException, IOException {
        // Select the application by its AID
        ReadCommandBuilder appSelect = ReadCommandBuilder.select("APP_SELECT", ApduResponse::new);
        appSelect.offset = ByteArray.ofInts(4, 0);
        String[] aidHex = "d2 76 00 00 85 01 01".split(" ");
        byte[] aid = new byte[aidHex.length];
        // Each space-separated pair is parsed as base 16; the byte cast keeps the low 8 bits, so
        // pairs above 7f become negative bytes.
        for (int i = 0; i < aidHex.length; i++) {
            aid[i] = (byte) Integer.parseInt(aidHex[i], 16);
        }
        appSelect.data = new ByteArray(false, aid);
        appSelect.length = 0;
        appSelect.build().execute(tagConnection.isoDep);
        ApduCommand.selectCapabilityContainer.execute(tagConnection.isoDep);
        final ApduResponse capabilityInfoResponse =
                ApduCommand.readCapabilities.execute(tagConnection.isoDep);
        final AgentAssociationRequest agentAssociationRequest =
                (AgentAssociationRequest) new AssociationStep(capabilityInfoResponse).readFile(tagConnection);
        ByteArray systemId = agentAssociationRequest.getSystemId();
        // Later slices read up to offset 5 and getLong needs eight bytes, so anything but a length
        // of 8 is rejected here.
        if (systemId == null || systemId.length() != 8)
            throw new IllegalArgumentException("systemIdByteArray must have length 8");
        int manufacturer = systemId.subArray(0, 3).toInt();
        int modelNumber = systemId.subArray(3, 5).toInt() >> 6;
        int pramSequenceNumber = systemId.dropFirst(4).toInt();
        byte[] systemName = new byte[6];
        for (int count = 0; count < 6; ++count) {
            // Splits the value into six 5-bit groups, lowest group last: count 0 takes bits 0-4
            // into index 5, count 5 takes bits 25-29 into index 0. Each element is 0 to 31.
            systemName[5 - count] = (byte) (pramSequenceNumber >> (count * 5) & 0x1f);
        }
        String systemNameStr = ByteArray.of(systemName).toBase32String();
        // getLong reads eight bytes, most significant first; fewer than eight throws
        // BufferUnderflowException.
        long novoPenId = ByteBuffer.wrap(systemId.toBytes()).order(ByteOrder.BIG_ENDIAN).getLong();
        ArrayList<Dose> doseEntries = new ArrayList<>();
        DoseLogNfc doseLog = new DoseLogNfc(doseEntries, null);
        penNfc = new NovoPenNfc(novoPenId, systemId, manufacturer, modelNumber, systemNameStr,
                null, null, doseLog, null);
        // Checked before the event report and attribute exchanges, so those never run against a
        // rejected systemId.
        if (!penNfc.isNfcPen()) {
            throw new SdkError("SystemId not a valid novopen systemId", SdkError.Code.NOT_A_NOVO_PEN);
        }
        /* Do the scheduled association workflow;  get config information (firmware, pen timestamp, etc)*/
        ConfirmedEventReport confirmedEventReport =
                (ConfirmedEventReport) new ConfirmedEventReportStep(agentAssociationRequest).readFile(tagConnection);
        ResponseConfirmedStep.INSTANCE.readFile(tagConnection);
        MDSAttributeResponse mdsAttributeResponse =
                (MDSAttributeResponse) new MdsAttributesStep().readFile(tagConnection);

        this.lastAssociatedAt = SystemClock.elapsedRealtime();
        NovoPenConfigurationImpl config = new NovoPenConfigurationImpl(confirmedEventReport, mdsAttributeResponse);

        if (!SUPPORTED_FIRMWARE_VERSIONS.contains(config.getSystemName())) {
            String error = String.format("Firmware version %s is not supported", config.getSystemName());
            throw new SdkError(error, SdkError.Code.UNSUPPORTED_FIRMWARE_VERSION);
        } else {
            // Projects the snapshot's wall time forward by elapsed realtime, then subtracts
            // config.getNumericCode() taken as seconds. Wall 10,000,000 ms, 2,000 ms elapsed, a code of 600 gives
            // 10,002,000 - 600,000 = 9,402,000 ms.
            long elapsedSinceSnapshot = SystemClock.elapsedRealtime() - clockSnapshot.elapsedRealtimeMillis;
            long estimatedNow = clockSnapshot.wallClockMillis + elapsedSinceSnapshot;
            Date penInternalClockStart = new Date(estimatedNow - config.getNumericCode() * 1000L);
            this.penNfc = this.penNfc.withConfigAndClockStart(config, penInternalClockStart);
            return this.penNfc;
        }
    }

    public void disconnect() throws IOException {
        if (tagConnection.isoDep.isConnected()) {
            tagConnection.isoDep.close();
        }
    }

    public void connect() throws IOException {
        if (!tagConnection.isoDep.isConnected()) {
            tagConnection.isoDep.connect();
        }
    }

    /**
     * Performs necessary associate (if not already done) and dose log reading stages.
     *
     * @param pen           {@link NovoPen} if exists then its doses are used as the reference for the
     *                      from which dose to pull the complete dose log schedule. null can be passed to pull full
     *                      dose logs.
     * @param clockSnapshot to determine when the pen clock was set
     * @return {@link NovoPenNfc} which is the model of your Pen once read (with config, dose logs)
     * @throws ApduException in the case there are any issues with the exchange of information with the
     *                       connected NFC device
     */
    public NovoPenNfc readDoseLog(NovoPen pen, ClockSnapshot clockSnapshot) throws ApduException, IOException {

        TriggerSegmentDataResponse triggerDataSegmentResponse = null;
        long now = SystemClock.elapsedRealtime();

        // elapsedRealtime is in milliseconds, so this re-associates once 300 ms have passed.
        // Association replaces penNfc with one holding an empty dose log.
        if (penNfc == null || (now - lastAssociatedAt) >= 300L) {
            associate(clockSnapshot);
        }

        /*
         * Pull the complete dose log by default if novoPenRef not specified
         * Else find the novoPenRef using dose entries
         */
        List novoPenRefs =
                (List) Optional.ofNullable(pen).map(DoseLogExtractor.INSTANCE).orElse(new ArrayList<>());
        final SegmentInfoResponse segmentInfoResponse =
                (SegmentInfoResponse) SegmentInfoStep.INSTANCE.readFile(tagConnection);
        final Date internalClockStart = penNfc.getLastInternalClockStart();
        int noOfSegmentUsage = segmentInfoResponse.getSegmentUsageCount();

        // Wall time is estimated from the snapshot plus elapsed realtime rather than read from the
        // device clock.
        long elapsedRealtimeSinceSnapshot = SystemClock.elapsedRealtime() - clockSnapshot.elapsedRealtimeMillis;

        Date referenceDate = new Date(clockSnapshot.wallClockMillis + elapsedRealtimeSinceSnapshot);

        DoseSchedule doseSchedule = new DoseSchedule(internalClockStart, noOfSegmentUsage, novoPenRefs, referenceDate);

        SegmentResponse segmentResult = null;
        triggerDataSegmentResponse =
                (TriggerSegmentDataResponse) new TriggerSegmentDataStep(segmentInfoResponse).readFile(tagConnection);

        if (triggerDataSegmentResponse.getStatus() != TriggerSegmentDataResponse.Status.SUCCESS) {
            throw new SdkError(
                    "Invalid status from trig segment data response. Status: " + triggerDataSegmentResponse.getStatus(),
                    SdkError.Code.DOSE_LOG_NOT_AVAILABLE);
        }
        while (true) {
            // The break at the end of the entry loop only leaves the for loop; this check ends the
            // segment loop.
            if (doseSchedule.scheduled) break;
            segmentResult = (SegmentResponse) new NextSegmentMessage(segmentResult).readFile(tagConnection);
            final ByteArray segmentData = segmentResult.getSegmentData();
            if (doseSchedule.scheduled) break;
            // Each dose entry in a segment takes 12 bytes
            for (int i = 0; i < (segmentData.length() / 12); i++) {
                final Date startTime = doseSchedule.startDate;
                final ByteArray doseEntryByteArr =
                        segmentData.subArray(i * 12, (i * 12) + 12);
                final Date endTime = doseSchedule.endDate;

                final int offsetSeconds = doseEntryByteArr.getIntAt(0);
                final ByteArray insulinUnitByteArr = doseEntryByteArr.subArray(4, 8);
                // A field equal to DoseEntry.MAX_SENTINEL becomes NaN; other values are divided by 10, so 75
                // becomes 7.5.
                final float insulinUnits =
                        (DoseEntry.MAX_SENTINEL.equals(insulinUnitByteArr))
                                ? Float.NaN
                                : (insulinUnitByteArr.dropFirst(2).toInt() / 10.0f);
                final int bitfield = doseEntryByteArr.getShortAt(8);
                final int sequenceCount = doseEntryByteArr.getShortAt(10);


                // Multiplying by 1000L widens to long, so large offsets do not overflow int.
                Date doseTime = new Date(startTime.getTime() + offsetSeconds * 1000L);
                DoseEntry doseEntry =
                        new DoseEntry(
                                offsetSeconds, insulinUnits, sequenceCount, bitfield, doseTime, endTime);
                // With doseCount 1, the first entry that is a dose log error becomes lastDose and ends
                // the scan.
                if (doseSchedule.doseCount == 1 && doseEntry.isDoseLogError()) {
                    // Add it in last dose and mark its scheduled
                    doseSchedule.lastDose = doseEntry;
                    doseSchedule.scheduled = true;
                    break;
                } else if (!doseSchedule.currentDoses.isEmpty()
                        && doseSchedule.missedDoses.size() < doseSchedule.currentDoses.size()
                        && doseEntry.isSameDose(
                        doseSchedule.currentDoses.get(doseSchedule.missedDoses.size()))) {
                    doseSchedule.missedDoses.add(doseEntry);
                    doseSchedule.scheduled =
                            doseSchedule.missedDoses.size() == doseSchedule.displayCount
                                    || doseEntry.hasRecoverableError();
                } else {
                    // A non-matching entry commits the pending matches as taken and restarts
                    // matching from the first current dose.
                    doseSchedule.takenDoses.addAll(doseSchedule.missedDoses);
                    doseSchedule.missedDoses.clear();
                    // update time for the current dose entry if it has a recoverable error
                    if (doseEntry.hasRecoverableError()) {
                        // With nothing taken yet the entry gets the device's current time;
                        // otherwise one second before the last taken entry's dose time.
                        if (doseSchedule.takenDoses.isEmpty()) {
                            doseEntry.setDoseTime(new Date());
                        } else {
                            long timeForRecoveredError =
                                    doseSchedule
                                            .takenDoses
                                            .get(doseSchedule.takenDoses.size() - 1)
                                            .getDoseTime()
                                            .getTime()
                                            - 1000L;
                            doseEntry.setDoseTime(new Date(timeForRecoveredError));
                        }
                        doseSchedule.takenDoses.add(doseEntry);
                        doseSchedule.scheduled = true;
                    } else {
                        doseSchedule.takenDoses.add(doseEntry);
                        // Scanning stops once the taken count reaches doseCount.
                        doseSchedule.scheduled = doseSchedule.takenDoses.size() == doseSchedule.doseCount;
                    }
                }
                if (doseSchedule.scheduled) break;
            }
        }

        // The abort is sent only when at least one segment was read.
        if (segmentResult != null) {
            ByteArray abortData = new NdefSegmentBuilder(segmentResult, 128, 8)
                    .build();
            NDEFFile abort = new NDEFFile(ApduType.PresentationAPDU,
                    tagConnection.fileId(), abortData);

            ReadCommandBuilder apduCommand = ReadCommandBuilder.update("abort", ApduResponse::new);
            apduCommand.setFile(abort);
            /*
             * Do not check ApduResponse
             */
            apduCommand.build().execute(tagConnection.isoDep);

        }

        DoseLogNfc costumeDoseLog;
        // When scanning never completed, both the dose log and lastDose are set to null.
        if (!doseSchedule.scheduled) {
            costumeDoseLog = null;
        } else {
            // Taken entries come first, followed by currentDoses.
            ArrayList doses = new ArrayList<>(doseSchedule.takenDoses);
            doses.addAll(doseSchedule.currentDoses);
            costumeDoseLog = new DoseLogNfc(doses, new Date());
        }

        penNfc =
                penNfc.withDoseLog(costumeDoseLog)
                        .withDoseLogErrorDose(!doseSchedule.scheduled ? null : doseSchedule.lastDose);

        return penNfc;
    }
}
