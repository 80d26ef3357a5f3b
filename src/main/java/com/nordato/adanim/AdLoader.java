/*
 * Holds a context and, on each startLoad call, starts a new StatusRequestThread that is given this
 * loader.
 */
package com.nordato.adanim;

import android.content.Context;

public class AdLoader {
    Context context;

    public AdLoader(Context context) {
        this.context = context;
    }

    public void startLoad() {
        new StatusRequestThread(this).start();
    }
}
