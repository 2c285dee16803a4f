/*
 * Hands out 32 KB byte buffers and takes them back through a singly linked free list. obtain pops
 * the head of the list or allocates a new holder, and recycle pushes the holder back. Both run
 * under one static lock.
 */
package com.dorveno.ynybzbiz.util;

class BufferPool
{
    private BufferPool nextFree;
    private static BufferPool pool;
    private static Object poolLock = new Object();
    private static final int LIMIT = 10;
    private static int poolSize = 0;

    public static BufferPool obtain()
    {
        synchronized(poolLock)
        {
            BufferPool buf;
            if( pool != null )
            {
                buf = pool;
                pool = buf.nextFree;
                // Clearing the link means a handed-out holder keeps no hold on the rest of the
                // free list.
                buf.nextFree = null;
            }
            else
            {
                buf = new BufferPool();
            }
            return buf;
        }
    }

    public byte[] buffer = new byte[32768];

    private BufferPool()
    {
    }

    public void recycle()
    {
        synchronized(poolLock)
        {
            if( poolSize < LIMIT )
            {
                nextFree = pool;
                pool = this;
            }
        }
    }
}
