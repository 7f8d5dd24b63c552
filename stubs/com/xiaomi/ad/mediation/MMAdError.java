// Stand-in for the Xiaomi MiMo mediation SDK class com.xiaomi.ad.mediation.MMAdError
// (the real SDK is not in any public registry); written from this project's callers only.
package com.xiaomi.ad.mediation;

public class MMAdError {
    /** Answered by every load made with an empty tag id. */
    public static final int ERROR_EMPTY_TAG_ID = -100;
    /** Answered when the config names no container (or activity) to show the ad in. */
    public static final int ERROR_NO_CONTAINER = -101;

    public int errorCode;
    public String externalErrorCode = "";
    public String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
