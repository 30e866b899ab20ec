/*
 * Forwards LiveData values to a target chosen by kind. Kind 0 sets a provider's selectedIndex,
 * kind 1 sets a tabs drawer's pinned flag, and every other kind sets a zoom level.
 */
package com.talvelor.browserq.tabs.view.keyboardshortcuts;

import androidx.lifecycle.Observer;

import app.tabs.drawer.TabsDrawer;
import app.zoom.ZoomControls;

public final class DispatchingObserver implements Observer {
	public final int kind;
	public final Object target;

	public DispatchingObserver(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onChanged(Object value) {
		switch (kind) {
			case 0:
				KeyboardShortcutsProvider provider = (KeyboardShortcutsProvider) target;
				// The value must be a non-null Integer, or the cast or the unboxing throws.
				provider.selectedIndex = (Integer) value;
				break;
			case 1:
				TabsDrawer drawer = (TabsDrawer) target;
				// Kind 1 expects a non-null Long.
				long count = (Long) value;
				// Counts of 0 or 1 set showPinned false, and 2 or more set it true.
				drawer.getTabListController().setShowPinned(count > 1);
				break;
			// Any kind other than 0 or 1 comes here, including the 2 the provider passes.
			default:
				ZoomControls zoomControls = (ZoomControls) target;
				int zoom = (Integer) value;
				zoomControls.setZoom(zoom);
				break;
		}
	}
}
