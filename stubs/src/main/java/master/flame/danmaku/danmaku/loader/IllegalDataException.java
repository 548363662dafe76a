// Stand-in for DanmakuFlameMaster's IllegalDataException (not served).
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
    public IllegalDataException(Throwable cause) {
        super(cause);
    }
}
