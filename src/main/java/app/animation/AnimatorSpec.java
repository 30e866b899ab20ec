/*
 * Turns an animator resource into a per-property description of what each property animates and
 * how it is timed. fromResource inflates the resource and hands either the set's children or the
 * single animator to fromAnimators. fromAnimators reads each ObjectAnimator once, storing its
 * value holders in propertyValues and its delay, duration, interpolator and repeat settings in
 * timings, both under the property name. Equality and hashing look only at timings.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;

import java.util.ArrayList;

import q.l_2;
import app.animation.c_2;

public final class AnimatorSpec {
    /**
     * Timing record per animated property name, filled by fromAnimators.
     */
    public final l_2<String, c_2> timings = new l_2<>();
    /**
     * Value holders per animated property name, copied from each ObjectAnimator's getValues.
     */
    public final l_2<String, PropertyValuesHolder[]> propertyValues = new l_2<>();

    /**
     * Returns null when inflation throws or yields no animator. Only the direct children of a
     * top-level set are read, so a nested set among them reaches fromAnimators and makes it throw,
     * which this catch also turns into null.
     */
    public static AnimatorSpec fromResource(Context context, int resId) {
        AnimatorSpec animatorSpec = null;
        try {
            Animator loadAnimator = AnimatorInflater.loadAnimator(context, resId);
            if (loadAnimator instanceof AnimatorSet) {
                return fromAnimators(((AnimatorSet) loadAnimator).getChildAnimations());
            }
            // A lone animator is wrapped in a one-element list so that fromAnimators handles both
            // shapes the same way.
            if (loadAnimator != null) {
                ArrayList arrayList = new ArrayList();
                arrayList.add(loadAnimator);
                animatorSpec = fromAnimators(arrayList);
            }
            return animatorSpec;
        } catch (Exception e) {
            Integer.toHexString(resId);
            return null;
        }
    }

    /**
     * Each element must be an ObjectAnimator, or the whole call fails with
     * IllegalArgumentException. An empty list yields a spec with nothing stored.
     */
    public static AnimatorSpec fromAnimators(ArrayList arrayList) {
        AnimatorSpec animatorSpec = new AnimatorSpec();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            Animator animator = (Animator) arrayList.get(i);
            if (animator instanceof ObjectAnimator) {
                ObjectAnimator objectAnimator = (ObjectAnimator) animator;
                String propertyName = objectAnimator.getPropertyName();
                PropertyValuesHolder[] values = objectAnimator.getValues();
                animatorSpec.propertyValues.put(propertyName, values);
                String propertyName2 = objectAnimator.getPropertyName();
                long startDelay = objectAnimator.getStartDelay();
                long duration = objectAnimator.getDuration();
                TimeInterpolator interpolator = objectAnimator.getInterpolator();
                c_2 timing = new c_2();
                timing.d = 0;
                timing.e = 1;
                // The timing record keeps start delay in a, duration in b, interpolator in c,
                // repeat count in d and repeat mode in e.
                timing.a = startDelay;
                timing.b = duration;
                timing.c = interpolator;
                timing.d = objectAnimator.getRepeatCount();
                timing.e = objectAnimator.getRepeatMode();
                animatorSpec.timings.put(propertyName2, timing);
            } else {
                throw new IllegalArgumentException("Animator must be an ObjectAnimator: " + animator);
            }
        }
        return animatorSpec;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AnimatorSpec)) {
            return false;
        }
        // propertyValues is left out, so two specs with equal timings but different values compare
        // equal, consistent with hashCode.
        return this.timings.equals(((AnimatorSpec) obj).timings);
    }

    @Override
    public final int hashCode() {
        return this.timings.hashCode();
    }

    @Override
    public final String toString() {
        return "\n" + AnimatorSpec.class.getName() + "{" + Integer.toHexString(System.identityHashCode(this)) + " timings: " + this.timings + "}\n";
    }
}
