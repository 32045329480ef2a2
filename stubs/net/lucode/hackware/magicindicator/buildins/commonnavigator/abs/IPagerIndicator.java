// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served here): the mark
// under the current tab; it is told where each title lies and how far the pager has moved.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.RectF;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPositionDataProvide(List<RectF> titleBounds);
}
