/*
 * Holds the immutable state of the omnibar: text, title, progress, tab count, navigation and page
 * flags.
 */
package com.talvelor.browserq.tabs.view.omnibar

import app.bookmark.data.FirstBookmarkIdRow

/**
 * As a data class, two states are equal only when every field matches.
 */
data class OmnibarViewModel(
	val omnibarText: CharSequence,
	val title: CharSequence,
	val isHintVisible: Boolean,
	val loadingProgress: Int,
	val tabCount: Int,
	val canGoBack: Boolean,
	val canGoForward: Boolean,
	val securityLevel: Int,
	val isGalneRen: Boolean,
	val desktopSiteRequested: Boolean,
	val bookmarkIdAndSponsored: FirstBookmarkIdRow?,
	val adBlockerEnabledForDomain: Boolean,
	val showZoom: Boolean,
) {
	/** The page's bookmark row, null when the page is not bookmarked. */
	val bookmark: FirstBookmarkIdRow? get() = bookmarkIdAndSponsored
}
