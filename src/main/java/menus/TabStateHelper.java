package menus;

/**
 * Where the menu key opens the overflow menu: the activity, the bottom bar's menu and the top
 * bar's menu (actions.TabActions under the name the activity uses).
 */
public final class TabStateHelper extends actions.TabActions {
}
