/*
 * Loads drawables through AppCompat and makes copies tinted by the theme. As a SuggestionsFetcher,
 * it answers every query with an empty list, whatever the limit.
 */
package com.talvelor.browserq.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import suggestions.SuggestionsFetcher;

/**
 * Drawable helpers; an instance is also the suggestions fetcher of an engine without a suggest URL
 * template, which finds nothing and makes no request.
 */
public final class DrawableUtils implements SuggestionsFetcher {
    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    /**
     * A copy of the drawable tinted with the theme's colorControlNormal, so it reads on the
     * current background.
     */
    public static Drawable getTintedDrawable(Context context, int drawableRes) {
        // A resource that yields no drawable fails right here with a NullPointerException.
        Drawable drawable = Objects.requireNonNull(AppCompatResources.getDrawable(context, drawableRes));
        // mutate gives this drawable its own state, so the tint doesn't reach other drawables
        // loaded from the same resource. Wrapping lets DrawableCompat tint it on every API level.
        drawable = DrawableCompat.wrap(drawable.mutate());
        TypedArray a = context.obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorControlNormal});
        try {
            DrawableCompat.setTintList(drawable, a.getColorStateList(0));
        } finally {
            // The TypedArray is recycled even when tinting throws.
            a.recycle();
        }
        return drawable;
    }

    @Override
    public List fetch(int limit, String query) {
        // The returned list is shared and immutable, so callers must not add to it.
        return Collections.emptyList();
    }
}
