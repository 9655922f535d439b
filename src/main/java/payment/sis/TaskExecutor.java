package payment.sis;

/**
 * An interface for controlling where UseCase.ResultCallback.onSuccess and onError are notified
 */
public interface TaskExecutor {

    /**
     * Dispatch a task to the UI Thread
     * @param result success value
     * @param callback result callback
     * @param <V> type of result
     */
    <V extends UseCase.Response> void dispatchSuccess(V result, UseCase.ResultCallback<V> callback);

    /**
     * Dispatch a task to the UI Thread
     * @param result error value
     * @param callback result callback
     * @param <V> type of result
     */
    <V extends UseCase.Response> void dispatchError(V result, UseCase.ResultCallback<V> callback);

    /**
     * Run a task into the background
     * @param runnable to be executed
     */
    void runInBackground(Runnable runnable);
}
