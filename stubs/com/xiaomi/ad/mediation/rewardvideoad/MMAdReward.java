// Stand-in for the Xiaomi MiMo mediation SDK class com.xiaomi.ad.mediation.rewardvideoad.MMAdReward
// (the real SDK is not in any public registry); written from this project's callers only.
package com.xiaomi.ad.mediation.rewardvideoad;

/** The reward handed over when a video has played through; callers read nothing from it. */
public class MMAdReward {
}
