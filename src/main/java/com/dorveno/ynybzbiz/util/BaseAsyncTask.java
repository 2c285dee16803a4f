package com.dorveno.ynybzbiz.util;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * A small AsyncTask: doInBackground runs on a pool thread, onPreExecute on the caller's thread,
 * and onPostExecute/onProgressUpdate on the thread that first loaded this class (the main
 * thread), through ResultHandler.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> {
	/**
	 * Shared by all tasks. A cached pool gives tasks started together their own threads.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	private static final ResultHandler handler = new ResultHandler();

	private final BackgroundTask<Params, Result> worker;

	private final FutureTask<Result> future;

	private volatile LoadStatus status = LoadStatus.PENDING;

	public BaseAsyncTask() {
		worker = new BackgroundTask<Params, Result>() {
			@Override
			public Result call() throws Exception {
				return doInBackground(params);
			}
		};
		future = new FutureTask<Result>(worker) {
			@Override
			protected void done() {
				try {
					// get() does not block here, since done() runs only after the task has
					// completed.
					handler.obtainMessage(1, new TaskPayload<Result>(BaseAsyncTask.this, get())).sendToTarget();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				} catch (ExecutionException e) {
					// A failure in doInBackground is rethrown on the pool thread, carrying its own
					// cause.
					throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
				}
			}
		};
	}

	/**
	 * Runs the task once; a second call throws, as with AsyncTask.
	 */
	public final BaseAsyncTask<Params, Progress, Result> execute(Params... params) {
		if (status != LoadStatus.PENDING) {
			throw new IllegalStateException("Cannot execute task: the task is " + status);
		}
		// Set before onPreExecute, so a second execute called from inside it also throws.
		status = LoadStatus.RUNNING;
		onPreExecute();
		// params is set before the future goes to the pool, so call() sees it.
		worker.params = params;
		executor.execute(future);
		return this;
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	void onResult(Result result) {
		// Set to FINISHED before onPostExecute, so execute called from there throws.
		status = LoadStatus.FINISHED;
		onPostExecute(result);
	}

	void onProgress(Progress... values) {
		onProgressUpdate(values);
	}
}
