package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.SdkModel;
import com.pelbera.digitalhealth.novopen.sdk.nfc.NovoPenNfc;

/**
 * After a pen read from a tag is saved: reloads the registered pens and publishes the pen as
 * updated.
 */
public final class SavePenCallback implements Runnable {
    public final NovoPenManager manager;
    public final NovoPenNfc pen;

    public SavePenCallback(NovoPenManager manager, NovoPenNfc pen) {
        this.manager = manager;
        this.pen = pen;
    }

    @Override
    public void run() {
        manager.loadRegisteredPens(SdkModel.Action.REGISTERED_NOVO_PEN_UPDATED, pen);
    }
}
