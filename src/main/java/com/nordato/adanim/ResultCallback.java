/*
 * Single-method callback that hands back a result as a plain Object.
 */
package com.nordato.adanim;

public interface ResultCallback {
    void onResult(Object result);
}
