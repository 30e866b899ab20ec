/*
 * Maps the checked radio button back to a preference entry by position: the button's index among
 * the group's children picks the entry value. For that to work, the children must be the buttons
 * alone, in the same order as entryValues.
 */
package app.settings;

import android.widget.RadioGroup;

import com.talvelor.browserq.settings.RadioButtonGroupPreference;

/**
 * Stores the value of the entry whose radio button the user checked.
 */
public final class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {
    public final RadioButtonGroupPreference preference;

    public RadioGroupListener(RadioButtonGroupPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int index = group.indexOfChild(group.findViewById(checkedId));
        preference.updateValue(preference.entryValues[index].toString(), true);
    }
}
