// Stand-in for the JCE runtime's writer (com.qq.taf.jce, not served): tars-core's TarsOutputStream.
package com.qq.taf.jce;

import com.qq.tars.protocol.tars.TarsOutputStream;

public class JceOutputStream extends TarsOutputStream {
}
