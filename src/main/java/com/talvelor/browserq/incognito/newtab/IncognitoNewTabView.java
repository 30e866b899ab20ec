/*
 * Lays out the incognito new tab descriptions. After inflation it finds the container and the two
 * text views and fills each with bulleted text from string resources. On each measure it converts
 * the configured screen width with DensityUtils.dpToPx and compares it against a cached threshold
 * dimension. Narrow screens stack the texts vertically with no gap, while wider ones place them
 * side by side with a right margin on doesView. The layout changes only when the converted screen
 * size differs from the last one seen.
 */
package com.talvelor.browserq.incognito.newtab;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BulletSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvelor.browserq.R;
import com.talvelor.browserq.utils.DensityUtils;

/**
 * A {@link LinearLayout} that places its description texts below or beside each other depending
 * on the screen width of the current {@link Configuration}.
 */
public class IncognitoNewTabView extends LinearLayout {

  public LinearLayout descriptionContainer;
  public TextView doesView;
  public TextView doesNotView;
  /**
   * A value of -1 marks these two dimensions as not yet loaded, so each getter below reads its
   * resource once and then reuses it.
   */
  public int wideThresholdPx = -1;
  public int wideDoesRightMarginPx = -1;
  /**
   * These start at 0, so the first onMeasure with a nonzero size always applies an orientation.
   */
  public int lastWidthDp;
  public int lastHeightDp;

  public IncognitoNewTabView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private int getWideDoesRightMargin() {
    if (wideDoesRightMarginPx == -1)
      wideDoesRightMarginPx = getResources().getDimensionPixelSize(
          R.dimen.incognito_new_tab_descriptions_horizontal_space);
    return wideDoesRightMarginPx;
  }

  private int getWideThreshold() {
    if (wideThresholdPx == -1)
      wideThresholdPx =
          getResources().getDimensionPixelSize(R.dimen.incognito_new_tab_wide_threshold);
    return wideThresholdPx;
  }

  // Puts a bullet in front of every line that follows a line break.
  public final void setBulletedText(TextView view, int id, int offset) {
    String text = getResources().getString(id);
    SpannableString bulletedText = new SpannableString(text);
    int newLine = text.indexOf('\n');
    // Each pass bullets the text from just after one line break up to the next break or the end,
    // so the first line never gets a bullet; for "A\nB\nC" the spans cover 2..3 and 4..5.
    while (newLine != -1) {
      int next = text.indexOf('\n', newLine + 1);
      int end = next == -1 ? text.length() : next;
      bulletedText.setSpan(new BulletSpan(offset), newLine + 1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      newLine = next;
    }
    view.setText(bulletedText);
  }

  @Override public void onFinishInflate() {
    super.onFinishInflate();
    descriptionContainer =
        (LinearLayout) findViewById(R.id.revamped_incognito_ntp_description_text_container);
    doesView = (TextView) findViewById(R.id.incognito_does);
    doesNotView = (TextView) findViewById(R.id.incognito_does_not);
    int offset = getResources().getDimensionPixelSize(R.dimen.bullet_point_leading_offset);
    setBulletedText(doesView, R.string.incognito_new_tab_message_does_body, offset);
    setBulletedText(doesNotView, R.string.incognito_new_tab_message_does_not_body, offset);
  }

  @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    Configuration configuration = getResources().getConfiguration();
    int widthDp = DensityUtils.dpToPx(getContext(), configuration.screenWidthDp);
    int heightDp = DensityUtils.dpToPx(getContext(), configuration.screenHeightDp);
    if (lastWidthDp != widthDp || lastHeightDp != heightDp) {
      lastWidthDp = widthDp;
      lastHeightDp = heightDp;
      int newOrientation;
      int rightMargin;
      if (widthDp <= getWideThreshold()) {
        newOrientation = LinearLayout.VERTICAL;
        rightMargin = 0;
      } else {
        newOrientation = LinearLayout.HORIZONTAL;
        rightMargin = getWideDoesRightMargin();
      }
      descriptionContainer.setOrientation(newOrientation);
      ((LinearLayout.LayoutParams) doesView.getLayoutParams()).rightMargin = rightMargin;
      doesView.setLayoutParams(doesView.getLayoutParams());
    }
    // This runs after the orientation change, so the measure pass already uses the new layout.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
