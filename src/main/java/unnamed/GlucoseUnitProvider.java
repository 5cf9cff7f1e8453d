/*
 * Supplies an Observable of the glucose unit, taken on each get call from the holder's observe()
 * stream.
 */
package unnamed;

import io.reactivex.rxjava3.core.Observable;

import com.torvodor.app.types.GlucoseUnit;

import java.util.Objects;
import javax.inject.Provider;

public final class GlucoseUnitProvider implements Provider {
    public final AppModule module;
    public final Provider<DependencyHolder<GlucoseUnit>> unitProvider;

    public GlucoseUnitProvider(AppModule module, Provider<DependencyHolder<GlucoseUnit>> unitProvider) {
        this.module = module;
        this.unitProvider = unitProvider;
    }

    @Override
    public Object get() {
        AppModule module2 = this.module;
        DependencyHolder<GlucoseUnit> unitProvider = this.unitProvider.get();
        // The module is only null-checked and adds nothing to the result.
        Objects.requireNonNull(module2);
        Observable<GlucoseUnit> stream = unitProvider.observe();
        // Fails at once with a NullPointerException carrying this message if the holder returns no
        // stream.
        Objects.requireNonNull(stream, "Cannot return null from a non-@Nullable @Provides method");
        return stream;
    }
}
