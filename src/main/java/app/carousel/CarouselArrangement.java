/*
 * Builds one candidate carousel layout of small, medium and large items across a view width, and
 * scores how far its large size strays from the requested one. The constructor first fits the
 * small items into the leftover width within their min and max. It then derives the large and
 * medium sizes from what remains, shifts up to a tenth of the medium size between medium and large
 * items, and sets a cost. findBest constructs one arrangement for each combination of the three
 * count arrays and keeps the cheapest.
 */
package app.carousel;

import webview.WebViewHelper;

public final class CarouselArrangement
{
    /**
     * Rank of this combination in findBest's loop. It multiplies the cost, so for the same size
     * deviation a later combination scores worse.
     */
    public final int priority;

    public int smallCount = 0;

    public float smallSize = 0;

    public int mediumCount = 0;

    public float mediumSize = 0;

    public final int largeCount;

    public float largeSize;

    /**
     * Lower is better. Zero means the large size came out exactly as requested, and
     * Float.MAX_VALUE marks sizes that are not strictly ordered.
     */
    public final float cost;

    public CarouselArrangement(int priority, float idealItemSize, float minItemSize, float maxItemSize, int smallCount, float itemMediumSize, int mediumCount, float itemLargeSize, int largeCount, float viewWidth) {
        this.priority = priority;

        // Initial sizes.
        this.smallSize = WebViewHelper.clamp(idealItemSize, minItemSize, maxItemSize);
        this.smallCount = smallCount;
        this.mediumSize = itemMediumSize;
        this.mediumCount = mediumCount;
        this.largeSize = itemLargeSize;
        this.largeCount = largeCount;

        // Grow or shrink small items within their limits to fit the available space.
        float usedWidth = smallSize * smallCount + (mediumSize * mediumCount + largeSize * largeCount);
        float availableWidth = viewWidth - usedWidth;
        if (smallCount > 0 && availableWidth > 0) {
            float futureSmallSize = availableWidth / smallCount;
            float availableInc = Math.min(futureSmallSize, maxItemSize - smallSize);
            smallSize += availableInc;
        } else if (smallCount > 0 && availableWidth < 0) {
            float reduceSize = availableWidth / smallCount;
            // Shrinking is capped so smallSize never drops below minItemSize. With available -10
            // over 2 items, smallSize 10 and min 8, the step is max(-5, -2) = -2, giving 8.
            float availableDec = Math.max(reduceSize, minItemSize - smallSize);
            smallSize += availableDec;
        }

        // Small items have no size when there are none.
        smallSize = smallCount > 0 ? smallSize : 0;

        // Compute maximum large and medium sizes.
        largeSize = (viewWidth - (smallCount + mediumCount / 2f) * (smallCount > 0 ? smallSize : 0)) / (mediumCount / 2f + largeCount);
        mediumSize = (smallSize + largeSize) / 2f;

        // If "largeSize" changes and there are "mediumCount" items then re-arrange
        // item widths.
        if (mediumCount > 0 && largeSize != itemLargeSize) {
            // Moves width between the two groups without changing their total, and each medium
            // item gives up or takes at most 10% of mediumSize. Example: itemLargeSize 40,
            // computed 30, one large item and two medium items of 20. Remaining is 10 and the cap
            // is 4, so mediumSize becomes 18 and largeSize 34.
            float remainingSpace = (itemLargeSize - largeSize) * largeCount;
            float reArrangeSpace = Math.min(Math.abs(remainingSpace), (mediumSize * 0.1f) * mediumCount);
            if (remainingSpace > 0) {
                mediumSize -= reArrangeSpace / mediumCount;
                largeSize += reArrangeSpace / largeCount;
            } else {
                mediumSize += reArrangeSpace / mediumCount;
                largeSize -= reArrangeSpace / largeCount;
            }
        }

        // Arrangements whose large, medium and small sizes are out of order get the highest cost.
        float costValue;
        if (largeCount > 0 && this.smallCount > 0 && mediumCount <= 0) {
            if (largeSize > smallSize) {
                costValue = priority * Math.abs(itemLargeSize - largeSize);
            } else {
                costValue = Float.MAX_VALUE;
            }
        } else if (largeCount > 0 && smallCount > 0 && this.mediumCount > 0) {
            if (largeSize > mediumSize && mediumSize > smallSize) {
                costValue = priority * Math.abs(itemLargeSize - largeSize);
            } else {
                costValue = Float.MAX_VALUE;
            }
        } else {
            // With no large items or no small items, the ordering check is skipped and only the
            // weighted deviation counts.
            costValue = priority * Math.abs(itemLargeSize - largeSize);
        }
        cost = costValue;
    }

    /**
     * Tries large counts in the outer loop, then medium, then small, so priority rises in that
     * order. A strict < keeps the earlier arrangement on ties. Returns null when any count array
     * is empty, and stops at the first zero-cost arrangement.
     */
    public static CarouselArrangement findBest(float viewWidth, float idealItemSize, float minItemSize, float maxItemSize, int[] smallCounts, float itemMediumSize, int[] mediumCounts, float itemLargeSize, int[] largeCounts) {
        CarouselArrangement bestArr = null;
        int priority = 1;

        for (int largeCount : largeCounts) {
            for (int mediumCount : mediumCounts) {
                for (int smallCount : smallCounts) {
                    CarouselArrangement besCarouselArrangement = new CarouselArrangement(priority, idealItemSize, minItemSize, maxItemSize, smallCount, itemMediumSize, mediumCount, itemLargeSize, largeCount, viewWidth);

                    if (bestArr == null || besCarouselArrangement.cost < bestArr.cost) {
                        bestArr = besCarouselArrangement;
                        if (bestArr.cost == 0) {
                            return bestArr;
                        }
                    }

                    priority++;
                }
            }
        }

        return bestArr;
    }

    @Override
    public String toString() {
        return "Arrangement [priority=" + priority + ", smallCount=" + smallCount + ", smallSize=" + smallSize + ", mediumCount=" + mediumCount + ", mediumSize=" + mediumSize + ", largeCount=" + largeCount + ", largeSize=" + largeSize
                + ", cost=" + cost + "]";
    }
}
