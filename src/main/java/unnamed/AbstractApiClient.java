/*
 * Base client whose constructor builds its BinderCallbacks parent with null; noFlags is 0.
 */
package unnamed;

public abstract class AbstractApiClient extends BinderCallbacks implements ApiCallbacks {
    public static final int noFlags = 0;

    protected AbstractApiClient() {
        super(null);
    }
}
