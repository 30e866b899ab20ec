package ui.search;

import r1.i_2;

/**
 * The supplier always yields Boolean.FALSE. SearchController passes it to its HomepageController.
 */
public final class FalseSupplierCallback implements q7.a_2, i_2.e_2 {
    public static boolean isNotNull(Object x) {
        return x != null;
    }

    @Override
    public void b(i_2.d_2 item, i_2 bar) {
        item.d();
    }

    @Override
    public Object get() {
        return Boolean.FALSE;
    }
}
