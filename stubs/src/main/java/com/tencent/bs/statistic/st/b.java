// Stand-in for the stat record bean (Tencent's).
package com.tencent.bs.statistic.st;

public class b {
    /** Row id in the store. */
    public long a;
    public int b;
    public int c;
    public String d;
}
