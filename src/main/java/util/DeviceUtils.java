/*
 * Holds unrelated static helpers. One closes a Closeable while keeping any earlier error as the
 * primary one, and one collects tokens that begin with a marker. Another works out a three-letter
 * country code from the SIM and then from the locale, and caches it. The rest check a WebView
 * feature by its public name or open the settings screen.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.AppContext;
import com.talvelor.browserq.settings.SettingsActivity;
import logging.Logger;
import webview.WebViewHelper;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;

import androidx.webkit.internal.ApiFeature;
import androidx.webkit.internal.ConditionallySupportedFeature;

public final class DeviceUtils {

    public static String countryCache;

    /**
     * A null closeable does nothing. With no pending error, a close failure propagates. With a
     * pending th, a close failure is handed to WebViewHelper.addSuppressed along with th and is
     * not rethrown, so th stays the primary error.
     */
    public static final void closeQuietly(final Closeable closeable, Throwable th) throws IOException {
        if (closeable != null) {
            if (th == null) {
                closeable.close();
            } else {
                try {
                    closeable.close();
                    return;
                } catch (Throwable closeFailure) {
                    WebViewHelper.addSuppressed(th, closeFailure);
                }
            }
        }
    }

    /**
     * Each token runs from the marker up to the next whitespace or to the end of the text. For "a
     * src=x b src=yz" and the marker "src=", the first token is "src=x", cut at the space at index
     * 7. The search then resumes at 7, and the last token "src=yz" is taken to the end of the
     * text.
     */
    public static void extractMatches(String html, String removePatternStart, ArrayList arrayList) {
        int i = 0;
        while (i < html.length()) {
            int start = html.indexOf(removePatternStart, i);
            if (start == -1) {
                break;
            }
            for (i = start + removePatternStart.length(); i < html.length(); i++) {
                if (Character.isWhitespace(html.charAt(i))) {
                    arrayList.add(html.substring(start, i));
                    break;
                }
            }
            if (i >= html.length()) {
                arrayList.add(html.substring(start));
            }
        }
    }

    /**
     * @return ISO-3166 'alpha-3' or 'Alphabetic' country-code (e.g., USA, AUS)
     */
    public static synchronized String getCountryCode() {
        // Synchronized, so concurrent first calls detect the country only once. A null result is
        // not cached, so detection runs again on each call while both sources give nothing.
        if (countryCache == null) {
            countryCache = detectCountry(AppContext.get());
        }
        return countryCache;
    }

    public static String detectCountry(Context context) {
        String simLocale = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
        Logger.log("Sim ISO2 country=%s", simLocale);
        String countryCode3 = null;
        if (!TextUtils.isEmpty(simLocale)) {
            // The SIM gives a two-letter code such as "us", and Locale turns it into "USA".
            // getISO3Country throws MissingResourceException for a code that has no three-letter
            // form.
            countryCode3 = new Locale("en", simLocale).getISO3Country();
            Logger.log("Sim ISO3 country=%s", countryCode3);
            // An empty result becomes null, so the check below falls through to the locale of the
            // configuration.
            if (TextUtils.isEmpty(countryCode3)) {
                countryCode3 = null;
            }
        }

        if (!TextUtils.isEmpty(countryCode3)) {
            return countryCode3;
        }

        countryCode3 = context.getResources().getConfiguration().locale.getISO3Country();
        Logger.log("Country from config's locale=%s", countryCode3);
        if (TextUtils.isEmpty(countryCode3)) {
            countryCode3 = null;
        }

        Logger.log("Final location returned=%s", countryCode3);
        return countryCode3;
    }

    public static boolean isFeatureEnabled(String featureName) {
        // Several features can share one public name, and the method returns true if any one of
        // them is supported. A name that matches no feature throws a RuntimeException instead of
        // returning false.
        final Collection<ConditionallySupportedFeature> registeredFeatures = Collections.unmodifiableSet(ApiFeature.values());
        final HashSet<ConditionallySupportedFeature> sameFeatures = new HashSet<>();
        for (ConditionallySupportedFeature feature : registeredFeatures) {
            if (feature.getPublicFeatureName().equals(featureName)) {
                sameFeatures.add(feature);
            }
        }
        if (sameFeatures.isEmpty()) {
            throw new RuntimeException("Unknown feature ".concat(featureName));
        }
        for (ConditionallySupportedFeature feature : sameFeatures) {
            if (feature.isSupported()) {
                return true;
            }
        }
        return false;
    }

    public static void openSettings(Context context, int settingsSection) {
        Intent intent = new Intent(context, SettingsActivity.class);
        // The section number and a false backstack flag travel as extras to the settings activity.
        intent.putExtra("settings_section", settingsSection);
        intent.putExtra("settings_backstack", false);
        context.startActivity(intent);
    }
}
