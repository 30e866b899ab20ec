package com.talvelor.browserq.tabswitcher.view;

/**
 * The tab list of the incognito tabs; TabSwitcherActivity tells the kind by this class.
 */
public final class IncognitoTabSwitcherActivity extends TabSwitcherActivity {
}
