/*
 * Singleton predicate that passes every Agreement whose type is not RWE; an argument that is not
 * an Agreement throws ClassCastException at the cast.
 */
package unnamed;

import com.torvodor.app.network.AgreementType;
import com.torvodor.app.ui.help.HelpActivity;

import java.util.function.Predicate;

public final class NonRweAgreementFilter implements Predicate<Object> {
    public static final NonRweAgreementFilter INSTANCE = new NonRweAgreementFilter();

    @Override
    public final boolean test(Object obj) {
        final Agreement agreement = (Agreement) obj;
        int flags = HelpActivity.NO_FLAGS;
        return agreement.getType() != AgreementType.RWE;
    }
}
