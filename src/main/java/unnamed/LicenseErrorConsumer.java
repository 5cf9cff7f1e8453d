package unnamed;

import io.reactivex.rxjava3.functions.Action;

/**
 * Runs when a licence check ends, either way: releases the validator.
 */
public final class LicenseErrorConsumer implements Action {
    public final LicenseValidator validator;

    public LicenseErrorConsumer(LicenseValidator validator) {
        this.validator = validator;
    }

    @Override
    public void run() {
        validator.onDestroy();
    }
}
