package unnamed;

import com.jaldalin.app.us.R;
import com.torvodor.app.core.AppError;

/**
 * The message of the dialog that reports a failure, by reason. A reason without its own text gets
 * the general error text.
 */
public final class ReasonMessages {

    private ReasonMessages() {
    }

    public static int getMessage(AppError.Reason reason) {
        switch (reason) {
            default: return R.string.unexpectedErrorMessage;
        }
    }
}
