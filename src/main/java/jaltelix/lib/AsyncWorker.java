package jaltelix.lib;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Base for background work run through an AsyncTask. Subclasses implement doWorkInBackground; the
 * other hooks are optional and are called from the task's callbacks.
 */
public abstract class AsyncWorker<Result> implements Runnable {
	public static final String TAG_ERROR = "ERROR [lib:jaltelix]";
	public AsyncTaskHandler<Result> runner = null;

	public abstract Result doWorkInBackground(Editor mSettings, Object... params) throws InterruptedException;

	public void execute(Object... params) {
		// An AsyncTask can be executed only once, so every call builds a new handler. The previous
		// handler is only dropped, not cancelled, so it keeps running if it was still busy.
		release();
		this.runner = new AsyncTaskHandler<>(this);
		this.runner.execute(params);
	}

	/**
	 * Called when catch error.<br/>
	 * <i>Default: Call {@link AsyncWorker#handleError(Throwable)}</i>
	 *
	 * @param error   : Error ex.
	 * @param message : Error message.
	 */
	public void handleError(final Throwable error, String message) {
		Log.e(TAG_ERROR, message, error);
		this.handleError(error);
	}

	/**
	 * Called when catch error.
	 * <p>
	 * Default: Do nothing
	 * </p>
	 *
	 * @param error : Error ex.
	 */
	public void handleError(final Throwable error) {
	}

	/**
	 * Called after task finish.<br/>
	 * <i>Default: Do nothing</i>
	 *
	 * @param result : result was returned from function
	 *               {@link AsyncWorker#doWorkInBackground(Editor, Object...)}
	 */
	public void postExecute(final Result result) {
	}

	/**
	 * Called when executes before main.<br/>
	 * <i>Default: Do nothing</i>
	 *
	 * @param mSettings
	 */
	public void preExecute(final Editor mSettings) {
	}

	/**
	 * Called when you update progress.
	 * <p>
	 * <i>Default: Do nothing</i>
	 * </p>
	 *
	 * @param progress
	 */
	public void progressChanged(String progress) {
	}

	public void release() {
		this.runner = null;
	}

	/**
	 * Call {@link AsyncWorker#execute()}.<br/>
	 * <i>This method is called when you put me into {@link Thread}</i>
	 */
	@Override
	public void run() {
		// Started from a Thread this way, the work always receives an empty params array.
		this.execute();
	}

	/**
	 * Executes me.<br/>
	 * Can check task is running and call function {@link AsyncWorker#execute(Object...)}.
	 *
	 * @param params : Parameters for {@link AsyncWorker#doWorkInBackground(Editor, Object...)}
	 */
	public synchronized void runAsync(Object... params) {
		// A new run starts only when there is no task yet or the current one is not RUNNING. Calls
		// made during a run are ignored.
		if ((this.runner == null) || (this.runner.getStatus() != AsyncTask.Status.RUNNING)) {
			this.execute(params);
		}
	}

	/** Base Executor for AsyncWorker. Can handle error. */
	static final class AsyncTaskHandler<Result> extends AsyncTask<Object, String, Result> {
		public AsyncWorker<Result> mWorker;
		public Editor mSettings = null;

		public AsyncTaskHandler(AsyncWorker<Result> worker) {
			mWorker = worker;
		}

		@Override
		public Result doInBackground(Object... params) {
			try {
				return this.mWorker.doWorkInBackground(this.mSettings, params);
			} catch (final Throwable ex) {
				// Any Throwable, including InterruptedException, is reported on the background
				// thread. The result is then null, and postExecute still runs with null.
				this.mWorker.handleError(ex, ex.getMessage());
			}
			return null;
		}

		@Override
		public void onPostExecute(Result result) {
			try {
				// The Editor is created in onPreExecute and shared with the background work. It
				// lives only for one run.
				this.mSettings = null;
				this.mWorker.postExecute(result);
			} catch (final Throwable ex) {
				this.mWorker.handleError(ex, "Failed when run postExecute.");
			}
		}

		@Override
		public void onPreExecute() {
			try {
				this.mSettings = new Editor();
				this.mWorker.preExecute(this.mSettings);
			} catch (final Throwable ex) {
				this.mWorker.handleError(ex, "Failed when run preExecute.");
			}
		}

		@Override
		public void onProgressUpdate(String... progress) {
			// Only the first progress value is forwarded. Publishing with no values would throw
			// here.
			this.mWorker.progressChanged(progress[0]);
		}
	}
}
