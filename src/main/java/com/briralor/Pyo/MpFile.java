/*
 * Holds the text details of one file offered by the remote server, with every value kept as a
 * String and exposed through plain getters and setters. MpXmlParser creates an instance with the
 * no-argument constructor when a FILE element opens, then grows each field by reading it back and
 * setting it with the next text chunk appended.
 */
package com.briralor.Pyo;

/**
 * MpFile.java this class is designed to hold information about a file
 * on the remote server, including the url used to download it.
 *
 */
public class MpFile {

    private String fileId;
    private String subjectName;
    private String orderId;
    private String uploadDate;
    private String downloadDate;
    private String expireDate;
    private String url;
    private String fileSize;


    /**
     * Every field starts as an empty string rather than null, because the parser appends chunks to
     * the current value. A null start would turn into the text "null" in front of the first chunk,
     * so "42" would be stored as "null42".
     */
    public MpFile() {
        fileId = "";
        subjectName = "";
        orderId = "";
        uploadDate = "";
        downloadDate = "";
        expireDate = "";
        url = "";
        fileSize = "";
    }

    /**
     * Values are stored exactly as passed, with no checks, so a null argument stays null. The file
     * size comes last, after the url.
     */
    public MpFile(String cFileId, String cSubjectName, String cOrderId, String cUploadDate, String cDownloadDate, String cExpireDate, String cUrl, String fs) {
        fileId = cFileId;
        subjectName = cSubjectName;
        orderId = cOrderId;
        uploadDate = cUploadDate;
        downloadDate = cDownloadDate;
        expireDate = cExpireDate;
        url = cUrl;
        fileSize = fs;
    }

    public String getFileId() {
        return fileId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public String getDownloadDate() {
        return downloadDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getUrl() {
        return url;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileId(String fid) {
        fileId = fid;
    }

    public void setSubjectName(String sn) {
        subjectName = sn;
    }

    public void setOrderId(String oid) {
        orderId = oid;
    }

    public void setUploadDate(String ud) {
        uploadDate = ud;
    }

    public void setDownloadDate(String dd) {
        downloadDate = dd;
    }

    public void setExpireDate(String ed) {
        expireDate = ed;
    }

    public void setUrl(String u) {
        url = u;
    }

    public void setFileSize(String fs) {
        fileSize = fs;
    }
}
