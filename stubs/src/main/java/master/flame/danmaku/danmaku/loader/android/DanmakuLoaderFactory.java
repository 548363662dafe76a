// Stand-in for DanmakuFlameMaster's DanmakuLoaderFactory (not served): the AcFun loader reads a
// JSON array.
package master.flame.danmaku.danmaku.loader.android;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

import org.json.JSONArray;

public class DanmakuLoaderFactory {
    public static final String TAG_ACFUN = "acfun";

    public static ILoader create(String tag) {
        // Only "acfun" gives a loader here; the library also accepts its "bili" tag, which gives
        // null in this stub.
        if (!TAG_ACFUN.equalsIgnoreCase(tag)) {
            return null;
        }
        return new ILoader() {
            private IDataSource<JSONArray> mSource;

            @Override
            public IDataSource<JSONArray> getDataSource() {
                return mSource;
            }

            @Override
            public void load(InputStream in) throws IllegalDataException {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    final JSONArray array = new JSONArray(out.toString("UTF-8"));
                    mSource = new IDataSource<JSONArray>() {
                        @Override
                        public JSONArray data() {
                            return array;
                        }
                    };
                } catch (Exception e) {
                    throw new IllegalDataException(e);
                }
            }
        };
    }
}
