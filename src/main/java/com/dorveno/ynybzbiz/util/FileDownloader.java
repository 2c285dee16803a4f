/*
 * Downloads one URL through Apache HttpClient into a local file, optionally resuming from an
 * offset with a Range header. download() runs on the calling thread. It asks the optional
 * DownloadGate before connecting, after the status check and before every read. It reports size
 * and progress to the listener and writes through a RandomAccessFile sized to the expected length.
 * Failures are recorded as numeric codes in errorType and reported to the listener in the finally
 * block, which also releases the connection, the streams and the pooled buffer.
 */
package com.dorveno.ynybzbiz.util;

import com.dorveno.ynybzbiz.Logger;
import com.dorveno.ynybzbiz.cloud.ServerUrl;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 文件下载
 */
public class FileDownloader
{
    /**
     * Checked after each written chunk; when true the loop ends without setting successFlag, so
     * the download is reported as failed.
     */
    private AtomicBoolean stopRequested = new AtomicBoolean(false);
    /**
     * Codes set in download(): 1 not enough space, 2 unexpected HTTP status, 3 no data, 5 refused
     * by the gate; exceptions set no code.
     */
    private int errorType = 0;

    /**
     * -2 until the response is read, then the expected total size (-1 when the server sends no
     * length), then the bytes on disk after success.
     */
    private long downloadedBytes = -2;
    private String url;

    /**
     * 断点续传的点
     */
    private long resumeOffset;

    private final File outputFile;

    private DownloadListener listener;
    private final DownloadGate gate;

    /**
     * A resumeOffset above zero asks the server for the remaining bytes and writes them at that
     * position in outputFile; a server that sends the whole file instead has it written from 0.
     */
    public FileDownloader(String url, long resumeOffset, File outputFile,
                          DownloadListener listener, DownloadGate gate)
    {
        this.url = url;
        this.resumeOffset = resumeOffset;
        this.outputFile = outputFile;
        this.listener = listener;
        this.gate = gate;
    }

    /** 关闭实体的连接*/
    private static void closeEntity(HttpEntity entity) throws IOException
    {
        if (entity == null)
        {
            return;
        }

        if (!entity.isStreaming())
        {
            return;
        }

        // Closing the content stream of a streaming entity frees its connection; a non-streaming
        // entity holds no open stream.
        InputStream in = entity.getContent();
        if (in != null)
        {
            in.close();
        }
    }

    /** 是否记录文件下载信息的日志*/
    private boolean logEnabled = true;

    private int connectTimeout = 20000;
    private int readTimeout = 30000;

    public long getDownloadedBytes()
    {
        return downloadedBytes;
    }

