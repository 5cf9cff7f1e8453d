package unnamed;

public final class TrueSignalTask implements Runnable {
    public final ReportFragment owner;

    @Override
    public final void run() {
        // Emits true on enabledSubject each time the action runs.
        owner.enabledSubject.onNext(true);
    }

    public TrueSignalTask(ReportFragment owner) {
        this.owner = owner;
    }
}
