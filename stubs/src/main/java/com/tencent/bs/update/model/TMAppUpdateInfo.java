// Stand-in for the update SDK's update-info bean (Tencent's).
package com.tencent.bs.update.model;

public class TMAppUpdateInfo {
    /** 0: no update on offer. */
    public int updateMethod;
    /** Bytes of the patch that an update through the store would fetch. */
    public long patchSize;
    public long totalLength;
    public long receivedLength;

    @Override
    public String toString() {
        return "TMAppUpdateInfo{updateMethod=" + updateMethod + ", patchSize=" + patchSize + ", totalLength="
                + totalLength + ", receivedLength=" + receivedLength + "}";
    }
}
