package com.dorveno.ynybzbiz.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** The Thread factory for the image loading work queue. */
class SlotImageLoaderThreadFactory implements ThreadFactory {
    /**
     * Thread numbers start at 1, and concurrent newThread calls never share a number.
     */
    private final AtomicInteger mCount = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "Async Logon Task #" + mCount.getAndIncrement());
    }
}
