package app.bookmark.data

/**
 * A row of the bookmark table: type 1 bookmark, 2 folder, 3 favorites. parent is the folder
 * (null at the root), position the order within it.
 */
data class Bookmark(
    @JvmField val id: Long,
    @JvmField val type: Int,
    @JvmField val url: String?,
    @JvmField val title: String?,
    @JvmField val isSponsored: Boolean,
    @JvmField val parent: Long?,
    @JvmField val position: Long,
)
