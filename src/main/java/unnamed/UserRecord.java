package unnamed;

/**
 * The service's handle on a stored user, by the user's unique name.
 */
public final class UserRecord implements java.io.Serializable {
    public final String userName;

    public UserRecord(String userName) {
        this.userName = userName;
    }
}
