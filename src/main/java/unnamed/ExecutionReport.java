/*
 * Holds the threads, exception, signal and binaries of one execution and returns them through the
 * Execution getters. equals, hashCode and toString are all built from these four fields. equals
 * reads the other object through its getters, so any Execution whose four parts are equal counts
 * as equal. All four fields must be non-null, otherwise equals and hashCode throw
 * NullPointerException.
 */
package unnamed;

import unnamed.UploadPayload.Report.Session.Application.Execution;

public final class ExecutionReport extends Execution {
    public final FileList<Execution.Thread> threads;
    public final Execution.Exception exception;
    public final Execution.Signal signal;
    public final FileList<Execution.Binary> binaries;

    @Override
    public FileList<Execution.Binary> getBinaries() {
        return binaries;
    }

    @Override
    public Execution.Exception getException() {
        return exception;
    }

    @Override
    public Execution.Signal getSignal() {
        return signal;
    }

    @Override
    public FileList<Execution.Thread> getThreads() {
        return threads;
    }

    @Override
    public boolean equals(Object obj) {
        boolean retVal = true;
        if (obj == this) {
            return true;
        }
        // The check is against the Execution supertype rather than this class, so other
        // implementations can compare equal.
        if (!(obj instanceof Execution)) {
            return false;
        }
        Execution exec = (Execution) obj;
        // Each field is compared in turn, and the first mismatch makes the result false.
        return this.threads.equals(exec.getThreads())
                && this.exception.equals(exec.getException())
                && this.signal.equals(exec.getSignal())
                && this.binaries.equals(exec.getBinaries()) ? retVal : false;
    }

    @Override
    public int hashCode() {
        // The hash starts from the threads hash XOR 1000003 and multiplies by 1000003. It then
        // XORs in the next field's hash, in the order exception, signal, binaries, multiplying
        // between steps. int overflow simply wraps, and changing the order changes every hash
        // value.
        return ((((((this.threads.hashCode() ^ 1000003) * 1000003) ^ this.exception.hashCode())
                * 1000003) ^ this.signal.hashCode()) * 1000003) ^ this.binaries.hashCode();
    }

    @Override
    public String toString() {
        return StringConcat
            .newBuilderFromString("Execution{threads=")
            .append(this.threads)
            .append(", exception=").append(this.exception)
            .append(", signal=").append(this.signal)
            .append(", binaries=").append(this.binaries)
            .append("}").toString();
    }

    public ExecutionReport(FileList threads, Execution.Exception exception,
                         Execution.Signal signal, FileList binaries, Builder ob) {
        this.threads = threads;
        this.exception = exception;
        this.signal = signal;
        this.binaries = binaries;
    }
}
