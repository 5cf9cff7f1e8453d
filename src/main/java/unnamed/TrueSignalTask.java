package unnamed;

public final class TrueSignalTask implements Action {
    public final ReportFragment2 owner;

    @Override
    public final void run() {
        // Emits true on loadingSubject each time the action runs.
        owner.loadingSubject.onNext(true);
    }

    public TrueSignalTask(ReportFragment2 owner) {
        this.owner = owner;
    }
}
