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

        // Not selectable, and the title may wrap, whatever the attrs say.
        if (isSelectable()) {
            setSelectable(false);
        }

        setSingleLineTitle(false);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Lets links in the summary be clicked.
        final TextView textView = (TextView) holder.findViewById(android.R.id.summary);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
