/*
 * Empty final utility class with no members.
 */
package com.talvelor.browserq.menu;

public final class MenuUtils {

}
