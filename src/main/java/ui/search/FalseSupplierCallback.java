package ui.search;

import app.flags.ObservableFlag;

/**
 * The supplier always yields Boolean.FALSE. SearchController passes it to its HomepageController.
 * (Its other half, an unidentified library listener, stands out of the build in
 * FalseSupplierCallbackLibraryCopies.)
 */
public final class FalseSupplierCallback implements ObservableFlag<Boolean> {
    public static boolean isNotNull(Object x) {
        return x != null;
    }

    @Override
    public Boolean get() {
        return Boolean.FALSE;
    }
}
