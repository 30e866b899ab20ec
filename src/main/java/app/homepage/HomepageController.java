/*
 * Sets up the homepage widgets when the homepage ViewStub inflates. The constructor picks which
 * widgets exist from the incognito flag: the edit button and privacy widget only outside
 * incognito, the incognito widget only inside it, and the favorites grid always. inflateListener
 * then hands the inflated view, the model and nested stubs to each widget and starts them
 * observing homepage data. model must be assigned before inflation, and setBottomMargin and
 * dismissPopups do nothing until the related views exist.
 */
package app.homepage;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.RecyclerView;

import app.activity.ActivityBinding;
import app.home.PrivacyWidgetController;
import app.home.WidgetVisibilityObserver;
import app.zoom.ZoomClickListener;
import ui.actions.ActionClickListener;
import app.flags.ObservableFlag;

import com.talvelor.browserq.R;
import com.talvelor.browserq.tabs.view.BrowserActivity;
import com.talvelor.browserq.tabs.view.favoritesgrid.FavoriteCellViewHolder;
import com.talvelor.browserq.tabs.view.favoritesgrid.FavoritesGridController;
import com.talvelor.browserq.tabs.view.favoritesgrid.FavoritesGridParams;
import com.talvelor.browserq.tabs.view.favoritesgrid.FavoritesObserver;
import com.talvelor.browserq.utils.ConfigChangeNotifier;
import com.talvelor.browserq.utils.MarginListener;

import java.util.Collections;

import app.browser.viewmodel.BrowserViewModel;

/**
 * Represents the homepage.
 */
public final class HomepageController {
    public interface BaseCallback {
        void invoke();
    }

    /** A pull on the new-tab page asks for a refresh. */
    public interface Callback {
        void onRefresh();
    }

    /**
     * inflateListener handles only a stub with this id and ignores any other.
     */
    public final int stubId;
    public final BrowserActivity activity;
    /**
     * Passed on to the favorites grid through FavoritesGridParams.
     */
    public final BaseCallback callback;
    public final boolean incognito;
    public final ObservableFlag<Boolean> expandedFlag;
    /**
     * Not set by the constructor. It must be assigned before the stub inflates, because onInflate
     * passes it to the widgets and observes its homepageData.
     */
    public BrowserViewModel model;
    /**
     * Non-null only outside incognito, like privacyWidget; incognitoWidget is the reverse.
     */
    public EditHomepageButton editHomepage;
    public PrivacyWidgetController privacyWidget;
    public final FavoritesGridController favoritesWidget;
    public ActivityBinding incognitoWidget;
    /**
     * Null until the stub inflates, which makes setBottomMargin a no-op before then.
     */
    public View widgetView;
    /**
     * Fires when the Stub is inflated.
     */
    public final ViewStub.OnInflateListener inflateListener = new ViewStub.OnInflateListener() {
        @Override
        public void onInflate(ViewStub stub, View inflated) {
            // Besides wiring the widgets, this branch casts the inflated root to ViewGroup and
            // gives its first child a click listener, so the layout must have at least one child.
            if (stub.getId() == stubId) {
                widgetView = inflated;

                if (editHomepage != null) {
                    // The click listener and visibility are applied at inflation, so the hidden
                    // flag from the constructor takes effect here.
                    View view = inflated.findViewById(R.id.edit_homepage);
                    editHomepage.button = view;
                    editHomepage.button.setOnClickListener(new ZoomClickListener(
                            1, editHomepage));
                    editHomepage.button.setVisibility(editHomepage.hidden ? View.GONE : View.VISIBLE);
                }
                if (privacyWidget != null) {
                    privacyWidget.viewModel = model;
                    privacyWidget.root = inflated;
                    privacyWidget.stub = inflated.findViewById(R.id.privacy_widget_stub);
                    // The privacy widget's nested stub gets its own listener. Observing
                    // homepageData with the widget's activity as owner ties the updates to that
                    // activity's lifecycle.
                    privacyWidget.stub.setOnInflateListener(privacyWidget.inflateListener);
                    privacyWidget.viewModel.homepageData.observe(
                            privacyWidget.activity,
                            new WidgetVisibilityObserver(privacyWidget));
                }
                // Runs for both incognito and normal pages. The params bundle the activity, model,
                // incognito flag, callback and expanded flag for the grid.
                FavoritesGridParams config = new FavoritesGridParams(activity, model, incognito,
                        callback, expandedFlag);
                favoritesWidget.tabs = model;
                favoritesWidget.rootView = inflated;
                favoritesWidget.config = config;
                favoritesWidget.stub = inflated.findViewById(R.id.favorites_grid_widget_stub);
                favoritesWidget.stub.setOnInflateListener(favoritesWidget.inflateListener);
                favoritesWidget.tabs.homepageData.observe(
                        favoritesWidget.activity, new FavoritesObserver(favoritesWidget));

                if (incognitoWidget != null) {
                    // Installs a ConfigChangeNotifier on the incognito widget's view, with a
                    // single MarginListener for it.
                    ViewGroup viewGroup = (ViewGroup) inflated.findViewById(R.id.incognito_widget);
                    BrowserActivity browserActivity = (BrowserActivity) incognitoWidget.activity;
                    new ConfigChangeNotifier(
                            browserActivity,
                            viewGroup,
                            Collections.singletonList(new MarginListener(
                                    browserActivity,
                                    viewGroup
                            )))
                            .installConfigWatcher();
                }
                ((ViewGroup) inflated)
                        .getChildAt(0)
                        .setOnClickListener(new ActionClickListener(
                                3,
                                HomepageController.this));
            }
        }
    };

