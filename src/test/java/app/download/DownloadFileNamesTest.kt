/*
 * Checks how resolveFileName picks a download's name from the Content-Disposition header, the URL
 * and the MIME type, in that order of preference. Every case goes through the name helper, so a
 * change to resolveFileName's parameters touches only that helper.
 */
package app.download

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DownloadFileNamesTest {
    private fun name(url: String, disposition: String?, mime: String?) =
        DownloadFileNames.resolveFileName(url, disposition, mime)

    @Test
    fun dispositionWinsOverUrlAndType() {
        // The quoted disposition filename beats both the URL path and the text/html type, and its
        // extension is kept although the type disagrees.
        assertEquals("r.pdf", name("https://host/report?id=1", "attachment; filename=\"r.pdf\"", "text/html"))
        // An unquoted filename token is accepted as well, with no type given.
        assertEquals("plain.txt", name("https://host/x", "inline; filename=plain.txt", null))
        // the extended parameter is decoded in its charset; the first token that names a file wins
        assertEquals("naïve €.txt", name("https://host/x", "attachment; filename*=UTF-8''na%C3%AFve%20%E2%82%AC.txt; filename=\"b.txt\"", null))
        // Inside quotes the name keeps its semicolon and its backslash-escaped quotes, so the
        // parser must not split on the semicolon there.
        assertEquals("a;b \"c\".txt", name("https://host/x", "attachment; filename=\"a;b \\\"c\\\".txt\"", null))
    }

    @Test
    fun withoutAUsableDispositionTheUrlNamesTheFile() {
        // an unknown charset ends the search; no filename parameter at all does the same
        assertEquals("data.csv", name("https://host/files/data.csv", "attachment; filename*=x-bogus''b.txt; filename=c.txt", null))
        assertEquals("data.csv", name("https://host/files/data.csv", "attachment", null))
    }

    @Test
    fun urlExtensionIsFixedByTheMimeType() {
        // The URL's .php is replaced because application/pdf maps to pdf.
        assertEquals("report.pdf", name("https://host/report.php", null, "application/pdf"))
        // a generic type defers to the URL's own extension
        assertEquals("song.mp3", name("https://host/song.mp3", null, "application/octet-stream"))
        // a type the platform does not know comes from the fallback table
        assertEquals("notes.md", name("https://host/notes.txt", null, "text/markdown"))
        // a matching extension is kept
        assertEquals("photo.jpg", name("https://host/photo.jpg", null, "image/jpeg"))
    }

    @Test
    fun aNameEndingInItsDotKeepsItAndLongNamesKeepTheirExtension() {
        // The trailing dot is kept and no .pdf is added, although the type is PDF.
        assertEquals("archive.", name("https://host/archive.", null, "application/pdf"))
        val long = name("https://host/x", "attachment; filename=\"" + "a".repeat(300) + ".pdf\"", null)
        // 300 letters plus .pdf is 304 characters; the result is cut to 223 and still ends in
        // .pdf, so the trimming comes out of the stem, leaving 219 letters.
        assertEquals(223, long.length)
        assertEquals(".pdf", long.takeLast(4))
    }
}
