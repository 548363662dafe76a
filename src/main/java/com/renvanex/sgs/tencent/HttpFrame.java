/*
 * Fetches one URL on a background thread and delivers the outcome to a Handler as one Message
 * whose obj is a string or, for type 2, a byte array. startService starts a thread that runs
 * run(). run checks the active network through the shared Qh360SdkHelper.sActivity, reads the body
 * with URLConnection and decodes it according to type. When the body contains "<style" or an
 * unexpected exception occurs, doAnotherGet repeats the request with Apache HttpClient and sends
 * its own message, and run holds back its marker text so the handler gets a single reply. Proxy
 * settings travel through the process-wide http.proxyHost and http.proxyPort system properties.
 */
package com.renvanex.sgs.tencent;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.renvanex.sgs.Qh360SdkHelper;
import com.renvanex.sgs.zym;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.ByteArrayBuffer;

/**
 * 此方法主要针对游戏内的http地址请求
 */
public class HttpFrame implements Runnable {

	/**
	 * Receives the result message; when null, run does nothing.
	 */
	Handler handle;
	int type;
	Properties systemProperties = null;
	/**
	 * Charset for decoding type 1 and 2 bodies and the fallback reply; type 3 ignores it.
	 */
	String code = "UTF-8";
	/**
	 * When empty, run returns without sending any message.
	 */
	String url_path = "";

	public HttpFrame(String pathParam, int nType, Handler handlerParam) {
		zym.pt("s2=" + pathParam);
		this.url_path = pathParam;
		this.handle = handlerParam;
		setType(nType);
	}

	/**
	 * Defaults to type 1, so the reply arrives as a trimmed string.
	 */
	public HttpFrame(String pathParam, Handler handlerParam) {
		zym.pt("s1=" + pathParam);
		this.url_path = pathParam;
		this.handle = handlerParam;
		type = 1;
	}

	/**
	 * type：1 字符串； 2 字节流； 3 gzip压缩字节。
	 *
	 * @param type
	 */
	public void setType(int type) {
		this.type = type;
	}

	public void setCode(String c) {
		code = c;
	}

	/**
	 * Returns this for chaining; each call starts another thread and therefore another request.
	 */
	public HttpFrame startService() {
		new Thread(this).start();
		return this;
	}

