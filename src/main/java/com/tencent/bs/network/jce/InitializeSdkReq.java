/*
 * Encodes the SDK initialisation request as a Jce struct with the same layout as the
 * authentication request plus a list of integer sceneIds at tag 3, which pushes signature and ST
 * to tags 4 and 5. writeTo and readFrom must keep this tag order in step, since a field read under
 * a different tag than it was written with will not match what the other side sent.
 */
package com.tencent.bs.network.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class InitializeSdkReq extends JceStruct
{
	static byte[] cache_certData;
	public byte[] certData = null;
	public int randNum = 0;
	static ArrayList<AuthFileItem> cache_keyFileList;
	public ArrayList<AuthFileItem> keyFileList = null;
	static ArrayList<Integer> cache_sceneIds;
	public ArrayList<Integer> sceneIds = null;
	public String signature = "";
	static byte[] cache_ST;
	public byte[] ST = null;

	static {
		cache_certData = new byte[1];
		cache_certData[0] = 0;

		cache_keyFileList = new ArrayList<AuthFileItem>();
		AuthFileItem item = new AuthFileItem();
		cache_keyFileList.add(item);

		// A single Integer entry lets the reader know sceneIds is a list of ints, just as the
		// default-built AuthFileItem above does for keyFileList.
		cache_sceneIds = new ArrayList<Integer>();
		Integer sceneId = 0;
		cache_sceneIds.add(sceneId);

		cache_ST = new byte[1];
		cache_ST[0] = 0;
	}

	public InitializeSdkReq() {
	}

	public InitializeSdkReq(byte[] certData, int randNum, ArrayList<AuthFileItem> keyFileList, ArrayList<Integer> sceneIds, String signature, byte[] st) {
		this.certData = certData;
		this.randNum = randNum;
		this.keyFileList = keyFileList;
		this.sceneIds = sceneIds;
		this.signature = signature;
		this.ST = st;
	}

	public void writeTo(JceOutputStream out) {
		out.write(this.certData, 0);
		out.write(this.randNum, 1);
		out.write(this.keyFileList, 2);
		out.write(this.sceneIds, 3);
		out.write(this.signature, 4);
		out.write(this.ST, 5);
	}

	public void readFrom(JceInputStream in) {
		this.certData = (byte[])in.read(cache_certData, 0, true);
		this.randNum = in.read(this.randNum, 1, true);
		this.keyFileList = (ArrayList)in.read(cache_keyFileList, 2, true);
		this.sceneIds = (ArrayList)in.read(cache_sceneIds, 3, true);
		this.signature = in.readString(4, true);
		this.ST = (byte[])in.read(cache_ST, 5, true);
	}
}
