/*
 * Holds the activity, bar and view that the menu key's actions act on.
 */
package actions;

/**
 * The activity and its two overflow menus, for the menu key.
 */
public class TabActions {
    public Object activity;
    public Object bar;
    public Object view;
}
