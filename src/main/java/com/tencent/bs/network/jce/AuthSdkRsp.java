/*
 * Holds the reply to the authentication request: a ret code, ST and skey byte arrays and randNum,
 * written and read under tags 0 to 3 in the same order, each field required when reading.
 */
package com.tencent.bs.network.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AuthSdkRsp extends JceStruct
{
	public int ret = 0;
	static byte[] cache_ST;
	public byte[] ST = null;
	static byte[] cache_skey;
	public byte[] skey = null;
	public int randNum = 0;

	static {
		cache_ST = new byte[1];
		cache_ST[0] = 0;

		cache_skey = new byte[1];
		cache_skey[0] = 0;
	}

	public AuthSdkRsp() {
	}

	public AuthSdkRsp(int ret, byte[] st, byte[] skey, int randNum) {
		this.ret = ret;
		this.ST = st;
		this.skey = skey;
		this.randNum = randNum;
	}

	public void writeTo(JceOutputStream out) {
		out.write(this.ret, 0);
		out.write(this.ST, 1);
		out.write(this.skey, 2);
		out.write(this.randNum, 3);
	}

	/**
	 * ret and randNum pass their current values as the default, while cache_ST and cache_skey only
	 * tell the reader to decode byte arrays.
	 */
	public void readFrom(JceInputStream in) {
		this.ret = in.read(this.ret, 0, true);
		this.ST = (byte[])in.read(cache_ST, 1, true);
		this.skey = (byte[])in.read(cache_skey, 2, true);
		this.randNum = in.read(this.randNum, 3, true);
	}
}
