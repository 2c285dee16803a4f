/*
 * Receives FileDownloader events: the total size (-1 if unknown), cumulative progress, and onError
 * before onFinish on failure.
 */
package com.dorveno.ynybzbiz.util;

/**
 * 下載監聽器
 */
public interface DownloadListener
{
    public void onError(int errorType);
    public void onProgress(long downloadedBytes);
    public void onFinish(FileDownloader downloader, boolean successFlag, int errorType);
    public void onSize(long size);
}
