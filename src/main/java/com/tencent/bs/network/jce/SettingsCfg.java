/*
 * Pairs a settings type byte and its raw cfg bytes with a revision number, encoded under tags 0, 1
 * and 2.
 */
package com.tencent.bs.network.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SettingsCfg extends JceStruct
{
	public byte type = 0;
	static byte[] cache_cfg;
	public byte[] cfg = null;
	public long revision = 0L;

	static {
		cache_cfg = new byte[1];
		cache_cfg[0] = 0;
	}

	public SettingsCfg() {
	}

	public SettingsCfg(byte type, byte[] cfg, long revision) {
		this.type = type;
		this.cfg = cfg;
		this.revision = revision;
	}

	public void writeTo(JceOutputStream out) {
		out.write(this.type, 0);
		out.write(this.cfg, 1);
		out.write(this.revision, 2);
	}

	public void readFrom(JceInputStream in) {
		this.type = in.read(this.type, 0, true);
		this.cfg = (byte[])in.read(cache_cfg, 1, true);
		// revision is optional on read; when tag 2 is absent the field keeps its current value, 0
		// for a freshly built object.
		this.revision = in.read(this.revision, 2, false);
	}
}
