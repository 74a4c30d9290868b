/*
 * Subclass of fa that passes its bytes to fa's constructor and overrides b().
 */
package com.google.android.gms.common;

final class fj extends fa {
    fj(byte[] bys) {
        super(bys);
    }

    @Override
    protected final byte[] b() {
        return b_2.a("");
    }
}
