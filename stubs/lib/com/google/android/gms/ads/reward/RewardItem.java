// Stand-in for Google Mobile Ads' RewardItem: the reward of a watched video. The stand-in never shows
// a video, so none is ever made.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
