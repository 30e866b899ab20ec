/*
 * A toolbar button that shows the open tab count with a fitting text size, plus a matching
 * accessibility description and tooltip. setTabCount skips repeated counts and reads incognito to
 * pick the description, so incognito must be assigned before the first call or the read throws.
 */
package com.talvelor.browserq.tabs.view.omnibar

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.PointerIcon
import android.widget.FrameLayout
import android.widget.TextView
import com.talvelor.browserq.R
import com.talvelor.browserq.utils.TooltipUtils
import com.talvelor.browserq.utils.shouldUpdateText
import kotlin.properties.Delegates
import java.util.Locale

class TabSwitcherButton @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = R.attr.actionButtonStyle
) : FrameLayout(context, attrs, defStyleAttr) {

	var incognito: Boolean by Delegates.notNull()
	/**
	 * Tab counts are never negative, so the first real count always passes the equality check.
	 */
	private var currentTabCount = -1 // trigger first update
	private val oneDigitTextSize =
		context.resources.getDimension(R.dimen.tab_count_1_digit)
	private val twoDigitTextSize =
		context.resources.getDimension(R.dimen.tab_count_2_digit)
	private val tabCountView: TextView

	init {
		LayoutInflater.from(context).inflate(R.layout.button_tab_switcher, this, true)
		tabCountView = findViewById(R.id.tab_count)
	}

	override fun onResolvePointerIcon(event: MotionEvent, pointerIndex: Int): PointerIcon? {
		// Hand pointer only while the button can be clicked; otherwise the default icon.
		return if (isClickable && isEnabled) {
			PointerIcon.getSystemIcon(context, PointerIcon.TYPE_HAND)
		} else super.onResolvePointerIcon(event, pointerIndex)
	}

	fun setTabCount(tabCount: Int) {
		if (tabCount == currentTabCount) {
			return
		}
		currentTabCount = tabCount
		// Counts 0 to 9 use the one-digit size; 10 and above, including counts past 99, use the
		// two-digit size.
		val textSize = if (tabCount <= 9) oneDigitTextSize else twoDigitTextSize
		tabCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
		// 42 shows as "42" in the default locale; 100 and above show the fixed text instead.
		val tabCountStr: String = if (tabCount <= 99) {
			String.format(Locale.getDefault(), "%d", tabCount)
		} else {
			";)"
		}
		if (tabCountView.shouldUpdateText(tabCountStr)) {
			tabCountView.text = tabCountStr
		}
		val descriptionId = if (incognito) {
			R.plurals.ax_incognito_tab_switcher_button
		} else {
			R.plurals.ax_tab_switcher_button
		}
		// The plural form and the number in the description use the real count, even when the
		// label shows the fixed text.
		val description = resources.getQuantityString(descriptionId, tabCount, tabCount)
		contentDescription = description
		TooltipUtils.setTooltipText(this, description)
	}
}
