package com.dorveno.ynybzbiz.util;

/**
 * 下載檢查
 */
public interface DownloadGate
{
    /**
     * 判斷是否允許下載
     * @param downloader   供參考使用的下載文件基本資訊
     * @return             回傳false，會give up這個檔案的下載
     */
    public boolean allowDownload(FileDownloader downloader);
}
