/*
 * GridView that, while expanded, sizes its height to fit all its rows instead of scrolling within
 * a fixed height.
 */
package com.bramerel.animation.videomaker.song.music.movie.effect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class ScrollableGridView extends GridView {

  /**
   * True by default, changed through setExpanded and read on each measure pass.
   */
  public boolean expanded = true;

  public ScrollableGridView(final Context context) {
    super(context);
  }

  public ScrollableGridView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public ScrollableGridView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
  }

  public boolean isExpanded() {
    return expanded;
  }

  @Override
  public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

    if (isExpanded()) {

      // Measure with a very large height so every row is laid out, then fix the height to the result
      final int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
      // The size is shifted right by two because MeasureSpec keeps the mode in the top two bits.
      super.onMeasure(widthMeasureSpec, expandSpec);

      final ViewGroup.LayoutParams params = getLayoutParams();
      // Writing the measured height into the layout params makes later layout passes use the full
      // content height.
      params.height = getMeasuredHeight();

    } else {

      // When collapsed, the grid measures normally and scrolls inside its given height.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  public void setExpanded(final boolean expanded) {
    this.expanded = expanded;
  }
}
