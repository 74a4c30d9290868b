/*
 * Wraps one boolean fixed at construction and exposes it through isEnabled.
 */
package com.ixnorex.messenger.bus;

public final class FlagHolder {

    boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
