// Stand-in for the JCE runtime's struct base (com.qq.taf.jce, not served), on tars-core's TarsStructBase.
package com.qq.taf.jce;

import com.qq.tars.protocol.tars.TarsInputStream;
import com.qq.tars.protocol.tars.TarsOutputStream;
import com.qq.tars.protocol.tars.TarsStructBase;

public abstract class JceStruct extends TarsStructBase {
    public abstract void writeTo(JceOutputStream out);

    public abstract void readFrom(JceInputStream in);

    @Override
    public void writeTo(TarsOutputStream out) {
        writeTo((JceOutputStream) out);
    }

    @Override
    public void readFrom(TarsInputStream in) {
        readFrom(new JceInputStream(in));
    }
}
