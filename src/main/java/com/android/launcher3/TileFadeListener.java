package com.android.launcher3;

import android.animation.ValueAnimator;

/**
 * Gives the tiles the animated value as their alpha.
 */
public class TileFadeListener implements ValueAnimator.AnimatorUpdateListener {

    private final Tile[] mTiles;

    public TileFadeListener(Tile[] tiles) {
        mTiles = tiles;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator has to animate floats; any other type fails this cast.
        float alpha = (float) animation.getAnimatedValue();
        for (Tile tile : mTiles) {
            // Every tile gets the same alpha.
            tile.alpha = alpha;
        }
    }
}
