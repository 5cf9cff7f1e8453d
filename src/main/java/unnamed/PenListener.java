package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.SdkError;
import com.pelbera.digitalhealth.novopen.sdk.SdkModel;

/**
 * Receives the SDK state after each change, and the SDK's errors.
 */
public interface PenListener {
    void onUpdate(SdkModel model);

    void onError(SdkError error);
}
