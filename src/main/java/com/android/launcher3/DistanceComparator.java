/*
 * Orders CellLayout cell centres by distance from a fixed origin, nearest first, with the layout's
 * own distance method doing the measuring.
 */
package com.android.launcher3;

import java.util.Comparator;

public class DistanceComparator implements Comparator {
    public final CellLayout calculator;
    public final float originX;
    public final float originY;
    public DistanceComparator(CellLayout calculator, float originX, float originY) {
        this.calculator = calculator;
        this.originX = originX;
        this.originY = originY;
    }

    @Override
    public int compare(Object first, Object second) {
        CellLayout.CellCenter cc1 = (CellLayout.CellCenter) first;
        CellLayout.CellCenter cc2 = (CellLayout.CellCenter) second;
        // Equal distances compare as zero, so a stable sort keeps such cells in input order.
        return Float.compare(
                calculator.distance(originX, originY, cc1.centerX, cc1.centerY),
                calculator.distance(originX, originY, cc2.centerX, cc2.centerY));
    }
}
