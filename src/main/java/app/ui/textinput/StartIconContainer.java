/*
 * Builds the strip at the start of a TextInputLayout that holds an optional start icon followed by
 * optional prefix text, set up from styled attribute indices. Changing the icon goes through
 * setStartIconDrawable and setStartIconVisible, which both lead to updatePrefixPadding and
 * updateVisibility. The strip stays GONE unless the icon or the prefix shows. Prefix padding is
 * copied from the layout's EditText after every measure, and getStartWidth reports the horizontal
 * room the strip takes.
 */
package app.ui.textinput;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;
import com.talvelor.browserq.R;
import ripple.RippleUtils;

import graphics.TintUtils;
import resources.ResourceUtils;
import textstyle.TextViewUtils;
import widget.CompatTextView;
import widget.StyledAttributes;

@SuppressLint("ViewConstructor")
public final class StartIconContainer extends LinearLayout {
	public final TextInputLayout textInputLayout;
	public final CheckableImageButton startIconView;
	public final CompatTextView prefixTextView;
	@Nullable
	public CharSequence prefixText;
	public boolean isStartIconHidden;
	public ColorStateList iconTintList;
	public PorterDuff.Mode iconTintMode;
	@Px
	public int iconSize;
	public ImageView.ScaleType iconScaleType;
	@Nullable
	public View.OnLongClickListener longClickListener;

