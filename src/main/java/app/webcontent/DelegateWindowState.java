/*
 * A plain mutable holder with public fields and no methods, so whoever builds one must fill each
 * field. Until they are set, the references are null and overlayActionMode is false.
 */
package app.webcontent;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * The window state WebContentListener's insets role reads: the context, the action-mode bar, two
 * scratch rects, the decor content, the status guard view and whether the action mode overlays the
 * content. AppCompat keeps its own copy private, so the app builds none and that role stays unused.
 */
public final class DelegateWindowState {
    public Context context;
    public View actionModeView;
    public Rect tempRect1;
    public Rect tempRect2;
    public ViewGroup subDecor;
    public View statusGuard;
    public boolean overlayActionMode;
}
