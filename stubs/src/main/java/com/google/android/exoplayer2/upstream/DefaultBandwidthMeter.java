// Stand-in for ExoPlayer 2.9 (upstream.DefaultBandwidthMeter): the default bandwidth meter.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
}
