package com.dorveno.ynybzbiz.util;

/**
 * <pre>
 * Possible task statuses.
 * </pre>
 */
public enum LoadStatus {
	/**
	 * Task hasn't been executed.
	 */
	PENDING,

	/**
	 * Task is running.
	 */
	RUNNING,

	/**
	 * Task has finished.
	 */
	FINISHED,
}
