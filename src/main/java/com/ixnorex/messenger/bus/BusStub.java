/*
 * Empty final class; it declares no fields, methods or behavior.
 */
package com.ixnorex.messenger.bus;

public final class BusStub {
}
