/*
 * A function object that builds a Bookmark from the seven column values in table order. RowMapper
 * kind 1 calls it with cursor columns 0 to 6.
 */
package app.bookmark.data

/**
 * Builds a Bookmark from its seven columns; the default mapper of the bookmark queries.
 */
class BookmarkFactory : (Long, Int, String?, String?, Boolean, Long?, Long) -> Bookmark {
    override fun invoke(
        id: Long,
        type: Int,
        url: String?,
        title: String?,
        isSponsored: Boolean,
        parent: Long?,
        position: Long,
    ): Bookmark = Bookmark(id, type, url, title, isSponsored, parent, position)
}
