/*
 * Serialises a packet request header: requestId, mid and ST are always written and required when
 * read, while sign, preCmd and appKey are optional tags 3 to 5.
 */
package com.tencent.bs.network.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PkgReqHead extends JceStruct
{
	public int requestId = 0;
	public String mid = "";
	static byte[] cache_ST;
	public byte[] ST = null;
	public String sign = "";
	public String preCmd = "";
	public String appKey = "";

	static {
		cache_ST = new byte[1];
		cache_ST[0] = 0;
	}

	public PkgReqHead() {
	}

	public PkgReqHead(int requestId, String mid, byte[] st, String sign, String preCmd, String appKey) {
		this.requestId = requestId;
		this.mid = mid;
		this.ST = st;
		this.sign = sign;
		this.preCmd = preCmd;
		this.appKey = appKey;
	}

	public void writeTo(JceOutputStream out) {
		out.write(this.requestId, 0);
		out.write(this.mid, 1);
		out.write(this.ST, 2);
		// Null optional strings are left out of the stream rather than written; readFrom reads
		// tags 3 to 5 as not required, so a head written this way still decodes.
		if (this.sign != null) {
			out.write(this.sign, 3);
		}

		if (this.preCmd != null) {
			out.write(this.preCmd, 4);
		}

		if (this.appKey != null) {
			out.write(this.appKey, 5);
		}

	}

	public void readFrom(JceInputStream in) {
		this.requestId = in.read(this.requestId, 0, true);
		this.mid = in.readString(1, true);
		this.ST = (byte[])in.read(cache_ST, 2, true);
		this.sign = in.readString(3, false);
		this.preCmd = in.readString(4, false);
		this.appKey = in.readString(5, false);
	}
}
