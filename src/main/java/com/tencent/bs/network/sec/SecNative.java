/*
 * Gives the network code one shared entry point to the bs-sec native library, which is loaded when
 * the class is first initialised. get() builds a single instance whose constructor requires the
 * app_key and app_secret init parameters and hands them to the native init. The native methods
 * that encrypt requests, update state and clear the ticket are synchronized on that instance. The
 * plain Java helpers below, for Jce encoding, Base64, MD5, concatenation and reading one file out
 * of a zip, are public and hold no state of their own.
 */
package com.tencent.bs.network.sec;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.qq.taf.jce.JceStruct;
import com.tencent.bs.Global;
import com.tencent.bs.network.jce.PkgReq;
import com.tencent.bs.network.jce.Request;
import com.tencent.bs.network.util.JceUtils;
import com.tencent.bs.network.util.f;
import com.tencent.bs.util.MD5;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;

public class SecNative {
	private static final String TAG = "SecNative_";
	/**
	 * volatile so the double-checked locking in get() never sees a partly built instance.
	 */
	private static volatile SecNative sInstance = null;

	private String mAppKey;

    public String getAppKey() {
        return mAppKey;
    }

    static {
		// 加载动态库文件
		System.loadLibrary("bs-sec");
	}

	private SecNative() {
		String appKey = Global.get().getInitParams("app_key");
		String appSecret = Global.get().getInitParams("app_secret");

		// Fails fast when init parameters are missing; because get() then leaves sInstance null, a
		// later call runs the constructor again.
		if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
			/*
			 * 没有初始化的时候抛出异常
			 */
			throw new RuntimeException("appKey or appSecret is EMPTY, did you forget init?");
		}

        mAppKey = appKey;
		init(appKey, appSecret);
	}

	public static SecNative get() {
		if (sInstance == null) {
			synchronized (SecNative.class) {
				if (sInstance == null) {
					sInstance = new SecNative();
				}
			}
		}

		return sInstance;
	}

	/*
	 ****************************************************************************
	 * native方法
	 ****************************************************************************
	 */
	private native void init(String appKey, String appSecret);

	public synchronized native void update(String cmd, String param);

	public synchronized native int encryptRequest(Request request, PkgReq pkgReq);

	public synchronized native void clearTicket();

	public synchronized native void encryptAuthReq(Context context, Object authReq,
			int isSend, long ts);

	public byte[] jce2bytes(JceStruct jceStruct) {
		return JceUtils.jce2bytes(jceStruct);
	}

	public byte[] zip(byte[] data) {
		return f.a(data);
	}

	public String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public String md5(String data) {
		return MD5.toMD5(data);
	}

	public String md5(byte[] data) {
		// Produces an upper-case hex digest of the raw bytes.
		return MD5.bytesToHexString(MD5.toMD5Byte(data)).toUpperCase();
	}

	public String strcat(String a, String b) {
		return a+b;
	}

	/**
	 * Returns the contents of the first entry whose name ends with fileSuffix, skipping names that
	 * contain a parent-directory step; returns an empty array when nothing matches or an
	 * IOException occurs.
	 */
	public byte[] getFileFromZip(String zipFile, String fileSuffix) {
		com.tencent.bs.network.util.a.a_2 zf = null;
		InputStream in = null;
		try {
			zf = new com.tencent.bs.network.util.a.a_2(zipFile);
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String zipEntryName = entry.getName();

				// 防止路径遍历漏洞
				if (zipEntryName == null
						|| zipEntryName.contains("../")
						|| zipEntryName.contains("..\\")
						|| !zipEntryName.endsWith(fileSuffix)) {
					continue;
				}

				// Copies the entry in 1024-byte chunks until read returns -1, then returns at
				// once; the finally block still closes the archive and the stream.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int count;
				in = zf.getInputStream(entry);
				while ((count = in.read(buffer)) != -1) {
					baos.write(buffer, 0, count);
				}
				return baos.toByteArray();
			}
		} catch (IOException e) {
			return new byte[0];
		} finally {
			try {
				if (zf != null) {
					zf.close();
				}
			} catch (IOException e) {
				// ignore error
			}

			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				// ignore error
			}
		}
		return new byte[0];
	}
}
