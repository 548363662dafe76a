// Stand-in for DanmakuFlameMaster's IDataSource (not served): loaded danmaku data.
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {
    T data();
}
