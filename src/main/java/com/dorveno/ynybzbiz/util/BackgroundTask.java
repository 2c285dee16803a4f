package com.dorveno.ynybzbiz.util;

import java.util.concurrent.Callable;

/**
 * A callable that holds the parameters for a background task.
 */
abstract class BackgroundTask<Params, Result> implements Callable<Result> {
	/**
	 * The input parameters for the task.
	 */
	Params[] params;
}
