package com.dorveno.ynybzbiz.util;

/**
 * Carries a task and its data in a handler message.
 */
class TaskPayload<Data> {
    final BaseAsyncTask  callback;
    final Data[] data;

    /**
     * Varargs let one call pass a single result or several progress values.
     */
    TaskPayload(BaseAsyncTask callback, Data... data) {
        this.callback = callback;
        this.data = data;
    }
}
