/*
 * Drives NovoPen NFC reads and registrations on top of a shared event bus and pen collection,
 * posting work as actions through the service locator's dispatcher. Construction immediately
 * dispatches a load of the registered pens, and both registerPen and scanTag refuse to run,
 * emitting REGISTERED_NOVO_PENS_NOT_LOADED, until the bus registry reports them loaded. A tag scan
 * connects over IsoDep and associates with the pen, then either publishes the discovery or reads
 * the dose log and saves the pen. Exceptions raised during that exchange are emitted on the bus as
 * SdkErrors rather than thrown.
 */
package unnamed;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;

import com.pelbera.digitalhealth.novopen.sdk.NovoPen;
import com.pelbera.digitalhealth.novopen.sdk.SdkError;
import com.pelbera.digitalhealth.novopen.sdk.SdkModel;
import com.pelbera.digitalhealth.novopen.sdk.nfc.ApduException;
import com.pelbera.digitalhealth.novopen.sdk.nfc.NovoPenNfc;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

public class NovoPenManager implements NovoPenApi {
    public static final int DEFAULT_FLAGS = 0;

    /**
     * Decides whether a pen found on a tag may be processed; a mismatch makes scanTag emit
     * FILTER_DOES_NOT_MATCH and stop.
     */
    public interface NovoPenFilter {
        boolean matches(NovoPen penId);
    }

    public final PenCollection<NovoPen> pens;
    public final PenEventBus state;

    public NovoPenManager() {
        this.state = PenEventBus.INSTANCE;
        this.pens = PenCollection.INSTANCE;
        loadRegisteredPens(SdkModel.Action.REGISTERED_NOVO_PENS_LOADED, null);
    }

    @Override
    public void registerPen() {

        // guard against unloaded pens
        if (! state.registry.loaded) {
            SdkError error = new SdkError(
                    "Registered NovoPens not loaded. Try calling reloadRegisteredNovoPens",
                    SdkError.Code.REGISTERED_NOVO_PENS_NOT_LOADED
            );
            state.emitError(error);
            return;
        }

        NovoPenNfc live = state.registry.activePen;
        // With no active pen in the registry there is nothing to register, and the call returns
        // without emitting anything.
        if (live != null) {

            NovoPen existing = state.registry.findPen(live.getSystemId());
            if (existing != null) {
                SdkError error = new SdkError(
                        "Unregistered device already registered",
                        SdkError.Code.ALREADY_REGISTERED
                );
                state.emitError(error);
            } else {
                // The registration task is handed to the save as its onSuccess callback.
                PenRegistrationTask task = new PenRegistrationTask(this);
                saveNovoPen(live, task);
            }

        }
    }

    /**
     * Subscribes the listener to SDK state updates.
     */
    @Override
    public void addListener(PenListener listener) {
        // The locator instance must be a DefaultSdkEnvironment or the cast throws; its executor is
        // given to the runnable along with the bus and the listener.
        Executor executor = ((DefaultSdkEnvironment) ServiceLocator.instance()).executor;
        PendingRequestRunnable future = new PendingRequestRunnable(state, listener, executor);
        state.enqueue(future);
    }

    /**
     * Cause the list of registered pens to be reloaded.
     */
    @Override
    public void reloadRegisteredNovoPens() {
        loadRegisteredPens(SdkModel.Action.REGISTERED_NOVO_PENS_LOADED, null);
    }


    /**
     * Removes the subscriber from listening to SDK state
     */
    @Override
    public void removeListener(PenListener listener) {
        // Removal depends on Subscription equality: the probe carries only the listener, with its
        // other two fields null.
        state.subscriptions.remove(new PenEventBus.Subscription(listener, null, null));
    }


    @Override
    public void writeToTag(Tag tag, List<Long> ids, long now) {
        // Write mode only accepts pens whose ids are in the given list, while read mode accepts
        // any pen.
        scanTag(tag, true, new PenIdListFilter(ids), now);
    }

    @Override
    public void readFromTag(Tag tag, long now) {
        scanTag(tag, false, penId -> true, now);
    }

    @Override
    public void deleteLocalStorage() {
        SdkEnvironment.Dispatcher d = ((DefaultSdkEnvironment) ServiceLocator.instance()).dispatcher;
        ((DefaultSdkEnvironment.ActionDispatcher) d).dispatch(SdkModel.Action.DELETING_LOCAL_STORAGE, new DeleteLocalAction(this));
    }

