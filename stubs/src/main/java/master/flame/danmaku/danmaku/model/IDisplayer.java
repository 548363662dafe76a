// Stand-in for DanmakuFlameMaster's IDisplayer (not served): the style constants used.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    int DANMAKU_STYLE_STROKEN = 2;
}
