// Stand-in for ExoPlayer 2.9 (LoadControl): buffering policy; the stand-in keeps none.
package com.google.android.exoplayer2;

public interface LoadControl {
}
