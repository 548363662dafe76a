/*
 * Jumps the fragment's list straight to a stored page, with no scroll animation, and then runs
 * selectPage so the player is moved into that page and started.
 */
package com.calnelor.video.view.fragment;

public class ScrollToPositionRunnable implements Runnable {
    private final int position; 
    private final VideoListFragment fragment; 

    public ScrollToPositionRunnable(VideoListFragment fragment, int position) {
        this.fragment = fragment; 
        this.position = position; 
    }

    @Override
    public void run() {
        fragment.recyclerView.scrollToPosition(position);
        VideoListFragment.selectPage(fragment, position);
    }
}
