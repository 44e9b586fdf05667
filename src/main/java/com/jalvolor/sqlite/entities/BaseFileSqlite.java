/*
 * Abstract entity that holds a file's name, size, type and URL behind plain accessors. Subclasses
 * supply a display name through getName, and the sqlId, jalvolorId and object state come from the
 * base entity.
 */
package com.jalvolor.sqlite.entities;

@Deprecated
public abstract class BaseFileSqlite extends BaseDatasourceEntity {

    private String mFileName;
    private Long mFileSize;
    private String mFileType;
    private String mUrl;

    public String getFileName() {
        return mFileName;
    }

    public abstract String getName();

    /**
     * An unset size reads as 0 rather than null.
     */
    public long getFileSize() {
        return (mFileSize == null) ? 0L : mFileSize;
    }

    public String getFileType() {
        return mFileType;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setFileSize(Long fileSize) {
        mFileSize = fileSize;
    }

    public void setFileType(String fileType) {
        mFileType = fileType;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
