/*
 * Shows the theme setting as a radio group that uses ThemeManager as its data store, and the row
 * itself is made unselectable. The stored value is loaded in onSetInitialValue and kept in
 * themeValue. Binding attaches ThemeCheckListener, which receives this preference, and checks the
 * radio button matching "light", "dark" or "system".
 */
package com.talvelor.browserq.settings.theme;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.talvelor.browserq.R;

import listeners.ThemeCheckListener;
import themes.ThemeManager;

/**
 * A simple widget that shows the currently selected theme for a user in a {@link Preference}-like
 * display.
 */
public class RadioButtonGroupThemePreference extends Preference {

  public final RadioGroup.OnCheckedChangeListener checkedChangeListener = new ThemeCheckListener(this);
  public String themeValue;
  /**
   * This stays false until the first setThemeValue, so that first call stores the value even when
   * it equals the current null.
   */
  public boolean hasValue;

  public RadioButtonGroupThemePreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    setLayoutResource(R.layout.radio_button_group_theme_preference);
    setPreferenceDataStore(ThemeManager.getInstance());
    if (isSelectable()) {
      setSelectable(false);
    }
  }

  public final void setThemeValue(String themeValue, boolean notify) {
    boolean notifyChanged = !TextUtils.equals(this.themeValue, themeValue);
    if (notifyChanged || !hasValue){
      this.themeValue = themeValue;
      hasValue = true;
      if (notify) {
        // The notify flag governs only this call. notifyChanged() still runs whenever the value differs.
        persistString(themeValue);
      }
      if (notifyChanged) {
        notifyChanged();
      }
    }
  }

  @Override public void onBindViewHolder(PreferenceViewHolder holder) {
    super.onBindViewHolder(holder);

    RadioGroup radioGroup = (RadioGroup) holder.itemView;
    radioGroup.setOnCheckedChangeListener(checkedChangeListener);

    int checkedId;
    if ("light".equals(themeValue)) {
      checkedId = R.id.light_radio;
    } else if ("dark".equals(themeValue)) {
      checkedId = R.id.dark_radio;
    } else if ("system".equals(themeValue)) {
      checkedId = R.id.system_default_radio;
    } else {
      // Any other value, null included, makes the bind fail instead of leaving no button checked.
      throw new IllegalArgumentException("Unknown value=" + themeValue);
    }

    radioGroup.check(checkedId);
  }

  @Override public void onSetInitialValue(Object defaultValue) {
    // Passing false loads the persisted string, or the default when none is stored, without
    // writing it back.
    setThemeValue(getPersistedString((String) defaultValue), false);
  }
}
