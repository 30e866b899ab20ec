/*
 * Two callbacks share one untyped target. As a favicon load callback it casts target to a
 * TabViewHolder and draws that tab's icon. As a FavoriteListener it casts target to a
 * BrowserViewModel and shows a snackbar offering to switch to a newly created tab.
 * NotificationPrompter also hands one to its rationale dialog as the requester.
 */
package app.notify;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.widget.ImageView;

import app.browser.viewmodel.BrowserViewModel;
import app.browser.viewmodel.EngineTaskClickListener;
import app.imageloader.PicassoSingleton;
import app.tab.FavoriteListener;
import app.tab.Tab;

import com.talvelor.browserq.R;
import com.talvelor.browserq.tabswitcher.view.tablist.TabViewHolder;
import com.talvelor.browserq.utils.ContextUtils;
import com.talvelor.browserq.utils.UrlUtils;
import com.squareup.picasso.RequestCreator;
import favicon.FavIconLoader;
import favicon.FavIconRequestFactory;
import snackbar.MessageRequest;

import java.util.Objects;

public final class TabIconBinder implements FavIconLoader.LoadCallback, FavoriteListener {
    public final Object target;

    public TabIconBinder(Object target) {
        this.target = target;
    }

    @Override
    public void bindIcon() {
        TabViewHolder tabViewHolder = (TabViewHolder) target;
        Tab tab = tabViewHolder.getTab();
        ImageView favIcon = tabViewHolder.favIcon;
        String url = tab.url;
        // URLs matched by isGalneRenUrl get a local sparkles drawable, tinted with the theme's
        // accent colour, instead of a loaded favicon.
        if (UrlUtils.isGalneRenUrl(url)) {
            Context context = favIcon.getContext();
            int color = ContextUtils.resolveThemeValue(favIcon.getContext(), R.attr.colorAccent, new TypedValue());
            Drawable drawable = context.getDrawable(R.drawable.ic_ai_sparkles_24dp);
            // A missing drawable fails here with a NullPointerException instead of later, inside
            // setColorFilter.
            Objects.requireNonNull(drawable);
            int sdkInt = Build.VERSION.SDK_INT;
            ColorFilter filter = null;
            // BlendModeColorFilter exists from API 29. Older versions get the PorterDuff SRC_IN
            // filter, which keeps the icon's shape and fills it with the colour.
            if (sdkInt >= 29) {
                BlendMode blendMode = BlendMode.SRC_IN;
                if (blendMode != null) {
                    filter = new BlendModeColorFilter(color, blendMode);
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
        // All other URLs load through Picasso. The image is resized to list_item_icon in both
        // dimensions, shows the holder's default icon until loaded and appears without the
        // fade-in.
        RequestCreator request = FavIconRequestFactory.createRequest(PicassoSingleton.get(), url, false);
        request.resizeDimen(R.dimen.list_item_icon, R.dimen.list_item_icon);
        request.placeholder(tabViewHolder.defaultFavIcon);
        request.noFade();
        request.into(favIcon);
    }

    @Override
    public void onTabCreatedFromAction(long tabId) {
        BrowserViewModel browserViewModel = (BrowserViewModel) this.target;
        // Only the snackbar changes. The action carries the tab id.
        browserViewModel.showMessage(
                        new MessageRequest(R.string.snackbar_opened_in_new_tab,
                                new MessageRequest.MessageAction(R.string.show_tab, new EngineTaskClickListener(browserViewModel, tabId))));
    }
}
