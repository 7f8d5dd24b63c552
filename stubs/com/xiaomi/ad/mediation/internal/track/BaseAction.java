// Stand-in for the Xiaomi MiMo mediation SDK class com.xiaomi.ad.mediation.internal.track.BaseAction
// (the real SDK is not in any public registry); written from this project's callers only.
package com.xiaomi.ad.mediation.internal.track;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseAction {
    /** Version this stand-in reports as "asv". */
    static final String SDK_VERSION = "0.0.1-standin";

    public final JSONObject mContent;

    BaseAction(JSONObject content) {
        mContent = content;
    }

    public static class Builder {
        private final Context context;
        private String action;
        private String tagId;
        private String triggerId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder action(String action) {
            this.action = action;
            return this;
        }

        public Builder tagId(String tagId) {
            this.tagId = tagId;
            return this;
        }

        public Builder triggerId(String triggerId) {
            this.triggerId = triggerId;
            return this;
        }

        public BaseAction build() {
            JSONObject content = new JSONObject();
            try {
                content.put("action", action);
                content.put("tagId", tagId);
                content.put("triggerId", triggerId);
                content.put("pkg", context != null ? context.getPackageName() : "");
                content.put("asv", SDK_VERSION);
            } catch (JSONException e) {
                // keys are fixed strings: cannot happen
            }
            return new BaseAction(content);
        }
    }
}
