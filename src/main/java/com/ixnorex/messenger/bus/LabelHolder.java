/*
 * Holds a package-visible label string, null unless set, read through getLabel.
 */
package com.ixnorex.messenger.bus;

public final class LabelHolder {

    String label;

    public final String getLabel() {
        return label;
    }

}
