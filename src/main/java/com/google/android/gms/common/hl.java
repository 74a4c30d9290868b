/*
 * Passes a byte array to fa and overrides b() to return b_2.a's result.
 */
package com.google.android.gms.common;

final class hl extends fa {
    hl(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] b() {
        return b_2.a("");
    }
}
