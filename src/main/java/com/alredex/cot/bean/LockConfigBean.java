/*
 * Parses a JSON string for its integer "flag", which is 0 when the key is missing, when the text
 * is not JSON, or after release has run.
 */
package com.alredex.cot.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class LockConfigBean {

    public int flag;

    public LockConfigBean(String key) {
        try {
            flag = new JSONObject(key).optInt("flag");
        } catch (JSONException e) {
            flag = 0;
        }
    }

    public void release() {
        flag = 0;
    }
}
