/*
 * Declares a final class with no members and no behavior.
 */
package com.talvelor.browserq.pictureinpicture;

public final class PipCompat {
}
