/*
 * Groups the log records of one type and subtype and serialises them with JCE tags 0, 1 and 2.
 * ReportManager builds these when it batches records for upload.
 */
package com.tencent.bs.statistic.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class StatItem extends JceStruct {
    /**
     * One-element template list passed to the read call so that tag 2 is decoded as a list of
     * strings.
     */
    static ArrayList<String> cacheRecords = new ArrayList<>();

    /**
     * 日志类型
     */
    public int type = 0;
    /**
     * 日志子类型
     */
    public int subType = 0;
    /**
     * 日志记录列表
     */
    public ArrayList<String> records = null;

    static {
        // try initialize the cache member
        cacheRecords.add("");
    }

    public StatItem() {
    }

    public StatItem(int type, int subType, ArrayList<String> records) {
        this.type = type;
        this.subType = subType;
        this.records = records;
    }


    public final void writeTo(JceOutputStream jceoutputstream) {
        jceoutputstream.write(this.type, 0);
        jceoutputstream.write(this.subType, 1);
        jceoutputstream.write(this.records, 2);
    }

    public final void readFrom(JceInputStream jceinputstream) {
        // All three fields are read as required, so a stream that lacks any of these tags is
        // treated as an error rather than falling back to defaults.
        this.type = jceinputstream.read(this.type, 0, true);
        this.subType = jceinputstream.read(this.subType, 1, true);
        this.records = (ArrayList<String>) jceinputstream.read(cacheRecords, 2, true);
    }
}
