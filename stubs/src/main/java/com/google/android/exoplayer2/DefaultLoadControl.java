// Stand-in for ExoPlayer 2.9 (DefaultLoadControl): default buffering policy.
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
}
