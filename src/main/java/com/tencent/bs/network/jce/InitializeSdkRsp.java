/*
 * Decodes the reply to initialisation: ret at tag 0, a map from integer keys to URL strings at tag
 * 1, then ST, skey and randNum at tags 2 to 4. All five tags are required on read, and writeTo
 * emits them in the same order.
 */
package com.tencent.bs.network.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class InitializeSdkRsp extends JceStruct
{
	public int ret = 0;
	static Map<Integer, String> cache_mpUrls;
	public Map<Integer, String> mpUrls = null;
	static byte[] cache_ST;
	public byte[] ST = null;
	static byte[] cache_skey;
	public byte[] skey = null;
	public int randNum = 0;

	static {
		// The one-pair sample map, key 0 mapped to an empty string, tells the reader to decode
		// keys as ints and values as strings.
		cache_mpUrls = new HashMap<Integer, String>();
		Integer key = 0;
		String value = "";
		cache_mpUrls.put(key, value);

		cache_ST = new byte[1];
		cache_ST[0] = 0;

		cache_skey = new byte[1];
		cache_skey[0] = 0;
	}

	public InitializeSdkRsp() {
	}

	public InitializeSdkRsp(int ret, Map<Integer, String> mpUrls, byte[] st, byte[] skey, int randNum) {
		this.ret = ret;
		this.mpUrls = mpUrls;
		this.ST = st;
		this.skey = skey;
		this.randNum = randNum;
	}

	public void writeTo(JceOutputStream out) {
		out.write(this.ret, 0);
		out.write(this.mpUrls, 1);
		out.write(this.ST, 2);
		out.write(this.skey, 3);
		out.write(this.randNum, 4);
	}

	public void readFrom(JceInputStream in) {
		this.ret = in.read(this.ret, 0, true);
		this.mpUrls = (Map)in.read(cache_mpUrls, 1, true);
		this.ST = (byte[])in.read(cache_ST, 2, true);
		this.skey = (byte[])in.read(cache_skey, 3, true);
		this.randNum = in.read(this.randNum, 4, true);
	}
}
