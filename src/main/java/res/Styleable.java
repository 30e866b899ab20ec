package res;

import com.talvelor.browserq.R;

/**
 * Attribute sets read by the app's own views.
 */
public final class Styleable {
    /** android:entries, android:entryValues, entries, entryValues (in that index order). */
    public static final int[] RadioButtonGroupPreference = R.styleable.RadioButtonGroupPreference;
}
