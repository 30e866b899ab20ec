/*
 * Shows its entries as a radio group and stores one selected value as a string. The constructor
 * reads entry labels and values from styled attributes. Each bind grows or shrinks the group to
 * one button per entry, labels them in order and checks the button whose value matches the current
 * value. updateValue records a new value, optionally persists it, and notifies only on real
 * changes.
 */
package com.talvelor.browserq.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.talvelor.browserq.R;
import com.talvelor.browserq.engine.BrowserEngineHelper;

import app.settings.RadioGroupListener;
import res.Styleable;

public class RadioButtonGroupPreference extends Preference {

    /**
     * Constructed with this preference and attached to the group on every bind.
     */
    public final RadioGroupListener checkedListener = new RadioGroupListener(this);
    public final CharSequence[] entries;
    public final CharSequence[] entryValues;
    /**
     * Separates a stored null from the never-set state: TextUtils.equals(null, null) is true, so
     * without this flag the first updateValue(null, ...) would return early.
     */
    public boolean valueSet;
    public String value;


    public RadioButtonGroupPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public RadioButtonGroupPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs,
                Styleable.RadioButtonGroupPreference, defStyle, defStyleRes);

        // The attribute at index 2 wins, with index 0 as fallback; entries must end up non-null
        // because onBindViewHolder reads its length.
        CharSequence[] entries = a.getTextArray(2);
        this.entries = (entries == null) ? a.getTextArray(0)
                : entries;

        CharSequence[] entryValues = a.getTextArray(3);
        // Same order for values, index 3 first and index 1 as fallback; if both are missing, index
        // stays at -1 when binding and the later check fails.
        this.entryValues = (entryValues == null)
                ? a.getTextArray(1)
                : entryValues;

        // Recycled only after both arrays are read, because a recycled TypedArray must not be used
        // again.
        a.recycle();
        setLayoutResource(R.layout.radio_button_group_preference);
        // The row itself is not selectable, so taps go to the radio buttons instead of the
        // preference.
        setSelectable(false);
    }


    @Override
    public final Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    public final void onSetInitialValue(Object defaultValue) {
        // getPersistedString returns the stored string if one exists and otherwise the default,
        // and false avoids writing that value back.
        updateValue(getPersistedString((String) defaultValue), false);
    }


    /**
     * If value is "a" and already set, updateValue("a", true) returns early without persisting; a
     * first call with an unchanged value sets the flag and may persist but skips notifyChanged.
     */
    public final void updateValue(String newValue, boolean persist) {
        boolean sameValue = TextUtils.equals(value, newValue);
        if (sameValue && valueSet) {
            return;
        }

        value = newValue;
        valueSet = true;
        // Store the new value.
        if (persist) {
            persistString(newValue);
        }
        // Notify the preference update for the UI.
        if (!sameValue) {
            notifyChanged();
        }
    }


    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Assumes the layout set in the constructor has a RadioGroup as its root view.
        RadioGroup container = (RadioGroup) holder.itemView;

        // Add or remove radio buttons to match the entry count.
        int itemsNeeded = entries.length;
        int currentItems = container.getChildCount();
        // For example, 3 entries and 1 existing child inflate 2 more buttons, while 2 entries and
        // 5 children remove the first 3 and keep the last 2.
        if (itemsNeeded > currentItems) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < itemsNeeded - currentItems; i++) {
                // attachToRoot is true, so each inflated button is added to the group directly.
                inflater.inflate(R.layout.radio_button_preference, container, true);
            }
        } else if (itemsNeeded < currentItems) {
            container.removeViews(0, currentItems - itemsNeeded);
        }

        // Check if the number of children register is same as the entry count.
        BrowserEngineHelper.checkState(null, container.getChildCount() == entries.length);

        // Assign titles.
        for (int i = 0; i < entries.length; i++) {
            ((RadioButton) container.getChildAt(i)).setText(entries[i]);
        }

        // Update listener for selection change.
        container.setOnCheckedChangeListener(checkedListener);

        // Check the selected index by locating the name from value.
        int index = -1;
        String selectedValue = value;
        if (entryValues != null) {
            // Scans from the end, so if values repeat, the last matching index is chosen.
            for (int i = entryValues.length - 1; i >= 0; i--) {
                // toString lets CharSequence resource values compare against the plain String
                // value.
                if (TextUtils.equals(entryValues[i].toString(), selectedValue)) {
                    index = i;
                    break;
                }
            }
        }
        // The check fails when no entry value equals the current value, so a value outside
        // entryValues cannot be shown as checked.
        BrowserEngineHelper.checkState("Didn't find element to show as checked", index >= 0);
        // Set the appropriate radio button as checked.
        container.check(container.getChildAt(index).getId());
    }
}