    /**
     * 开始下载文件
     */
    public boolean download()
    {
        Logger.debug("FileDowner", String.format("FileDowner start: url=[%s], out=[%s]", url,
                outputFile.getAbsolutePath()));
        boolean successFlag = false;
        RandomAccessFile fos = null;
        InputStream is = null;
        // Returned to the pool in the finally block on every exit path.
        BufferPool bufferPool = BufferPool.obtain();
        long bytesCopied = 0;
        HttpResponse response = null;
        HttpGet request = null;

        try
        {
            request = new HttpGet(ServerUrl.resolve(url));
            // Each download builds its own client, so the connection is not kept alive.
            request.addHeader("Connection", "close");

            // Example: resumeOffset 1000 sends "Range: bytes=1000-", asking for byte 1000 to the
            // end.
            if (resumeOffset > 0)
            {
                request.addHeader("Range",
                        String.format("bytes=%d-", resumeOffset));
            }

            HttpParams param = new BasicHttpParams();
            param.setIntParameter("http.socket.linger", 5);
            HttpConnectionParams.setConnectionTimeout(param, connectTimeout);
            HttpConnectionParams.setSoTimeout(param, readTimeout);

            // Checked before any connection is opened; a refusal still reaches the listener
            // through finally.
            if (gate != null && !gate.allowDownload(this))
            {
                errorType = 5; // not allowed by the gate
                return false;
            }

            response = (new DefaultHttpClient(param)).execute(request);
            int statusCode = response.getStatusLine().getStatusCode();

            // Both 200 and 206 are accepted; a 200 reply ignored the Range and carries the whole
            // file, so it is written from the start.
            if (statusCode != HttpStatus.SC_OK
                    && statusCode != HttpStatus.SC_PARTIAL_CONTENT)
            {
                if (logEnabled)
                {
                    Logger.warn("FileDowner", String.format(
                            "FileDowner start: http error, code=%s", statusCode));
                }
                errorType = 2; // unexpected HTTP status
                return false;
            }
            if (statusCode == HttpStatus.SC_OK)
            {
                // With the offset at 0, the seek and the progress counts start at the beginning of
                // the file.
                resumeOffset = 0;
            }

            if (gate != null && !gate.allowDownload(this))
            {
                errorType = 5; // not allowed by the gate
                return false;
            }

            long fileSize = response.getEntity().getContentLength();
            if (fileSize > 0)
            {
                if (resumeOffset > 0)
                {
                    // A 206 length covers only the remainder, e.g. 4000 bytes after offset 1000
                    // gives a 5000-byte file.
                    fileSize = fileSize + resumeOffset;
                }
                downloadedBytes = fileSize;
                if( listener != null )
                    listener.onSize(fileSize);

                // Only the bytes still to fetch need space: 5000 - 1000 = 4000 in that example.
                if(!StorageUtils.hasFreeSpace(fileSize - resumeOffset))
                {
                    // not enough free space
                    if (logEnabled)
                    {
                        Logger.warn("FileDowner", String.format(
                                "FileDowner start: unenough space"));
                    }
                    errorType = 1; // not enough space
                    return false;
                }
            }
            else
            {
                // content-length not present
                downloadedBytes = -1;
                // -1 tells the listener that the total is unknown.
                if( listener != null )
                    listener.onSize(downloadedBytes);
            }

            is = new BufferedInputStream(response.getEntity().getContent());
            outputFile.getParentFile().mkdirs();
            // "rw" opens without truncating, so the part written before resumeOffset is kept.
            fos = new RandomAccessFile(outputFile, "rw");

            if (fileSize > 0) {
                // Sets the file to exactly the expected size, shrinking a larger leftover file as
                // well.
                fos.setLength(fileSize);  // Preallocate space.
            }
            // Writing continues right after the existing part, or from 0 for a fresh or full
            // download.
            fos.seek(resumeOffset);

            int bytesRead;
            while(true)
            {
                // Rechecked before every read, so the gate can cancel a running transfer; the
                // partial file stays on disk.
                if (gate != null && !gate.allowDownload(this))
                {
                    errorType = 5; // not allowed by the gate
                    break;
                }

                bytesRead = is.read(bufferPool.buffer);
                if( bytesRead == -1 )
                {
                    // EOF
                    if (bytesCopied > 0)
                    {
                        // Success needs at least one byte in this call; an empty body ends with
                        // error 3.
                        successFlag = true;
                        if (resumeOffset > 0)
                        {
                            // Reports the total on disk, e.g. 4000 copied after offset 1000 gives
                            // 5000.
                            bytesCopied = bytesCopied + resumeOffset;
                        }
                        downloadedBytes = bytesCopied;
                    }

                    if (!successFlag)
                    {
                        errorType = 3; // no data received
                    }
                    break;
                }

                fos.write(bufferPool.buffer, 0, bytesRead);
                bytesCopied += bytesRead;

                if( listener != null )
                    listener.onProgress(resumeOffset + bytesCopied);

                // check if stop requested
                if( stopRequested.get() )
                    break;
            }
        }
        catch (Exception e)
        {
            // Exceptions set no error code, so the listener gets failure with whatever errorType
            // already held.
            if (logEnabled)
            {
                Logger.error("FileDowner", "FileDowner start, occur unexpected error: "
                        + e.getMessage());
            }
            e.printStackTrace();
        }
        catch (OutOfMemoryError oom)
        {
            oom.printStackTrace();
            // out of memory, abort
        }
        finally
        {
            // The connection is released first, then the request is aborted, and only then are the
            // file and stream closed.
            if (response != null)
            {
                try
                {
                    closeEntity(response.getEntity());
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if( request != null )
            {
                request.abort();
            }

            try
            {
                if( null != fos )
                {
                    fos.close();  // close output
                }

                if( is != null )
                {
                    is.close();  // close input
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            // The buffer goes back only after the streams that used it are closed.
            bufferPool.recycle();

            // Callbacks run last, after all resources are released; with no listener nothing is
            // reported.
            if(this.listener != null)
            {
                if( logEnabled )
                {
                    Logger.info("FileDowner", String.format("FileDowner start: " +
                            "successFlag=[%s], errorType=[%s]",
                            successFlag, errorType));
                }

                // On failure onError comes before onFinish, and both carry the same code.
                if( !successFlag )
                    listener.onError(errorType);

                listener.onFinish(this, successFlag, errorType);
            }
        }

        return successFlag;
    }
}
