/*
 * Runs one record through the data store on its executor. The steps are: check the store's state,
 * confirm the calling thread, prepare the store, check the record key, then process the record.
 */
package unnamed;

public final class CleanupTask implements Runnable {
    public final ApplicationHolder owner;
    public final ProfileRecord item;

    @Override
    public final void run() {
        owner.dataStore.checkState();
        DataStore store = owner.dataStore;
        ProfileRecord record = item;
        store.getExecutor().checkOnThread();
        store.prepare();
        ParcelUtils.check(record.key);
        store.process(record);
    }

    public CleanupTask(ApplicationHolder owner, ProfileRecord item) {
        this.owner = owner;
        this.item = item;
    }
}
