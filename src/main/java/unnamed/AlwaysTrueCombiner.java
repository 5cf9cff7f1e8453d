/*
 * An RxJava three-argument combiner that casts its second and third inputs to Integer and always
 * returns Boolean.TRUE. The first input is ignored.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Function3;

public final class AlwaysTrueCombiner implements Function3<Object, Object, Object, Object> {
    public static final AlwaysTrueCombiner INSTANCE = new AlwaysTrueCombiner();

    @Override
    public final Object apply(Object first, Object second, Object third) {
        // A non-Integer argument here throws ClassCastException. That is the only way the inputs
        // can change the outcome.
        Integer secondValue = (Integer) second;
        Integer thirdValue = (Integer) third;
        return Boolean.TRUE;
    }
}
