package com.talvelor.browserq.settings.confirmation;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.talvelor.browserq.engine.BrowserEngineHelper;

public class ConfirmationPreference extends DialogPreference {

    public ConfirmationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Construction fails when the preference is persistent. The check follows super so that attrs have already
        // been applied.
        BrowserEngineHelper.requireArgument("A confirmation preference cannot be persisted", !isPersistent());
    }
}
