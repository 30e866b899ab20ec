/*
 * Base for the app's activities. It makes the framework life-cycle callbacks final, wraps each one
 * in a trace section named after the concrete class, and forwards to empty hook methods that
 * subclasses override instead. onCreate also applies the app theme, lays the window out edge to
 * edge with transparent system bars, and registers an insets listener on the content view. Touch
 * and generic motion dispatch record the current pointer kind in a shared int state. The
 * permission helper and view host are built lazily on first request and then reused for the
 * activity's lifetime.
 */
package app.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.Trace;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import app.cookies.ThirdPartyCookieManager;
import app.display.CutoutModeHelper;
import app.state.ObservableIntState;
import app.trace.TraceCompat;
import app.ui.holder.ViewHost;
import app.ui.holder.ViewHostProvider;
import compat.WindowCompat;
import com.talvelor.browserq.R;
import com.talvelor.browserq.utils.InsetsPaddingListener;
import com.talvelor.browserq.utils.SnapshotList;
import permission.PermissionHelper;
import permission.PermissionHelperProvider;
import work.InsetsListener;

import java.util.Objects;

/**
 * Base activity class that handles its own tracing and life-cycle calls.
 */
public abstract class BaseActivity extends AppCompatActivity
        implements PermissionHelperProvider, ViewHostProvider {
    /**
     * Created on the first call to getPermissions; getHelper, permissionHelper and
     * getPermissionHelper all return this same instance.
     */
    public PermissionHelper permissions;
    /**
     * Null until getViewHost first runs; onCreate calls it, so it is set once creation finishes.
     */
    public ViewHost contentHelper;

    /**
     * Must be paired with endTrace on the same thread, because sections nest and each end closes
     * the most recently begun one. When tracing is off, nothing is begun and endTrace ends
     * nothing, so the pairs stay balanced as long as the enabled state does not change between the
     * two calls.
     */
    @SuppressLint("UnclosedTrace")
    public final void traceSection(String tag) {
        if (TraceCompat.isEnabled()) {
            // use #tag name as the section name
            String traceName = getClass().getSimpleName() + "#" + tag;
            // For a subclass named MainActivity and the tag onStart, this begins
            // MainActivity#onStart, after passing the name through TraceCompat.sanitize.
            Trace.beginSection(TraceCompat.sanitize(traceName));
        }
    }

    public static void endTrace() {
        if (TraceCompat.isEnabled()) {
            Trace.endSection();
        }
    }

    @Override
    public final boolean dispatchGenericMotionEvent(@NonNull final MotionEvent ev) {
        // Only the first pointer's tool type is checked. A mouse event sets the shared state to 2,
        // and touch dispatch below sets 1 for anything that is not a mouse, so the value follows
        // whichever input was used last.
        if (ev.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE) {
            ObservableIntState.getInstance().setValue(2);
        }
        return super.dispatchGenericMotionEvent(ev);
    }

    @Override
    public final boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        if (ev.getToolType(0) != MotionEvent.TOOL_TYPE_MOUSE) {
            ObservableIntState.getInstance().setValue(1);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void finish() {
        traceSection("finish");
        super.finish();
        endTrace();
    }

    public void afterAttach() {
        // Empty
    }

    @Override
    public final void onAttachedToWindow() {
        traceSection("onAttachedToWindow");
        super.onAttachedToWindow();
        // The hook runs after super and before the section ends, so its time counts inside this
        // trace section; the other wrappers below keep the same order.
        afterAttach();
        endTrace();
    }

    public void afterCreate(Bundle savedInstanceState) {
        // Empty
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // onCreate encloses the four phase sections below. The endTrace after doOnPostCreate
        // closes onCreate itself, so the window setup that follows is not traced.
        traceSection("onCreate");

        traceSection("doOnPreCreate");
        // The theme is set before super.onCreate so that it is in place when the framework builds
        // the window.
        setTheme(R.style.Theme_BrowserQ);
        endTrace();

        traceSection("super#onCreate");

        // Some of this stuff uses disk reads.
        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
        super.onCreate(savedInstanceState);
        // Restores the policy returned above; without this, disk reads would stay allowed on this
        // thread after creation.
        StrictMode.setThreadPolicy(oldPolicy);

        endTrace();

        traceSection("doOnCreate");
        afterCreate(savedInstanceState);
        endTrace();

        traceSection("doOnPostCreate");
        endTrace();

        endTrace();

        // Called here so the view host exists before its listener list is used at the end of this
        // method.
        ViewHost content = getViewHost();
        View contentView = findViewById(android.R.id.content);

        Window window = getWindow();
        Objects.requireNonNull(window);

        View decorView = window.getDecorView();
        // Lets content draw behind the status and navigation bars; the insets listener registered
        // below supplies the padding instead.
        androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, false);

        // Set to transparent nav & status bars
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);

        // Enable drawing on cutout area
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // on Android 11+ use always, otherwise short edges
            int cutoutMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
                    : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            WindowManager.LayoutParams layout = window.getAttributes();
            // The attributes are written back only when the mode differs, which avoids a needless
            // window attribute update.
            if (layout.layoutInDisplayCutoutMode != cutoutMode) {
                CutoutModeHelper.setCutoutMode(layout, cutoutMode);
                window.setAttributes(layout);
            }
        }

        // On API 29 and later the system may tint transparent bars for contrast; turning that off
        // for both bars keeps them fully transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WindowCompat.disableNavBarContrastEnforcement(window);
            window.setStatusBarContrastEnforced(false);
        }

        // On API 26 and below, use an opaque black navigation bar
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            // This runs after the transparent color was set above, so on these versions the black
            // value wins.
            window.setNavigationBarColor(Color.BLACK);
        }

        // Pads contentView from window insets, but it only takes effect through the root listener
        // that is attached below.
        InsetsPaddingListener insetsListener = new InsetsPaddingListener(contentView);
        SnapshotList<ViewHost.Listener> listeners = content.listeners;
        // When a second listener is added later, the size check fails, so the root keeps the
        // single insets listener installed by the first add.
        listeners.getItems().add(insetsListener);
        // Attach the insets listener to the root once the first listener is added
        if (listeners.getItems().size() == 1) {
            View root = content.root;
            InsetsListener rootInsetsListener = content.insetsListener;
            ViewCompat.setOnApplyWindowInsetsListener(root, rootInsetsListener);
        }
    }

    public void afterDestroy() {
        // Empty
    }

    @Override
    public final void onDestroy() {
        // The hook runs after the framework's own destroy handling, inside the same trace section.
        traceSection("onDestroy");
        super.onDestroy();
        afterDestroy();
        endTrace();
    }

    @Override
    public final void onDetachedFromWindow() {
        traceSection("onDetachedFromWindow");
        super.onDetachedFromWindow();
        endTrace();
    }

    public void handleNewIntent(Intent intent) {
        // Empty
    }

    @Override
    public final void onNewIntent(Intent intent) {
        traceSection("onNewIntent");
        super.onNewIntent(intent);
        handleNewIntent(intent);
        endTrace();
    }

    @Override
    public final void onPause() {
        traceSection("onPause");
        super.onPause();
        endTrace();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded after super to the lazily created helper, which is the same
        // instance that requests go through.
        getPermissions().onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onRestart() {
        traceSection("onRestart");
        super.onRestart();
        endTrace();
    }

    public void restoreState(Bundle savedInstanceState) {
        // Empty
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        traceSection("onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        // The framework calls this only when there is saved state; saveState below writes into
        // that bundle.
        restoreState(savedInstanceState);
        endTrace();
    }

    @Override
    public final void onResume() {
        traceSection("onResume");
        super.onResume();
        endTrace();
    }

    public void saveState(Bundle outState) {
        // Empty
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        traceSection("onSaveInstanceState");
        super.onSaveInstanceState(outState);
        saveState(outState);
        endTrace();
    }

    public void afterStart() {
        // Empty
    }

    @Override
    public final void onStart() {
        traceSection("onStart");
        super.onStart();
        afterStart();
        endTrace();
    }

    public void afterStop() {
        // Empty
    }

    @Override
    public final void onStop() {
        traceSection("onStop");
        super.onStop();
        afterStop();
        endTrace();
    }

    public void afterFocusChanged(boolean hasFocus) {
        // Empty
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        traceSection("onWindowFocusChanged");
        super.onWindowFocusChanged(hasFocus);
        afterFocusChanged(hasFocus);
        endTrace();
    }

    public final PermissionHelper getPermissions() {
        // The helper is built around a ThirdPartyCookieManager for this activity. The first caller
        // creates it and later callers reuse it.
        if (permissions == null) {
            permissions = new PermissionHelper(new ThirdPartyCookieManager(this));
        }
        return permissions;
    }

    @NonNull
    @Override
    public final PermissionHelper getHelper() {
        return getPermissions();
    }

    @NonNull
    @Override
    public final ViewHost getViewHost() {
        // Lazily wraps the framework content view; the same ViewHost then serves onCreate and
        // insetsMonitor.
        if (contentHelper == null) {
            View root = findViewById(android.R.id.content);
            contentHelper = new ViewHost(root);
        }
        return contentHelper;
    }

    /** Where a subclass sets up its menus; called from nowhere yet, so empty here. */
    public void prepareMenus() {
        // Empty
    }

    /** A fragment attached to this activity; subclasses hand it what it needs. */
    public void onFragmentAttached(Fragment fragment) {
        // Empty
    }

    @Override
    public final void onAttachFragment(@NonNull Fragment fragment) {
        // The hook runs after super, so the fragment is already attached when subclasses handle
        // it.
        super.onAttachFragment(fragment);
        onFragmentAttached(fragment);
    }

    /** The permission helper, under the names subclasses and prompters use. */
    public final PermissionHelper permissionHelper() {
        return getPermissions();
    }

    public final PermissionHelper getPermissionHelper() {
        return getPermissions();
    }

    /** The window insets host (getViewHost), under the name the browser screen uses. */
    public final ViewHost insetsMonitor() {
        return getViewHost();
    }
}