    public HomepageController(BrowserActivity activity,
                              int stubId,
                              BaseCallback callback,
                              boolean incognito,
                              boolean hidden,
                              ObservableFlag<Boolean> expandedFlag) {
        this.activity = activity;
        this.stubId = stubId;
        this.callback = callback;
        this.incognito = incognito;
        this.expandedFlag = expandedFlag;
        if (!incognito) {
            this.editHomepage = new EditHomepageButton(hidden);
            this.privacyWidget = new PrivacyWidgetController(activity);
        }
        // Created in both modes, which is why onInflate uses it without a null check.
        this.favoritesWidget = new FavoritesGridController(activity, incognito);
        if (incognito) {
            this.incognitoWidget = new ActivityBinding(activity);
        }
    }

    public void setBottomMargin(int bottomMargin) {
        View view = widgetView;
        if (view != null) {
            // Assumes the widget's layout params are MarginLayoutParams.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // The layout params are reassigned only on a change: calling with 48 twice updates
            // once, and the second call does nothing.
            if (params.bottomMargin != bottomMargin) {
                params.bottomMargin = bottomMargin;
                widgetView.setLayoutParams(params);
            }
        }
    }

    public void dismissPopups() {
        // The grid's RecyclerView is accessed only after the grid has inflated.
        boolean shouldUpdateFavs = favoritesWidget.inflated;
        if (shouldUpdateFavs) {
            // Visits only the child views currently attached to the RecyclerView, so cells that
            // are not attached are not checked.
            for (int i = 0; i < favoritesWidget.recyclerView.getChildCount(); i++) {
                View v = favoritesWidget.recyclerView.getChildAt(i);
                RecyclerView.ViewHolder holder = favoritesWidget.recyclerView.getChildViewHolder(v);
                FavoriteCellViewHolder f = (FavoriteCellViewHolder) holder;
                // Cells without a menu are skipped; a dismissed menu keeps its reference.
                if (f.menu != null) {
                    f.menu.dismiss();
                }
            }
        }
    }

    /** Keeps the page clear of a bottom bar this high (the activity's name for setBottomMargin). */
    public void setBottomPadding(int bottomPadding) {
        setBottomMargin(bottomPadding);
    }
}
