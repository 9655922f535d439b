package payment.sis;

public abstract class UseCase<Q extends UseCase.Request, P extends UseCase.Response> {

    Q request;

    public UseCase.ResultCallback<P> resultCallback;

    /**
     * Data passed to a request.
     */
    public interface Request { }

    protected abstract void doExecute(Q requestValues);

    /**
     * Runs doExecute with the request set by UseCaseRunner. It is package-private, so only classes
     * in this package can start it.
     */
    final void execute() {
        doExecute(request);
    }

    /**
     * Data received from a request.
     */
    public interface Response { }

    /**
     * Callback para cuando un caso de uso ha sido completado.
     * @param <R> Respuesta del caso de uso.
     */
    public interface ResultCallback<R> {

        void onSuccess(R response);

        void onError(R response);
    }
}
