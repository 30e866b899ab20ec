package f;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * The window state WebContentListener's insets role reads: the context (l), the action-mode bar
 * (w), two scratch rects (e0, f0), the decor content (C), the status guard view (E) and whether
 * the action mode overlays the content (J). AppCompat keeps its own copy private, so the app
 * builds none and that role stays unused.
 */
public final class m_2 {
    public Context l;
    public View w;
    public Rect e0;
    public Rect f0;
    public ViewGroup C;
    public View E;
    public boolean J;
}
