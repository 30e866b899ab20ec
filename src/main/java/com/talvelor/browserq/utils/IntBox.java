/*
 * Wraps one int so several places can share and change it; it starts at zero.
 */
package com.talvelor.browserq.utils;

/** A mutable int. */
public final class IntBox {
    public int value;
}
