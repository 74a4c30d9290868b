/*
 * Subclass of fa that hands its bytes to fa; b() delegates to b_2.a.
 */
package com.google.android.gms.common;

final class fm extends fa {
    fm(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return b_2.a("");
    }
}