	public StartIconContainer(TextInputLayout textInputLayout, StyledAttributes attributes) {
		super(textInputLayout.getContext());
		int textInputLayoutStartPadding;
		this.textInputLayout = textInputLayout;
		setVisibility(GONE);
		setOrientation(HORIZONTAL);
		// FrameLayout params with START gravity pin the strip to the start edge of its parent.
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
		startIconView =
				(CheckableImageButton) LayoutInflater.from(getContext()).inflate(R.layout.design_text_input_start_icon, this, false);
		// The 4 dp value is converted to pixels with the display metrics before it reaches
		// createRipple.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			// Older versions get an explicit ripple background
			startIconView.setBackground(RippleUtils.RippleHelper.createRipple(startIconView.getContext(),
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, startIconView.getContext().getResources().getDisplayMetrics())));
		}
		prefixTextView = new CompatTextView(getContext(), null);
		// With compact icons the icon's end margin is 0, so getStartWidth adds nothing for it.
		if(ResourceUtils.useCompactIcons(getContext())) {
			((ViewGroup.MarginLayoutParams) startIconView.getLayoutParams()).setMarginEnd(0);
		}
		// Reset the click and long-click listeners
		View.OnLongClickListener onLongClickListener = longClickListener;
		startIconView.setOnClickListener(null);
		IconUtils.updateIconClickable(startIconView, onLongClickListener);
		longClickListener = null;
		startIconView.setOnLongClickListener(null);
		IconUtils.updateIconClickable(startIconView, null);
		// Tint list and mode are read before the drawable, so setStartIconDrawable can apply them
		// when it tints.
		if(attributes.array.hasValue(70)) {
			iconTintList = ResourceUtils.getColorStateList(getContext(), attributes, 70);
		}
		if(attributes.array.hasValue(71)) {
			iconTintMode = TintUtils.parseTintMode(attributes.array.getInt(71, -1), null);
		}
		if(attributes.array.hasValue(67)) {
			setStartIconDrawable(attributes.getDrawable(67));
			if(attributes.array.hasValue(66)) {
				CharSequence contentDescription = attributes.array.getText(66);
				// The content description is compared by reference and set only when it differs.
				if(startIconView.getContentDescription() != contentDescription) {
					startIconView.setContentDescription(contentDescription);
				}
			}
			startIconView.setCheckable(attributes.array.getBoolean(65, true));
		}
		// Holds the icon size from attribute 68, which defaults to the minimum touch target
		// dimension.
		textInputLayoutStartPadding =
				attributes.array.getDimensionPixelSize(68, getResources().getDimensionPixelSize(R.dimen.mtrl_min_touch_target_size));
		if(textInputLayoutStartPadding < 0) {
			throw new IllegalArgumentException("startIconSize cannot be less than 0");
		}
		// A size of 0 matches the initial iconSize, so no minimum width or height is set.
		if(textInputLayoutStartPadding != iconSize) {
			iconSize = textInputLayoutStartPadding;
			startIconView.setMinimumWidth(textInputLayoutStartPadding);
			startIconView.setMinimumHeight(textInputLayoutStartPadding);
		}
		if(attributes.array.hasValue(69)) {
			iconScaleType = IconUtils.toScaleType(attributes.array.getInt(69, -1));
			startIconView.setScaleType(iconScaleType);
		}
		prefixTextView.setVisibility(GONE);
		prefixTextView.setId(R.id.textinput_prefix_text);
		prefixTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		prefixTextView.setAccessibilityLiveRegion(ACCESSIBILITY_LIVE_REGION_POLITE);
		TextViewUtils.setTextAppearance(prefixTextView, attributes.array.getResourceId(61, 0));
		if(attributes.array.hasValue(62)) {
			prefixTextView.setTextColor(attributes.getColorStateList(62));
		}
		CharSequence prefix = attributes.array.getText(60);
		// An empty prefix is stored as null so updateVisibility keeps the prefix view GONE, though
		// the raw text still goes to the view.
		prefixText = TextUtils.isEmpty(prefix) ? null : prefix;
		prefixTextView.setText(prefix);
		updateVisibility();
		// The icon is added before the prefix, so in this horizontal layout the icon comes first.
		addView(startIconView);
		addView(prefixTextView);
	}

	public int getStartWidth() {
		int startWidth = 0;
		// Example: zero padding, a visible 48 px icon with no end margin and a prefix start
		// padding of 16 give 0 + 48 + 16 = 64; with the icon hidden the result is 16.
		if(startIconView.getVisibility() == VISIBLE) {
			startWidth = startIconView.getMeasuredWidth() + ((ViewGroup.MarginLayoutParams) startIconView.getLayoutParams()).getMarginEnd();
		}
		return getPaddingStart() + startWidth + prefixTextView.getPaddingStart();
	}

	public void setStartIconDrawable(@Nullable Drawable startIconDrawable) {
		startIconView.setImageDrawable(startIconDrawable);
		// A non-null drawable is tinted before it is shown, and then its drawable state is
		// refreshed against the tint list.
		if(startIconDrawable != null) {
			IconUtils.applyIconTint(textInputLayout, startIconView, iconTintList, iconTintMode);
			setStartIconVisible(true);
			IconUtils.refreshIconDrawableState(textInputLayout, startIconView, iconTintList);
		} else {
			setStartIconVisible(false);
			// Clear the listeners so they aren't attached to the view
			View.OnLongClickListener onLongClickListener = longClickListener;
			startIconView.setOnClickListener(null);
			IconUtils.updateIconClickable(startIconView, onLongClickListener);
			longClickListener = null;
			startIconView.setOnLongClickListener(null);
			IconUtils.updateIconClickable(startIconView, null);
			if(startIconView.getContentDescription() != null) {
				startIconView.setContentDescription(null);
			}
		}
	}

	public void setStartIconVisible(boolean visible) {
		// Acts only on a change, so a repeated call with the same value skips the padding and
		// visibility work.
		if(startIconView.getVisibility() == View.VISIBLE != visible) {
			startIconView.setVisibility(visible ? View.VISIBLE : View.GONE);
			updatePrefixPadding();
			updateVisibility();
		}
	}

	public void updatePrefixPadding() {
		EditText editText = textInputLayout.f;
		// When the layout's f field is null there is no EditText to copy padding from, so the
		// padding stays unchanged.
		if(editText == null) {
			return;
		}
		// Start padding is 0 beside a visible icon and otherwise the field's start padding; top
		// and bottom follow the field's compound padding.
		int startPadding = startIconView.getVisibility() == VISIBLE
				? 0
				: editText.getPaddingStart();
		int compoundPaddingTop = editText.getCompoundPaddingTop();
		int labelEndPadding =
				getContext().getResources().getDimensionPixelSize(R.dimen.material_input_text_to_prefix_suffix_padding);
		int compoundPaddingBottom = editText.getCompoundPaddingBottom();
		prefixTextView.setPaddingRelative(startPadding, compoundPaddingTop, labelEndPadding, compoundPaddingBottom);
	}

	public void updateVisibility() {
		// Example: prefix "$" with the icon GONE and isStartIconHidden false makes both the strip
		// and the prefix VISIBLE; with isStartIconHidden true and no icon, the strip is GONE.
		int prefixVisibility = prefixText != null && !isStartIconHidden ? VISIBLE : GONE;
		setVisibility(startIconView.getVisibility() == VISIBLE || prefixVisibility == VISIBLE ? VISIBLE : GONE);
		prefixTextView.setVisibility(prefixVisibility);
		textInputLayout.s();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Padding is recomputed after each measure so it follows changes to the field's padding.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		updatePrefixPadding();
	}
}
