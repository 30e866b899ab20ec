/*
 * Lists the bookmarks under one parent folder. The incognito flag, the parent ID and the screen
 * title all arrive through the launching intent. On creation it wires the empty-state text and the
 * recycler view into the shared UI holder, gets a view model keyed by the parent ID and observes
 * its loader. It then sets up the toolbar with an up arrow and the passed title.
 */
package com.talvelor.browserq.bookmarks.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;

import bookmarks.BookmarkListUi;
import bookmarks.BookmarkViewModel;
import bookmarks.BookmarkViewModelFactory;
import bookmarks.BookmarkStateObserver;

import com.talvelor.browserq.R;

import androidx.appcompat.app.AppCompatActivity;

import menu.MenuActionHandler;

import java.util.Objects;

public class BookmarkListActivity extends BaseActivity {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    public static void start(BaseActivity activity, boolean isIncognito, Long parentId, String title) {
        Intent intent = new Intent(activity, BookmarkListActivity.class);
        intent.putExtra("is_incognito", isIncognito);
        // The boxed Long matches the Serializable overload rather than the long one, so a null
        // parent ID survives the round trip and is read back as null below.
        intent.putExtra("parent_id", parentId);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    public final BookmarkListUi views = new BookmarkListUi(this);

    @Override
    public final void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bookmarks);

        boolean isIncognito = getIntent().getBooleanExtra("is_incognito", false);
        // This is null when no parent ID was put in the intent, and the factory receives it
        // unchanged.
        Long parentId = (Long) getIntent().getSerializableExtra("parent_id");

        views.initialized = isIncognito;
        AppCompatActivity activity = views.activity;
        views.emptyView = (TextView) activity.findViewById(R.id.bookmarks_null_state);
        views.recyclerView = (RecyclerView) activity.findViewById(R.id.bookmark_recycler);
        // The adapter is attached before the observer is registered, so the first loaded state
        // already has a list to render into.
        views.recyclerView.setAdapter(views.adapter);
        BookmarkViewModelFactory factory = new BookmarkViewModelFactory(parentId);
        views.viewModel = new ViewModelProvider(activity, factory).get(BookmarkViewModel.class);
        views.viewModel.loader.observe(activity, new BookmarkStateObserver(views));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra("title"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (MenuActionHandler.handle(this, item)) return true;
        return super.onOptionsItemSelected(item);
    }
}
