package com.talvelor.browserq.settings.message;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public class MessagePreference extends Preference {

    public MessagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // r is cleared and i() called only when r was set. A and B are then fixed regardless of
        // attrs.
        if (r) {
            r = false;
            i();
        }

        A = true;
        B = false;
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Lets links in the summary be clicked.
        final TextView textView = (TextView) holder.findViewById(android.R.id.summary);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
