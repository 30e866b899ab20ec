/*
 * Opens an edit screen for one bookmark, identified by a long ID carried in the launching intent,
 * where -1 means the ID is missing. On creation it builds a view model keyed by that ID, sets up
 * the toolbar with an up arrow, binds the title and URL inputs, and observes the view model's live
 * data so the fields get filled. The menu's delete and save items each submit a task to a
 * background executor and close the screen straight away, without waiting for the task to finish.
 */
package com.talvelor.browserq.bookmarks.edit.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import app.base.BaseActivity;

import bookmarkedit.BookmarkViewModel;
import bookmarkedit.BookmarkViewModelFactory;
import bookmarkedit.DeleteBookmarkCallable;
import bookmarkedit.EditBookmarkController;
import bookmarkedit.EditBookmarkViews;
import bookmarkedit.UpdateBookmarkCallable;

import observers.TabListObserver;

import com.talvelor.browserq.R;
import com.talvelor.browserq.engine.BrowserEngineHelper;

import executor.ThreadPools;

import menu.MenuActionHandler;

import java.util.Objects;

public class EditBookmarkActivity extends BaseActivity {

    public static void start(Context context, long bookmarkId) {
        // -1 is the default that getBookmarkId uses for a missing extra, so it is rejected here,
        // before the activity is launched.
        BrowserEngineHelper.requireArgument("Bookmark ID is invalid", bookmarkId != -1);
        Intent intent = new Intent(context, EditBookmarkActivity.class);
        intent.putExtra("bookmarkId", bookmarkId);
        context.startActivity(intent);
    }

    public final EditBookmarkViews views = new EditBookmarkViews(this);
    /**
     * Both helpers are built during field initialisation and hold this activity. Their view model
     * and input fields are only set in afterCreate, so they must not be used before it runs.
     */
    public final EditBookmarkController controller = new EditBookmarkController(this, views);

    @Override
    public final void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_bookmark);
        BookmarkViewModelFactory factory = new BookmarkViewModelFactory(getBookmarkId());
        // ViewModelProvider keeps the view model across configuration changes, so the factory's
        // bookmark ID only takes effect the first time.
        BookmarkViewModel viewModel = new ViewModelProvider(this, factory).get(BookmarkViewModel.class);
        controller.viewModel = viewModel;
        EditBookmarkActivity activity = controller.activity;
        activity.setSupportActionBar((Toolbar) activity.findViewById(R.id.toolbar));
        androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        views.viewModel = viewModel;
        androidx.appcompat.app.AppCompatActivity viewsActivity = views.activity;
        views.titleInput = (EditText) viewsActivity.findViewById(R.id.titleInput);
        views.urlInput = (EditText) viewsActivity.findViewById(R.id.urlInput);
        views.viewModel.liveData.observe(viewsActivity, new TabListObserver(2, views));
    }

    public final long getBookmarkId() {
        long bookmarkId = getIntent().getLongExtra("bookmarkId", -1);
        // Fails fast if the extra is absent, instead of working on bookmark -1.
        BrowserEngineHelper.checkState("Bookmark ID is needed", bookmarkId != -1);
        return bookmarkId;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_bookmark_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Shared menu handling gets the first chance, and only items it leaves unhandled reach the
        // delete and save branches.
        if (MenuActionHandler.handle(this, item)) return true;
        EditBookmarkViews controllerViews = controller.views;
        EditBookmarkActivity activity = controller.activity;
        if (item.getItemId() == R.id.delete_bookmark) {
            long bookmarkId = activity.getBookmarkId();
            ThreadPools.BackgroundPools.EXECUTOR.submit(new DeleteBookmarkCallable(bookmarkId));
            // finish runs right after submission, so the screen closes while the delete may still
            // be pending.
            activity.finish();
            return true;
        }
        if (item.getItemId() == R.id.save_bookmark) {
            long bookmarkId = activity.getBookmarkId();
            String title = controllerViews.titleInput.getText().toString();
            String url = controllerViews.urlInput.getText().toString();
            // The argument order is ID, URL, then title, which is the reverse of the order the
            // fields are read above.
            ThreadPools.BackgroundPools.EXECUTOR.submit(new UpdateBookmarkCallable(bookmarkId, url, title));
            activity.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
