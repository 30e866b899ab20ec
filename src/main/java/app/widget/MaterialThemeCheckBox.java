/*
 * A checkbox that can tint its button from theme colors. Enabled and checked uses
 * colorControlActivated; enabled and unchecked uses colorOnSurface at 0.54; disabled uses
 * colorOnSurface at 0.38 in both states. Each color is combined with colorSurface through
 * BrowserUtils.applyAlphaOver. The tint list is built on first use and cached per view.
 */
package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.talvelor.browserq.R;
import app.history.BrowserUtils;

import compat.CompatCheckBox;

public final class MaterialThemeCheckBox extends CompatCheckBox {

    public ColorStateList materialTintList;
    public boolean useMaterialThemeColors;

    public MaterialThemeCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplies only when the flag is on and no tint list is set, so an existing tint is left
        // alone.
        final boolean shouldRefreshMaterialColors = useMaterialThemeColors &&
                getButtonTintList() == null;
        if (shouldRefreshMaterialColors) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean value) {
        useMaterialThemeColors = value;
        if (value) {
            setButtonTintList(getMaterialThemeColorsTintList());
        } else {
            // Turning the flag off removes any button tint.
            setButtonTintList(null);
        }
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built only on the first call; later calls return the cached list.
        if (materialTintList == null) {
            final int[][] states = STATE_SETS;
            final int[] colors = {
                    /* enabled && checked */ 0,
                    /* enabled && !checked */ 0,
                    /* !enabled && checked */ 0,
                    /* !enabled && !checked */ 0
            };

            final int colorControlActivated = BrowserUtils.resolveViewAttrInt(this, R.attr.colorControlActivated);
            final int colorOnSurface = BrowserUtils.resolveViewAttrInt(this, R.attr.colorOnSurface);
            final int colorSurface = BrowserUtils.resolveViewAttrInt(this, R.attr.colorSurface);

            // state_enabled=true
            colors[0] = BrowserUtils.applyAlphaOver(colorSurface, colorControlActivated, 1.00F);
            // Each entry combines colorSurface with a foreground color and an alpha; only the
            // enabled, checked state uses full alpha.
            colors[1] = BrowserUtils.applyAlphaOver(colorSurface, colorOnSurface, 0.54F);

            // state_enabled=false
            colors[2] = BrowserUtils.applyAlphaOver(colorSurface, colorOnSurface, 0.38F);
            // Disabled checked and disabled unchecked share one color.
            colors[3] = BrowserUtils.applyAlphaOver(colorSurface, colorOnSurface, 0.38F);

            materialTintList = new ColorStateList(states, colors);
        }
        return materialTintList;
    }

    /**
     * ColorStateList picks the first state set that matches, and a negative id means that state
     * must be absent. For example, an enabled, unchecked box fails the first set and matches the
     * second, so it gets colors[1].
     */
    public static final int[][] STATE_SETS = {
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };
}
