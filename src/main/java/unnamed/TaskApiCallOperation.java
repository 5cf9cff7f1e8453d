/*
 * Runs one ApiCall against a connected client and routes its outcome into a CompletionSource.
 * runOperation executes the call: it rethrows DeadObjectException, turns other RemoteExceptions
 * into a Status failure, and stores runtime exceptions directly. attachListener records the source
 * in the registry and queues a completion listener on its task using the default callback
 * executor. Required features and the auto-resolve flag come straight from the ApiCall.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;

import java.util.Objects;
import java.util.concurrent.Executor;

public final class TaskApiCallOperation<ResultT> extends ApiOperation {
    public final ApiCall<ClientApi.Client, ResultT> apiCall;
    public final CompletionSource<ResultT> completionSource;
    public final FeatureChecker featureChecker;

    public TaskApiCallOperation(int operationType, ApiCall<ClientApi.Client, ResultT> apiCall, CompletionSource<ResultT> completionSource, FeatureChecker featureChecker) {
        super(operationType);
        this.completionSource = completionSource;
        this.apiCall = apiCall;
        this.featureChecker = featureChecker;
        // Operation type 2 cannot be combined with auto-resolve, so the constructor rejects it at
        // once.
        if (operationType == 2 && apiCall.autoResolveMissingFeatures) {
            throw new IllegalArgumentException("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
        }
    }

    @Override
    public final void failWithStatus(Status status) {
        Objects.requireNonNull(featureChecker);
        // A status whose w field is set becomes a ResolvableApiException, and any other becomes an
        // ApiException.
        this.completionSource.setException((status.w != null) ? new ResolvableApiException(status) : new ApiException(status));
    }

    @Override
    public final void runOperation(ApiClient.Connection<?> request) throws DeadObjectException {
        try {
            this.apiCall.execute(request.client, this.completionSource);
        } catch (DeadObjectException e) {
            // DeadObjectException is a subclass of RemoteException, so it must be caught first.
            // Rethrowing it leaves the lost connection to the caller instead of failing the task.
            throw e;
        } catch (RemoteException e2) {
            failWithStatus(ApiExceptions.toStatus(e2));
        } catch (RuntimeException e3) {
            // Runtime failures from the call reach the source unchanged, not wrapped in a Status.
            this.completionSource.setException(e3);
        }
    }

    @Override
    public final void attachListener(CompletionRegistry registry, boolean finished) {
        CompletionSource<ResultT> source = this.completionSource;
        // Stores the finished flag for this source in the registry's map.
        registry.completionSources.put(source, finished);
        ResultTask<ResultT> task = source.task;
        CompletionListener listener = new CompletionListener(registry, source);
        Objects.requireNonNull(task);
        Executor executor = CallbackExecutors.DEFAULT;
        TaskCompletionQueue<ResultT> queue = task.queue;
        int marker = TaskConstants.MARKER;
        queue.enqueue(new ExecutorListener<>(executor, listener));
        task.flush();
    }

    @Override
    public final void failWithException(Exception exception) {
        this.completionSource.setException(exception);
    }

    @Override
    public final ApiFeature[] getRequiredFeatures(ApiClient.Connection<?> request) {
        return this.apiCall.requiredFeatures;
    }

    @Override
    public final boolean shouldAutoResolve(ApiClient.Connection<?> request) {
        return this.apiCall.autoResolveMissingFeatures;
    }
}
