/*
 * A text view that, when its text appearance changes, also applies a line height taken from that
 * appearance style. resolveDimensionPixelSize checks attribute slots in order, resolves theme
 * references through the context's theme, and returns the first size that is not negative, or -1
 * if none gives one. setTextAppearance applies the result only when a size was found and the
 * textAppearanceLineHeightEnabled check passes.
 */
package app.ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.talvelor.browserq.R;

import m.d0_2;

public final class LineHeightTextView extends d0_2 {
    /**
     * Stops at the first index that gives a non-negative size. Example: if index 2 is missing and
     * yields -1, index 4 is tried; if both fail, -1 is returned.
     */
    public static int resolveDimensionPixelSize(Context context, TypedArray typedArray, int... indices) {
        int dimensionPixelSize;
        int pixelSize = -1;
        for (int index = 0; index < indices.length && pixelSize < 0; index++) {
            int attrIndex = indices[index];
            TypedValue typedValue = new TypedValue();
            // Type 2 is a theme attribute reference, resolved against the current theme.
            if (!typedArray.getValue(attrIndex, typedValue) || typedValue.type != 2) {
                dimensionPixelSize = typedArray.getDimensionPixelSize(attrIndex, -1);
            } else {
                TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
                int dimensionPixelSize2 = obtainStyledAttributes.getDimensionPixelSize(0, -1);
                // Recycled right after the read, since the array is not used again.
                obtainStyledAttributes.recycle();
                dimensionPixelSize = dimensionPixelSize2;
            }
            pixelSize = dimensionPixelSize;
        }
        return pixelSize;
    }

    @Override // m.d0_2, android.widget.TextView
    public final void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        // The check is made against R.attr.textAppearanceLineHeightEnabled with true as the last
        // argument.
        if (h3.b_2.b(context, R.attr.textAppearanceLineHeightEnabled, true)) {
            TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(resId, p2.a_2.w);
            // Tries slot 2 before slot 4 of the style's attributes.
            int resolveDimensionPixelSize = resolveDimensionPixelSize(getContext(), obtainStyledAttributes, 2, 4);
            obtainStyledAttributes.recycle();
            // A negative result means neither slot gave a size, so the current line height is
            // kept.
            if (resolveDimensionPixelSize >= 0) {
                setLineHeight(resolveDimensionPixelSize);
            }
        }
    }

    public LineHeightTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
