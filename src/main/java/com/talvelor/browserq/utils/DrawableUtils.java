package com.talvelor.browserq.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import java.util.Collections;
import java.util.List;

import suggestions.SuggestionsFetcher;

/**
 * Drawable helpers; an instance is also the suggestions fetcher of an engine without a suggest URL
 * template, which finds nothing and makes no request.
 */
public final class DrawableUtils implements SuggestionsFetcher {
    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    @Override
    public List fetch(int limit, String query) {
        return Collections.emptyList();
    }
}
