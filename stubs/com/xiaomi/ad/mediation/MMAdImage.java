// Stand-in for the Xiaomi MiMo mediation SDK class com.xiaomi.ad.mediation.MMAdImage
// (the real SDK is not in any public registry); written from this project's callers only.
package com.xiaomi.ad.mediation;

public class MMAdImage {
    private final String url;

    public MMAdImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
