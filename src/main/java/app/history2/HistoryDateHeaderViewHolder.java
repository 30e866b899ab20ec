/*
 * Row holder for a history date header that toggles its section when tapped, or when an
 * accessibility service asks it to expand or collapse. The handlers read boundItem, which the
 * adapter sets on bind and clears on recycle, and report through the listener cast to
 * HostCallbacks. Header text passes through CapitalizeTransformation, which capitalizes only its
 * first character using the view's locale.
 */
package app.history2;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.notify.HostCallbacks;
import android.icu.text.DateFormat;
import androidx.core.os.LocaleListCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.talvelor.browserq.R;

import java.util.Locale;

public final class HistoryDateHeaderViewHolder extends RecyclerView.ViewHolder
{
    public final View itemView;

    /**
     * Holds the HostCallbacks passed to the constructor; every handler casts it back to that type.
     */
    public final HistoryAdapter.DateHeaderListener listener;

    public final DateFormat fullDateFormatter;

    public final DateFormat relativeDateFormatter;

    public final TextView headerText;

    public final ImageView expandIcon;

    public final AccessibilityManager accessibilityManager;

    /**
     * Written by HistoryAdapter on bind and reset to null on recycle. Null means nothing is shown.
     */
    public HistoryListItem.DateHeaderItem boundItem;

    public HistoryDateHeaderViewHolder(View itemView, HostCallbacks dateHeaderListener, DateFormat relativeDateFormatter, DateFormat fullDateFormatter, AccessibilityManager accessibilityManager) {
        super(itemView);

        AccessibilityDelegateCompat accessibilityDelegate = new AccessibilityDelegateCompat()
        {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Reports the expanded state and offers only the opposite action, so a screen
                // reader sees Collapse on an open header and Expand on a closed one.
                if (boundItem != null) {
                    if (boundItem.expanded) {
                        // Newer platform levels take the state through ExpandedState on the
                        // unwrapped node; older ones get it in the node extras under the compat
                        // key.
                        if (android.os.Build.VERSION.SDK_INT >= 36) {
                            ExpandedState.set(info.unwrap(), 3);
                        } else {
                            info.getExtras().putInt("androidx.view.accessibility.AccessibilityNodeInfoCompat.EXPANDED_STATE_KEY", 3);
                        }
                        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_COLLAPSE);
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= 36) {
                            ExpandedState.set(info.unwrap(), 1);
                        } else {
                            info.getExtras().putInt("androidx.view.accessibility.AccessibilityNodeInfoCompat.EXPANDED_STATE_KEY", 1);
                        }
                        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_EXPAND);
                    }
                }
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                // Passes the same flag the click handler passes for a header in that state: false
                // when asked to expand, true when asked to collapse.
                if (action == AccessibilityNodeInfo.ACTION_EXPAND) {
                    ((HostCallbacks) listener).setDateExpanded(boundItem, false);
                    return true;
                }
                if (action == AccessibilityNodeInfo.ACTION_COLLAPSE) {
                    ((HostCallbacks) listener).setDateExpanded(boundItem, true);
                    return true;
                }
                return super.performAccessibilityAction(host, action, args);
            }
        };

        itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Ignores taps while nothing is bound; otherwise passes the current expanded flag.
                if (boundItem != null) {
                    ((HostCallbacks) listener).setDateExpanded(boundItem, boundItem.expanded);
                }
            }
        });

        this.itemView = itemView;
        this.listener = dateHeaderListener;
        this.relativeDateFormatter = relativeDateFormatter;
        this.fullDateFormatter = fullDateFormatter;
        this.accessibilityManager = accessibilityManager;
        this.headerText = this.itemView.findViewById(R.id.header_text);
        // Every text set on the header, including each bind's label, shows with its first
        // character capitalized.
        this.headerText.setTransformationMethod(CapitalizeTransformation.INSTANCE);
        this.expandIcon = this.itemView.findViewById(R.id.expand_collapse_icon);

        // Installed after the fields the delegate reads have been assigned.
        ViewCompat.setAccessibilityDelegate(itemView, accessibilityDelegate);
    }

    /**
     * Has no state, so the single INSTANCE is shared by all headers.
     */
    public static final class CapitalizeTransformation implements TransformationMethod
    {
        public static final CapitalizeTransformation INSTANCE = new CapitalizeTransformation();

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // Null or empty text is returned unchanged.
            if (TextUtils.isEmpty(source)) {
                return source;
            }

            // Uses the TextView's text locale. It falls back to the first locale of the resources'
            // configuration, read through LocaleList from Android N on and through the single
            // locale field before that.
            Locale locale = null;
            if (view instanceof TextView) {
                locale = ((TextView) view).getTextLocale();
            }
            if (locale == null) {
                Configuration configuration = view.getResources().getConfiguration();
                LocaleListCompat localeList;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    LocaleList list = configuration.getLocales();
                    localeList = LocaleListCompat.wrap(list);
                } else {
                    localeList = LocaleListCompat.create(configuration.locale);
                }
                locale = localeList.get(0);
            }

            String str = source.toString();
            if (!str.isEmpty()) {
                // Works on the first code point, not the first char, so a surrogate pair is
                // uppercased as one character.
                int codePoint = str.codePointAt(0);
                int charCount = Character.charCount(codePoint);
                String language = new String(Character.toChars(codePoint));
                String upperFirst = language.toUpperCase(locale);

                // Uppercasing can change length, so the buffer is sized from the result: "ßig"
                // becomes "SSig", and "today" becomes "Today".
                if (!upperFirst.equals(language)) {
                    int upperLen = upperFirst.length();
                    int titleSeqLen = str.length() - charCount;

                    char[] buffer = new char[upperLen + titleSeqLen];
                    upperFirst.getChars(0, upperLen, buffer, 0);
                    str.getChars(charCount, str.length(), buffer, upperLen);
                    return new String(buffer);
                }
            }
            // Text whose first character has no uppercase form, such as a digit, comes back as a
            // plain String.
            return str;
        }

        /**
         * Focus changes do not affect the transformation.
         */
        @Override
        public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        }
    }
}
