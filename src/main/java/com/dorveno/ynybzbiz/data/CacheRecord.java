/*
 * Plain data holder for one row of the cache table: CacheTable.fromCursor fills every field from a
 * cursor, and CacheRepository reads path, save path, size and status when inserting and the id
 * when updating the read time.
 */
package com.dorveno.ynybzbiz.data;

public class CacheRecord {
    private int id;
    private String path;
    private String savePath;
    private String readTime;
    private long saveSize;
    /**
     * Starts at 0, so a record inserted without setting a status stores 0.
     */
    private int saveStatus = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSaveSize(long saveSize) {
        this.saveSize = saveSize;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setSaveStatus(int saveStatus) {
        this.saveStatus = saveStatus;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public String getReadTime() {
        return readTime;
    }

    public long getSaveSize() {
        return saveSize;
    }

    public int getSaveStatus() {
        return saveStatus;
    }
}
