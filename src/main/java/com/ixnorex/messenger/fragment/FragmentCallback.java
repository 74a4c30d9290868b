/*
 * Empty marker interface that declares no methods for implementers.
 */
package com.ixnorex.messenger.fragment;

public interface FragmentCallback {
}
