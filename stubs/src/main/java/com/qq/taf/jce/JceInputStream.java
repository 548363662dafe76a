// Stand-in for the JCE runtime's reader (com.qq.taf.jce, not served): wraps tars-core's TarsInputStream.
package com.qq.taf.jce;

import com.qq.tars.protocol.tars.TarsInputStream;

public class JceInputStream {
    private final TarsInputStream mIn;

    public JceInputStream(byte[] bytes) {
        this(new TarsInputStream(bytes));
    }

    JceInputStream(TarsInputStream in) {
        mIn = in;
    }

    public int read(int n, int tag, boolean isRequire) {
        return mIn.read(n, tag, isRequire);
    }

    /** Lists, maps, byte[] and structs, shaped like proto. */
    public <T> Object read(T proto, int tag, boolean isRequire) {
        return mIn.read(proto, tag, isRequire);
    }
}
