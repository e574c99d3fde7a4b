package com.youth.banner.listener;

/**
 * Stand-in for the Banner library's (com.youth.banner 1.4) click listener.
 * The position is 0-based, in the order of the images given to the banner.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
