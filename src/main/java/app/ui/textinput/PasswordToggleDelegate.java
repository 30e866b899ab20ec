/*
 * Drives a password-visibility end icon for a text input layout. The icon is always visible, and
 * clicks go to an ActionClickListener built with this delegate. Whether the password is visible is
 * judged from the attached EditText's transformation method.
 */
package app.ui.textinput;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.talvelor.browserq.R;
import ui.actions.ActionClickListener;

public final class PasswordToggleDelegate extends EndIconDelegate {
	@DrawableRes
	public int iconRes = R.drawable.design_password_eye;
	public final ActionClickListener clickListener = new ActionClickListener(2, this);
	public EditText editText;

	public PasswordToggleDelegate(@NonNull com.google.android.material.textfield.a_2 textInputLayout, @DrawableRes int endIconDrawableId) {
		super(textInputLayout);
		// Zero means no custom drawable, so the default eye icon stays.
		if(endIconDrawableId != 0) {
			iconRes = endIconDrawableId;
		}
	}

	@Override
	public void onSetUp() {
		refreshIconState();
	}

	@StringRes
	@Override
	public int getContentDescriptionRes() {
		return R.string.password_toggle_content_description;
	}

	@DrawableRes
	@Override
	public int getIconRes() {
		return iconRes;
	}

	@Override
	public View.OnClickListener getOnClickListener() {
		return clickListener;
	}

	@Override
	public boolean isIconVisible() {
		return true;
	}

	@Override
	public boolean isPasswordVisible() {
		// Without an attached field the password counts as visible; otherwise it is visible unless
		// a PasswordTransformationMethod hides it.
		if(editText != null) {
			TransformationMethod transformationMethod = editText.getTransformationMethod();
			return !(transformationMethod instanceof PasswordTransformationMethod);
		} else {
			return true;
		}
	}

	@Override
	public void setEditText(EditText editText) {
		// The field is stored before refreshIconState runs, so anything read during the refresh
		// sees the new field.
		this.editText = editText;
		refreshIconState();
	}

	@Override
	public void applyPasswordMask() {
		if(editText != null) {
			int type = editText.getInputType();
			// Masks only when the input type equals one of these four password variations; any
			// other type keeps its current transformation.
			if(type == InputType.TYPE_NUMBER_VARIATION_PASSWORD
					|| type == InputType.TYPE_TEXT_VARIATION_PASSWORD
					|| type == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
					|| type == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
				editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
		}
	}

	@Override
	public void forcePasswordMask() {
		// Unlike applyPasswordMask, this masks whatever the input type is.
		if(editText != null) {
			editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}
}
