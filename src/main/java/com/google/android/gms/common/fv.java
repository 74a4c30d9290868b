/*
 * Subclass of fa that hands its byte array to the superclass and overrides b().
 */
package com.google.android.gms.common;

final class fv extends fa {
    fv(byte[] cached) {
        super(cached);
    }

    @Override protected final byte[] b() {
        return b_2.a("");
    }
}
