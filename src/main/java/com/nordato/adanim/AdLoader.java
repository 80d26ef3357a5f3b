package com.nordato.adanim;

import android.content.Context;

public class AdLoader {
    Context context;

    public AdLoader(Context context2) {
        this.context = context2;
    }

    public void startLoad() {
        new StatusRequestThread(this).start();
    }
}
