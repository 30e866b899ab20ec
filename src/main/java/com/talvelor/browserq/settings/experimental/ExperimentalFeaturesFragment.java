/*
 * Shows the experimental feature settings from an XML resource and adds a feedback button below
 * the preference list. Both a click on that button and a call to the static onFeedbackClick end in
 * sendFeedback. That method loads the email subject and passes it, with the context and view, to
 * FeedbackSender.
 */
package com.talvelor.browserq.settings.experimental;

import app.settings.ClickableItem;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceFragmentCompat;

import com.talvelor.browserq.R;

import annotations.UsedByReflection;

import feedback.FeedbackSender;

import java.util.Objects;

@UsedByReflection
public class ExperimentalFeaturesFragment extends PreferenceFragmentCompat {

    private final View.OnClickListener mOnClickListener = this::sendFeedback;
    /**
     * Holds the button's layout id and listener until onCreateView inflates the layout and stores
     * the view in it.
     */
    private final ClickableItem mSettingsActionButtonAgent = new ClickableItem(R.layout.send_experimental_feedback, mOnClickListener);

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.experimental_features_preferences, rootKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        Objects.requireNonNull(root);
        // The layout is inflated with attachToRoot false and then added explicitly, so the button
        // comes after the list's existing children.
        mSettingsActionButtonAgent.view = inflater.inflate(mSettingsActionButtonAgent.layoutId, root, false);
        mSettingsActionButtonAgent.view.setOnClickListener(mSettingsActionButtonAgent.onClickListener);
        root.addView(mSettingsActionButtonAgent.view);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        requireActivity().setTitle(R.string.experimental_features);
    }

    /** The feedback button's click, as the app's shared click listeners call it. */
    public static void onFeedbackClick(ExperimentalFeaturesFragment fragment, View view) {
        fragment.sendFeedback(view);
    }

    private void sendFeedback(View view) {
        String emailSubject = getString(R.string.experimental_feedback_email_subject);
        // requireView throws IllegalStateException when there is no view, so feedback can be sent
        // only while the fragment's view exists.
        FeedbackSender.send(requireContext(), requireView(), emailSubject);
    }
}
