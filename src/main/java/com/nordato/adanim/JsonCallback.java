/*
 * Callback contract: onResult receives a JSONObject, and getKey supplies a key string.
 */
package com.nordato.adanim;

import org.json.JSONObject;

interface JsonCallback {
    void onResult(JSONObject json);

    String getKey();
}
