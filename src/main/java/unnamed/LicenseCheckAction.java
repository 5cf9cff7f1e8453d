package unnamed;

import com.torvodor.app.core.AppError;

import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableOnSubscribe;

/**
 * Runs the licence check: completes when the app is licensed, fails with SYS_INVALID_LICENSE
 * when it is not, and with SYS_COMMUNICATION when the check could not be made.
 */
public final class LicenseCheckAction implements CompletableOnSubscribe {
    public final AppModuleBase module;
    public final LicenseValidator validator;

    public LicenseCheckAction(AppModuleBase module, LicenseValidator validator) {
        this.module = module;
        this.validator = validator;
    }

    @Override
    public void subscribe(CompletableEmitter emitter) {
        validator.checkAccess(new LicenseValidator.Callback() {
            @Override
            public void allow(int reason) {
                emitter.onComplete();
            }

            @Override
            public void dontAllow(int reason) {
                emitter.tryOnError(new AppError(AppError.Reason.SYS_INVALID_LICENSE));
            }

            @Override
            public void applicationError(int errorCode) {
                emitter.tryOnError(new AppError(AppError.Reason.SYS_COMMUNICATION));
            }
        });
    }
}
