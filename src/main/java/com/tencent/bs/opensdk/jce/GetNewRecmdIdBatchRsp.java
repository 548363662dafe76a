/*
 * Holds a response made of a return code and a list of id strings, and encodes or decodes it in
 * JCE format with tag 0 for the code and tag 1 for the list.
 */
package com.tencent.bs.opensdk.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetNewRecmdIdBatchRsp extends JceStruct {
    /**
     * One-element template list handed to the read call so that tag 1 is decoded as a list of
     * strings.
     */
    static ArrayList<String> cacheRecmdIds = new ArrayList<>();

    /**
     * 返回码
     */
    public int ret = 0;
    /**
     * Recmd id的列表
     */
    public ArrayList<String> recmdIds = null;

    static {
        // try initialize the cache member
        cacheRecmdIds.add("");
    }

    public GetNewRecmdIdBatchRsp() {
    }

    public GetNewRecmdIdBatchRsp(int ret, ArrayList<String> recmdIds) {
        this.ret = ret;
        this.recmdIds = recmdIds;
    }


    public final void writeTo(JceOutputStream jceoutputstream) {
        jceoutputstream.write(this.ret, 0);
        // A null list is left out of the stream, so a reader then finds no tag 1.
        if (this.recmdIds != null) {
            jceoutputstream.write(this.recmdIds, 1);
        }
    }

    public final void readFrom(JceInputStream jceinputstream) {
        // Both reads are optional, so a stream without tag 0 leaves ret at its current value
        // instead of failing.
        this.ret = jceinputstream.read(this.ret, 0, false);
        this.recmdIds = (ArrayList<String>) jceinputstream.read(cacheRecmdIds, 1, false);
    }
}
