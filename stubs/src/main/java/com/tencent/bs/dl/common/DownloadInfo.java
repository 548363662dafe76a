// Stand-in for the update SDK's download record (Tencent's).
package com.tencent.bs.dl.common;

public class DownloadInfo {
    public String url;
    public String filePath;
    public long receivedLength;
    public long totalLength;
    /** True once the file is complete. */
    public boolean done;

    @Override
    public String toString() {
        return "DownloadInfo{url=" + url + ", filePath=" + filePath + ", receivedLength=" + receivedLength
                + ", totalLength=" + totalLength + ", done=" + done + "}";
    }
}
