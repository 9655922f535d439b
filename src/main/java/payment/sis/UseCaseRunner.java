/*
 * Runs a UseCase on the executor's background thread and routes its result back through that
 * executor, which invokes the caller's callback via dispatchSuccess or dispatchError. execute
 * stores the request and a ResultForwarder on the use case before queuing it. The use case reports
 * its outcome by calling its resultCallback.
 */
package payment.sis;

public final class UseCaseRunner {

    final TaskExecutor executor;

    private UseCaseRunner(TaskExecutor executor) {
        this.executor = executor;
    }

    private static UseCaseRunner instance;

    /**
     * The first call creates the shared instance with a DefaultTaskExecutor, whose Handler binds
     * to the calling thread's Looper, so that first call decides where callbacks are delivered.
     */
    public static UseCaseRunner getInstance() {
        if( instance==null )
            instance = new UseCaseRunner( new DefaultTaskExecutor() );
        return instance;
    }


    public final <T extends UseCase.Request, R extends UseCase.Response> void execute(final UseCase<T, R> useCase, T request,
        UseCase.ResultCallback<R> callback) {
        // These fields live on the use case object, so executing the same instance again before
        // its queued run starts replaces the request and callback that run will use.
        useCase.request = request;
        useCase.resultCallback = new ResultForwarder<>(callback, this);

        executor.runInBackground(new Runnable() {
            @Override public final void run() {
                useCase.execute();
            }
        });
    }

    /**
     * Passes the callbacks to the Main thread
     */
    static final class ResultForwarder<V extends UseCase.Response> implements UseCase.ResultCallback {

        private final UseCase.ResultCallback<V> callback;

        private final UseCaseRunner runner;

        public ResultForwarder(UseCase.ResultCallback<V> callback, UseCaseRunner runner) {
            this.callback = callback;
            this.runner = runner;
        }

        @Override
        public final void onSuccess(Object value) {
            // The cast is unchecked and erased at runtime, so a value of the wrong type passes
            // through here and fails only where the callback uses it.
            final V result = (V) value;
            runner.executor.dispatchSuccess(result, callback);
        }

        @Override
        public final void onError(Object value) {
            final V result = (V) value;
            runner.executor.dispatchError(result, callback);
        }
    }
}