	public void run() {
		if (url_path.length() > 0 && handle != null) {

			boolean netStataus = false;
			// sActivity must be set before the thread runs; this lookup sits outside the try, so a
			// failure here ends the thread without a message.
			ConnectivityManager manager = (ConnectivityManager) Qh360SdkHelper.sActivity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				NetworkInfo info = manager.getActiveNetworkInfo();
				if (info != null) {
					netStataus = info.isAvailable();
				}
			}
			// Without an active, available network the handler gets a fixed text and no connection
			// is attempted.
			if (!netStataus) {
				zym.pt("not netStataus");
				Message msg = new Message();
				msg.obj = "没有网络";
				handle.sendMessage(msg);
				return;
			}

			URL url = null;
			BufferedInputStream bis = null;
			boolean isWap = false;
			// The branches below only set obj; the finally block decides whether it is sent.
			Message msg = Message.obtain();
			try {
				url = new URL(url_path);
				// Called before openConnection so any proxy properties it sets already apply to
				// this connection.
				isWap = checkApnForProxy();
				zym.pt("iswap:" + isWap);
				final URLConnection urlConn = url.openConnection();
				// 12000 ms, i.e. 12 s, for connecting and for each read; exceeding it lands in the
				// SocketTimeoutException branch.
				urlConn.setConnectTimeout(12000);
				urlConn.setReadTimeout(12000);
				// Type 3 inflates a gzip body and decodes it as UTF-8 whatever code holds.
				if (type == 3) {
					bis = new BufferedInputStream(urlConn.getInputStream());
					GZIPInputStream ginput = new GZIPInputStream(bis);
					// 4096 * 5 gives a 20480-byte read buffer.
					final byte[] buff = new byte[4096 * 5];
					int len;
					final ByteArrayBuffer baf = new ByteArrayBuffer(
							4096 * 5);
					while ((len = ginput.read(buff)) != -1) {
						baf.append(buff, 0, len);
					}
					ginput.close();
					msg.obj = new String(baf.toByteArray(), "utf-8");
				} else {
					// Types 1, 2 and any other value read the raw body here.
					bis = new BufferedInputStream(urlConn.getInputStream());
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					int read = 0;
					byte[] by = new byte[4096 * 5];
					while ((read = bis.read(by)) > 0) {
						baos.write(by, 0, read);
					}
					byte[] body = baos.toByteArray();
					baos.close();
					bis.close();
					String temp = new String(body, code);
					// A body containing "<style" is treated as an HTML page rather than the
					// expected reply, so the request is repeated through doAnotherGet.
					if (temp.trim().indexOf("<style") != -1) {
						zym.pt("坑爹的网关");
						doAnotherGet();
						// the fallback fetch has answered, so the finally sends nothing more
						msg.obj = "异常咯";
					} else if (type == 2) {
						// Type 2 gets the raw bytes, untrimmed.
						msg.obj = body;
					} else {
						msg.obj = new String(body, code).trim();
					}
				}
			} catch (UnknownHostException e) {
				// Unknown host and timeout are reported as failure text without a retry.
				msg.obj = "失败啦";
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				msg.obj = "失败啦";
			} catch (Exception e) {
				e.printStackTrace();
				msg.obj = "异常咯";
				doAnotherGet();
			} finally {
				zym.pt("1 finally");
				// The marker text prevents a second message after doAnotherGet has replied;
				// byte-array bodies print as an object reference, so they never match it.
				if (!String.valueOf(msg.obj).contentEquals("异常咯")) {
					handle.sendMessage(msg);
				}
				if (isWap) {
					zym.pt("finnally is wap");
					System.getProperties().remove("http.proxyHost");
					System.getProperties().remove("http.proxyPort");
				}
				// Closes the stream when an exception left it open.
				if (bis != null) {
					zym.pt("finnally bis not null");
					try {
						bis.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Acts only when Wi-Fi is disabled and Android reports a non-empty default proxy host. In that
	 * case it copies that host and port into the JVM-wide http.proxyHost and http.proxyPort
	 * properties, which later HttpURLConnection calls in the process read. Any exception, such as
	 * a null sActivity, is swallowed.
	 */
	public static boolean checkApnForProxy() {
		boolean ret = false;
		try {
			WifiManager wm = (WifiManager) Qh360SdkHelper.sActivity.getSystemService(Context.WIFI_SERVICE);
			if (!wm.isWifiEnabled()) {
				String proxyHost = Proxy.getDefaultHost();
				if (proxyHost == null) {
					zym.pt("proxyHost is null");
				} else {
					zym.pt("proxyHost is :" + proxyHost);
				}
				ret = proxyHost != null && !"".equals(proxyHost);
			}
			if (ret) {
				zym.pt("is wap");
				System.getProperties().setProperty("http.proxyHost",
						Proxy.getDefaultHost());
				System.getProperties().setProperty("http.proxyPort",
						String.valueOf(Proxy.getDefaultPort()));
			}
		} catch (Exception e) {
		}
		// the proxy properties are set above, but the caller is always told there is no proxy
		return false;
	}

	/**
	 * Repeats the GET for url_path with Apache HttpClient and does the same Wi-Fi and proxy check
	 * inline. Its finally always sends one message and shuts the client's connection manager down.
	 */
	private void doAnotherGet() {
		final HttpClient conn = new DefaultHttpClient();
		Message msg = new Message();
		InputStream in = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		try {
			WifiManager wm = (WifiManager) Qh360SdkHelper.sActivity
					.getSystemService(Context.WIFI_SERVICE);
			boolean iswap = false;
			if (!wm.isWifiEnabled()) {
				String proxyHost = Proxy.getDefaultHost();
				iswap = proxyHost != null && !"".equals(proxyHost);
			}

			if (iswap) {
				System.getProperties().setProperty("http.proxyHost",
						Proxy.getDefaultHost());
				System.getProperties().setProperty("http.proxyPort",
						String.valueOf(Proxy.getDefaultPort()));
			}
			// 12000 ms for connecting and for socket reads, matching the first attempt.
			HttpConnectionParams.setConnectionTimeout(conn.getParams(), 12000);
			HttpConnectionParams.setSoTimeout(conn.getParams(), 12000);
			HttpGet hGet = new HttpGet(url_path);
			HttpResponse response = conn.execute(hGet);
			zym.pt(" 2 conn.getResponseCode()="
					+ response.getStatusLine().getStatusCode());
			int statusCode = response.getStatusLine().getStatusCode();
			// Any other status code gives the failure text.
			if (statusCode == HttpURLConnection.HTTP_OK
					|| statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
				// wlan is 400 but cmwap is 200
				int result;
				byte[] body;
				in = response.getEntity().getContent();
				bis = new BufferedInputStream(in);
				baos = new ByteArrayOutputStream();
				// Copies the body one byte at a time until end of stream.
				result = bis.read();
				while (result != -1) {
					baos.write(result);
					result = bis.read();
				}
				body = baos.toByteArray();
				result = bis.read(body);
				String temp = new String(body, code).trim();
				// Keeps only the text from the first "</div>" up to the next "<p>", searching from
				// start + 6 to skip past "</div>" itself. For example, "</div>" at index 10 and
				// "<p>" at 40 keep characters 10 to 39. If either tag is absent, substring throws
				// and the catch reports failure.
				if (temp.indexOf("<style") != -1) {
					zym.pt("无语le...只好自己截了");
					int start = temp.indexOf("</div>");
					int end = temp.indexOf("<p>", start + 6);
					String temp1 = temp.substring(start, end);
					body = temp1.getBytes();
				}
				// Type 2 gets bytes; every other type gets a trimmed string decoded with code.
				if (type == 2) {
					msg.obj = body;
				} else {
					msg.obj = new String(body, code).trim();
				}
				baos.close();
				bis.close();
				in.close();
			} else {
				msg.obj = "失败啦";
			}
		} catch (Exception e1) {
			// Covers connection and read errors and a failed cut; the message still goes out from
			// finally.
			e1.printStackTrace();
			msg.obj = "失败啦";
		} finally {
			handle.sendMessage(msg);
			conn.getConnectionManager().shutdown();
		}

	}
}
