/*
 * Subclass of fa that forwards bytes to fa's constructor; b() returns b_2.a's output.
 */
package com.google.android.gms.common;

final class fu extends fa {
    fu(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return b_2.a("");
    }
}
