package vx.vx.ads;

import android.content.Context;
import android.util.AttributeSet;

public final class AdView {
    private Context mContext = null;
    private AdSize mAdSize;
    private String mAdUnitId;

    public AdView(Context context) {
        mContext = context;
    }

    public AdView(Context context, AttributeSet attributeSet) {
        mContext = context;
    }

    public AdView(Context context, AttributeSet attributeSet, int i) {
        mContext = context;
    }

    public final void destroy() {
    }

    public final AdSize getAdSize() {
        return this.mAdSize;
    }

    public final String getAdUnitId() {
        return this.mAdUnitId;
    }

    @Deprecated
    public final String getMediationAdapterClassName() {
        return null;
    }

    public final boolean isLoading() {
        return false;
    }

    public final void pause() {
    }

    public final void resume() {
    }

    public final void setAdSize(AdSize adSize) {
        this.mAdSize = adSize;
    }

    public final void setAdUnitId(String adUnitId) {
        this.mAdUnitId = adUnitId;
    }
}
