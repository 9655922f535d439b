/*
 * Runs use-case work on one background thread and posts result callbacks to the thread whose
 * Looper the Handler captured at construction.
 */
package payment.sis;

import android.os.Handler;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DefaultTaskExecutor implements TaskExecutor {

    /**
     * new Handler() binds to the Looper of the constructing thread, so an instance must be created
     * on the main thread for callbacks to arrive there. Constructing it on a thread without a
     * Looper throws.
     */
    private final Handler mainHandler = new Handler();

    ThreadPoolExecutor backgroundExecutor;

    public DefaultTaskExecutor() {
        // One worker; further submissions wait in an unbounded queue and run in order.
        backgroundExecutor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    @Override
    public final <V extends UseCase.Response> void dispatchSuccess(final V result, final UseCase.ResultCallback<V> callback) {
        // Posting defers the callback: it runs on the handler's thread after any earlier posted
        // messages.
        mainHandler.post(new Runnable() {
            @Override public final void run() {
                callback.onSuccess(result);
            }
        });
    }

    @Override
    public final <V extends UseCase.Response> void dispatchError(final V result, final UseCase.ResultCallback<V> callback) {
        mainHandler.post(new Runnable() {
            @Override public final void run() {
                callback.onError(result);
            }
        });
    }

    @Override
    public final void runInBackground(Runnable runnable) {
        backgroundExecutor.execute(runnable);
    }
}
