/*
 * Places up to four icon positions evenly on a ring centred in a square of side size. setup must
 * run first to fill the fields. obtainPoint maps index x to a top-left point: -2 and -3 go through
 * interpolateEdge, 4 and above centre the icon, and other values use computePoint.
 */
package com.android.launcher3;

public class RegularPolygonLayout {
    public float[] tempPoint = new float[2];

    public float size;
    public float scale;
    public float radius;
    public float iconSize;

    public boolean clockwise;

    /**
     * Takes ring points 0 and 3 of the four-position layout. The result moves x steps of their X
     * difference and screen steps of their Y difference from point 0; for (0, 2) the Y stays at
     * point 0.
     */
    public final void interpolateEdge(int screen, int x, float[] out) {
        computePoint(0, 4, out);
        float startX = out[0];
        float startY = out[1];
        computePoint(3, 4, out);
        float deltaX = out[0] - startX;
        float deltaY = out[1] - startY;
        out[0] = startX + x * deltaX;
        out[1] = startY + screen * deltaY;
    }

    /**
     * Returns the coordinate for a cell in the provided output, or in a new one if it is null.
     * The position is the top left location of the cell.
     */
    public ItemPosition obtainPoint(int x, int screens, ItemPosition out) {
        float iconScale = getIconScale(screens);

        if (x == -2) {
            interpolateEdge(0, 2, tempPoint);
        } else if (x == -3) {
            interpolateEdge(1, 2, tempPoint);
        } else if (x >= 4) {
            tempPoint[0] = tempPoint[1] = size / 2 - iconSize * iconScale / 2;
        } else {
            computePoint(x, screens, tempPoint);
        }

        float posX = tempPoint[0];
        float posY = tempPoint[1];

        if (out == null) {
            out = new ItemPosition(posX, posY, iconScale, 0);
        } else {
            out.set(posX, posY, iconScale);
        }
        return out;
    }

    /**
     * With scale = size / iconSize, four or more screens give 0.48 * scale.
     */
    public float getIconScale(int screens) {
        float factor;
        if (screens <= 2) {
            factor = 0.58f;
        } else if (screens == 3) {
            factor = 0.53f;
        } else {
            factor = 0.48f;
        }
        return factor * scale;
    }

    public final void computePoint(int x, int screens, float[] out) {
        // Counts below 2 are laid out as 2.
        screens = Math.max(screens, 2);
        double startAngle = clockwise ? 0 : Math.PI;
        int dir = clockwise ? 1 : -1;
        if (screens == 3) {
            // Rotates the first slot by 30 degrees for three positions and by 45 for four, in the
            // winding direction.
            startAngle += Math.PI / 6 * dir;
        } else if (screens == 4) {
            startAngle += Math.PI / 4 * dir;
        }

        // Screen order
        if (screens == 4 && x == 3) {
            x = 2;
        } else if (screens == 4 && x == 2) {
            x = 3;
        }

        float screenGap = 0.15f;
        // Each extra position widens the ring by 7.5 percent; four positions give radius * 1.15.
        float ringSize = radius * (1 + (screens - 2) * screenGap / 2);
        double angle = (Math.PI * 2 / screens) * x * dir + startAngle;
        float iconScale = getIconScale(screens);
        float scaledIconSize = (float) (iconSize * iconScale);

        out[0] = size / 2 + (float) (Math.cos(angle) * ringSize / 2) - scaledIconSize / 2;
        // Y is negated because screen Y grows downward, so positive angles go up.
        out[1] = size / 2 + (float) (Math.sin(angle) * -ringSize / 2) - scaledIconSize / 2;
    }

    public void setup(int size, float iconSize, boolean clockwise) {
        this.size = size;
        // Radius is 0.665 * size; for two positions each icon sits 0.3325 * size from the centre.
        this.radius = size * 1.33f / 2;
        this.iconSize = iconSize;
        this.clockwise = clockwise;
        this.scale = this.size / (iconSize * 1.0f);
    }
}
