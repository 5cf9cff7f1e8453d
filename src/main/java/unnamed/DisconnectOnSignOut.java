/*
 * Runnable that disconnects the sign-out owner's API client, giving a reason string made of the
 * client's runtime class name and a signed-out message.
 */
package unnamed;

public final class DisconnectOnSignOut implements Runnable {
    public final SignOutOwner owner;

    public DisconnectOnSignOut(SignOutOwner signOutOwner) {
        this.owner = signOutOwner;
    }

    @Override
    public final void run() {
        // The client is looked up when run() executes, not when the runnable is created.
        ClientApi.Client connection = this.owner.apiConnection.client;
        String name = connection.getClass().getName();
        StringBuilder stringBuilder = new StringBuilder(name.length() + 35);
        stringBuilder.append(name);
        stringBuilder.append(" disconnecting because it was signed out.");
        connection.disconnect(stringBuilder.toString());
    }
}