    /**
     * successEvent and emittedObject are passed through to LoadPensAction; the constructor and
     * reloadRegisteredNovoPens both pass REGISTERED_NOVO_PENS_LOADED and null.
     */
    public final void loadRegisteredPens(SdkModel.Action successEvent, NovoPen emittedObject) {
        SdkEnvironment.Dispatcher d = ((DefaultSdkEnvironment) ServiceLocator.instance()).dispatcher;
        ((DefaultSdkEnvironment.ActionDispatcher) d).dispatch(SdkModel.Action.LOADING_REGISTERED_NOVO_PENS, new LoadPensAction(this, successEvent, emittedObject));
    }

    public final void logPen(NovoPen pen) {
        String msg =  "NovoPen: " + pen;
    }

    public final void saveNovoPen(NovoPenNfc pen, Runnable onSuccess) {
        SdkEnvironment.Dispatcher d = ((DefaultSdkEnvironment) ServiceLocator.instance()).dispatcher;
        ((DefaultSdkEnvironment.ActionDispatcher) d).dispatch(SdkModel.Action.SAVING_NOVO_PEN, new SaveAction(this, pen, onSuccess));
    }

    public final void scanTag(Tag tag, boolean isWrite, NovoPenFilter filter, long now) {

        // The clock snapshot is built once from the caller's now, and the same snapshot is used
        // for both association and the dose-log read.
        ClockSnapshot clock = new ClockSnapshot(now);

        // guard against unloaded pens
        if (! state.registry.loaded) {
            SdkError error = new SdkError(
                    "Registered NovoPens not loaded. Try calling reloadRegisteredNovoPens",
                    SdkError.Code.REGISTERED_NOVO_PENS_NOT_LOADED
            );
            state.emitError(error);
            return;
        }

        ServiceLocator.checkInitialized();
        ServiceLocator locator = ServiceLocator.INSTANCE;
        // These checks sit outside the try, so a missing config throws NullPointerException to the
        // caller instead of being emitted as an SdkError.
        Objects.requireNonNull((ServiceLocator.Config) locator.config);

        // Bind to ISO-14443-4 tags
        IsoDep isoTag = IsoDep.get(tag);
        // A tag without IsoDep support is ignored: no status update, error or event is produced.
        if (isoTag != null) {
            // A StatusUpdate with 3 is queued before the exchange and the finally block queues one
            // with 2, so each started exchange is closed off however it ends.
            state.enqueue(new StatusUpdate(state, 3));
            ServiceLocator.checkInitialized();
            Objects.requireNonNull((ServiceLocator.Config) locator.config);

            // Create dataReader
            NovoPenDoseLogReader dataReader = new NovoPenDoseLogReader(new IsoDepTransport(isoTag));

            try {
                System.currentTimeMillis();

                // connect
                dataReader.connect();

                // associate
                NovoPenNfc associatedLogReader = dataReader.associate(clock);
                logPen(associatedLogReader);

                // existingPen is null when the pen isn't registered yet, and it is passed as is to
                // readDoseLog in write mode.
                NovoPen existingPen = state.registry.findPen(associatedLogReader.getSystemId());

                if (!filter.matches(associatedLogReader)) {
                    state.emitError(new SdkError(
                            "Novo Pen found but is not included in the filter",
                            SdkError.Code.FILTER_DOES_NOT_MATCH
                    ));

                } else
                if (isWrite) {

                        // read out patient data
                        NovoPenNfc updatedPen = dataReader.readDoseLog(existingPen, clock);
                        logPen(updatedPen);
                        System.currentTimeMillis();

                        // save it
                        saveNovoPen(updatedPen, new SavePenCallback(this, updatedPen));

                } else {

                    // just read the associate data
                    state.publishDiscovered(associatedLogReader, SdkModel.Action.NOVO_PEN_DISCOVERED);
                }

            } catch (TagLostException tle) {
                // Handlers run from specific to generic: a lost tag, an SdkError raised by the
                // reader, an APDU failure, then any other exception reported as UNKNOWN.
                state.emitError(new SdkError("TAG lost try again", SdkError.Code.TAG_LOST));
            } catch (SdkError e) {
                state.emitError(e);
            } catch (ApduException e) {
                state.emitError(new SdkError("APDU exception", e));
            } catch (Exception e) {
                state.emitError(new SdkError("Unknown error", e, SdkError.Code.UNKNOWN));
            } finally {
                try {
                    // Disconnection failures are ignored so that the closing status update is
                    // still queued.
                    dataReader.disconnect();
                } catch (IOException e) {}
                state.enqueue(new StatusUpdate(state, 2));
            }
        }
    }
}
