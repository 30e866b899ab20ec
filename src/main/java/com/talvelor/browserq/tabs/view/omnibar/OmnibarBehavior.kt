package com.talvelor.browserq.tabs.view.omnibar

import com.google.android.material.appbar.AppBarLayout

/** The top bar's scroll behaviour; dragging the bar itself is governed by its drag callback. */
class OmnibarBehavior : AppBarLayout.Behavior()
