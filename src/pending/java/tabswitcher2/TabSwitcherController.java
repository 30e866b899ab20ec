// Placeholder until issue 9 brings the real TabSwitcherController into the build (pom.xml drops this file then).
package tabswitcher2;

import androidx.appcompat.widget.Toolbar;

public final class TabSwitcherController {
    public Toolbar toolbar;
}
