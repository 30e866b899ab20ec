// Placeholder until issue 5 brings the real PageLifecycleObserver into the build (pom.xml drops this file then).
// Only the members that bookmarks.BookmarkLoadTask (kind 0) names.
package bookmarks;

import java.util.List;

import app.bookmark.data.Bookmark;
import app.livedata.ExecutorLiveData;

public abstract class PageLifecycleObserver extends ExecutorLiveData<BookmarkList> {
    public Source source;

    public interface Source {
        List<Bookmark> load();
    }
}
