package app.bookmark.data

/**
 * The first bookmark with a url: its id and whether it is sponsored.
 */
data class FirstBookmarkIdRow(
    @JvmField val id: Long,
    @JvmField val isSponsored: Boolean,
) {
    /** A sponsored row opens in no editor; BrowserActivity calls it pending. */
    val isPending: Boolean get() = isSponsored
}
