/*
 * Subclass of fa that passes its bytes upward; b() returns whatever b_2.a produces.
 */
package com.google.android.gms.common;

final class fl extends fa {
    fl(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return b_2.a("");
    }
}
