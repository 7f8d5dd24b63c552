/*
 * Collects string options into a JSON object returned by getData; subclasses add named setters
 * that write fixed keys through set.
 */
package vx.vx.ads;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityAdsBaseOptions {
    private String OBJECT_ID = "objectId";

    private JSONObject _data = new JSONObject();
    public JSONObject getData() {
        return _data;
    }

    /**
     * Skips the pair if key or value is null, and swallows a JSONException from put.
     */
    public void set(String key, String value) {
        if (key != null && value != null) {
            try {
                _data.put(key, value);
            } catch (JSONException exception) {

            }
        }
    }
    public void setObjectId(String objectId) {
        set(OBJECT_ID, objectId);
    }
}
