/*
 * Runs doInBackground on a worker thread, with onPreExecute on the calling thread before it and
 * onPostExecute on the main thread after it.
 */
package es.caldevo.matchpoint.Libreria;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class SimpleAsyncTask<Params, Progress, Result> {
    /**
     * Shared by every instance, so tasks started with execute run one at a time in submission
     * order.
     */
    private static final ExecutorService DEFAULT_EXECUTOR = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @SafeVarargs
    public final void execute(Params... params) {
        executeOnExecutor(DEFAULT_EXECUTOR, params);
    }

    @SafeVarargs
    public final void executeOnExecutor(Executor executor, Params... params) {
        onPreExecute();

        executor.execute(() -> {
            final Result result = doInBackground(params);

            // An exception from doInBackground ends the worker task before this post, so
            // onPostExecute is not called.
            handler.post(() -> onPostExecute(result));
        });
    }

    protected void onPreExecute() {
        // Por defecto no hace nada, pero puede sobreescribirse
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
        // Por defecto no hace nada, pero puede sobreescribirse
    }
}
