/*
 * Carries an authentication request as a Jce struct: writeTo emits certData, randNum, keyFileList,
 * signature and ST under tags 0 to 4, and readFrom reads them back by the same tags, each passed
 * as required. The static cache_ fields are one-element samples that tell the reader which element
 * type to decode for the byte arrays and the list.
 */
package com.tencent.bs.network.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class AuthSdkReq extends JceStruct
{
	static byte[] cache_certData;
	public byte[] certData = null;
	public int randNum = 0;
	static ArrayList<AuthFileItem> cache_keyFileList;
	public ArrayList<AuthFileItem> keyFileList = null;
	public String signature = "";
	static byte[] cache_ST;
	public byte[] ST = null;

	static {
		cache_certData = new byte[1];
		cache_certData[0] = 0;

		cache_keyFileList = new ArrayList<AuthFileItem>();
		AuthFileItem item = new AuthFileItem();
		cache_keyFileList.add(item);

		cache_ST = new byte[1];
		cache_ST[0] = 0;
	}

	public AuthSdkReq() {
	}

	public AuthSdkReq(byte[] certData, int randNum, ArrayList<AuthFileItem> keyFileList, String signature, byte[] st) {
		this.certData = certData;
		this.randNum = randNum;
		this.keyFileList = keyFileList;
		this.signature = signature;
		this.ST = st;
	}

	public void writeTo(JceOutputStream out) {
		out.write(this.certData, 0);
		out.write(this.randNum, 1);
		out.write(this.keyFileList, 2);
		out.write(this.signature, 3);
		out.write(this.ST, 4);
	}

	public void readFrom(JceInputStream in) {
		this.certData = (byte[])in.read(cache_certData, 0, true);
		this.randNum = in.read(this.randNum, 1, true);
		this.keyFileList = (ArrayList)in.read(cache_keyFileList, 2, true);
		this.signature = in.readString(3, true);
		this.ST = (byte[])in.read(cache_ST, 4, true);
	}
}
