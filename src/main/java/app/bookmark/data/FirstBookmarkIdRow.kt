package app.bookmark.data

/**
 * The first bookmark with a url: its id and whether it is sponsored.
 */
data class FirstBookmarkIdRow(
    @JvmField val id: Long,
    @JvmField val isSponsored: Boolean,
)
