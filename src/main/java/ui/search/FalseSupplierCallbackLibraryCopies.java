/*
 * Implements i_2.e_2 by calling d on the item passed to b. The i_2 argument is not read.
 */
package ui.search;

import r1.i_2;

// Out of the build (pom.xml, README "Out of the build"): the half of FalseSupplierCallback that is an
// unidentified library listener. Nothing in the program calls it; it stands here as it was written.
final class FalseSupplierCallbackLibraryCopies implements i_2.e_2 {
    @Override
    public void b(i_2.d_2 item, i_2 bar) {
        item.d();
    }
}
