package app.notify;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.widget.ImageView;

import app.browser.viewmodel.BrowserState;
import app.browser.viewmodel.BrowserViewModel;
import app.browser.viewmodel.EngineTaskClickListener;
import app.imageloader.PicassoSingleton;
import app.tab.FavoriteListener;
import app.tab.Tab;

import com.talvelor.browserq.R;
import com.talvelor.browserq.tabswitcher.view.tablist.TabViewHolder;
import com.talvelor.browserq.utils.ContextUtils;
import com.talvelor.browserq.utils.UrlUtils;
import com.squareup.picasso.l_2;
import favicon.FavIconLoader;
import favicon.FavIconRequestFactory;
import snackbar.MessageRequest;
import snackbar.SnackbarState;

import java.util.Objects;

public final class TabIconBinder implements FavIconLoader.LoadCallback, FavoriteListener {
    public final Object target;

    public TabIconBinder(Object obj) {
        this.target = obj;
    }

    @Override
    public void bindIcon() {
        TabViewHolder tabViewHolder = (TabViewHolder) target;
        Tab tab = tabViewHolder.getTab();
        ImageView favIcon = tabViewHolder.favIcon;
        String url = tab.url;
        // Magic search URLs show the accent-tinted sparkle icon instead of a favicon, and the
        // method returns before any favicon request.
        if (UrlUtils.isGalneRenUrl(url)) {
            Context context = favIcon.getContext();
            int color = ContextUtils.resolveThemeValue(favIcon.getContext(), R.attr.colorAccent, new TypedValue());
            Drawable drawable = context.getDrawable(R.drawable.ic_ai_sparkles_24dp);
            // A missing drawable throws here.
            Objects.requireNonNull(drawable);
            int sdkInt = Build.VERSION.SDK_INT;
            ColorFilter filter = null;
            // From API 29 the tint uses a blend-mode filter; below that it uses PorterDuff SRC_IN.
            // A null blend mode leaves filter null, which clears any tint.
            if (sdkInt >= 29) {
                Object blendMode = g0.b_2.b();
                if (blendMode != null) {
                    filter = g0.a_2.a(color, blendMode);
                }
            } else {
                PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
                if (mode != null) {
                    filter = new PorterDuffColorFilter(color, mode);
                }
            }
            drawable.setColorFilter(filter);
            favIcon.setImageDrawable(drawable);
            return;
        }
        l_2 request = FavIconRequestFactory.createRequest(PicassoSingleton.get(), url, false);
        request.d(R.dimen.list_item_icon, R.dimen.list_item_icon);
        request.e = tabViewHolder.defaultFavIcon;
        request.c = true;
        request.c(favIcon);
    }

    @Override
    public void onTabCreatedFromAction(long j) {
        BrowserViewModel browserViewModel = (BrowserViewModel) this.target;
        // Only the snackbar changes. Mask 23 (binary 10111) keeps arguments 1, 2, 3 and 5 from the
        // current state. The inner mask 1 keeps the first SnackbarState field, so the false passed
        // there is ignored. The action carries tab id j.
        browserViewModel.state.k(BrowserState.copy$default(browserViewModel.getState(), null, null, null,
                SnackbarState.copy$default(browserViewModel.getState().snackbar, false,
                        new MessageRequest(R.string.snackbar_opened_in_new_tab,
                                new MessageRequest.MessageAction(R.string.show_tab, new EngineTaskClickListener(browserViewModel, j))), 1),
                null, 23));
    }
}
