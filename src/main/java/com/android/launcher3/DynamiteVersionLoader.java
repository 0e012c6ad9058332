package com.android.launcher3;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class DynamiteVersionLoader implements DynamiteModule.JVST4DgLflrRt0aQ1L1mJpH.JVST4DgLflrRt0aQ1L1mJpH_2 {

    /**
     * Both methods forward their arguments unchanged to DynamiteModule static methods.
     */
    @Override
    public final int Ebby2du8gBCAXLbODqaInXX(Context context, String id, boolean local) {
        return DynamiteModule.ustPEgW7B2YyhixaF(context, id, local);
    }

    @Override
    public final int amuNIcyUIJT0a5tONItIi(Context context, String id) {
        return DynamiteModule.amuNIcyUIJT0a5tONItIi(context, id);
    }
}
