/*
 * Loads the manager's pen list, replaces the pen in it and stores the list again. onSuccess runs
 * only when all of these steps complete.
 */
package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.NovoPen;
import com.pelbera.digitalhealth.novopen.sdk.SdkError;
import com.pelbera.digitalhealth.novopen.sdk.nfc.NovoPenNfc;

import java.util.List;

/**
 * Stores a pen among the registered pens, in place of an earlier copy of the same pen, then
 * runs onSuccess.
 */
public final class SaveAction implements Runnable {
    public final NovoPenManager manager;
    public final NovoPenNfc pen;
    public final Runnable onSuccess;

    public SaveAction(NovoPenManager manager, NovoPenNfc pen, Runnable onSuccess) {
        this.manager = manager;
        this.pen = pen;
        this.onSuccess = onSuccess;
    }

    @Override
    public void run() {
        try {
            List<NovoPen> pens = manager.pens.load();
            // Entries the predicate matches for this pen are removed before the add, so a matched
            // earlier copy is replaced rather than kept beside the new one.
            pens.removeIf(new NfcPenPredicate(pen));
            pens.add(pen);
            manager.pens.store(pens);
        } catch (Exception e) {
            manager.state.emitError(new SdkError("Saving NovoPen failed", e, SdkError.Code.SAVING_NOVO_PEN_FAILED));
            return;
        }
        onSuccess.run();
    }
}
