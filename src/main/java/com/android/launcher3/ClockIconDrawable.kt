package com.android.launcher3

import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import java.util.Calendar

/**
 * Holds the layers and time offsets used to animate the hands of a clock icon.
 */
class ClockIconDrawable {
  // The underlying launcher icon drawable.
  var baseDrawable: Drawable? = null
  var scale = 0f
  // The index of the layer which contains hour hand drawable.
  var hourHandIndex = 0
  // The index of the layer which contains minute hand drawable.
  var minuteHandIndex = 0
  // The index of the layer which contains second hand drawable.
  var secondHandIndex = 0
  // The offset subtracted from the current hour.
  var hourOffset = 0
  // The offset subtracted from the current minute.
  var minuteOffset = 0
  // The offset subtracted from the current second.
  var secondOffset = 0
  // The drawable which contains all the layers required to run clock animation
  var clockLayers: LayerDrawable? = null
  /**
   * Returns the LayerDrawable holding the hands: the base drawable itself, or an adaptive icon's
   * foreground when that is a LayerDrawable, else null. The AdaptiveIconDrawable branch only runs
   * on O and later.
   */
  fun getLayerDrawable(): LayerDrawable? {
    val drawable = baseDrawable
    return if (drawable is LayerDrawable) {
      drawable
    } else if (Utilities.isAtLeastO && drawable is AdaptiveIconDrawable) {
      val foreground = drawable.getForeground()
      if (foreground is LayerDrawable) {
        foreground
      } else {
        null
      }
    } else if (drawable is ClippedAdaptiveIconDrawable) {
      val foreground = drawable.getForeground()
      if (foreground is LayerDrawable) {
        foreground
      } else {
        null
      }
    } else {
      null
    }
  }

  /**
   * The base drawable is rebuilt from its constant state so the copy has its own drawable
   * instance, and clockLayers is looked up again on it. Without a constant state both stay null.
   */
  fun copy(): ClockIconDrawable {
    val result = ClockIconDrawable()
    result.scale = scale
    result.hourHandIndex = hourHandIndex
    result.minuteHandIndex = minuteHandIndex
    result.secondHandIndex = secondHandIndex
    result.hourOffset = hourOffset
    result.minuteOffset = minuteOffset
    result.secondOffset = secondOffset
    result.baseDrawable = baseDrawable?.constantState?.newDrawable()
    result.clockLayers = result.getLayerDrawable()
    return result
  }

  val calendar: Calendar = Calendar.getInstance()

  /**
   * Sets the levels of the hand layers from the current time.
   */
  /// Returns true if at least one layer has been updated.
  fun updateTime(): Boolean {
    calendar.setTimeInMillis(System.currentTimeMillis())
    val hour: Int = calendar.get(Calendar.HOUR)
    // Calendar.HOUR runs 0 to 11; adding 12 keeps the result non-negative for offsets up to 12.
    // With hourOffset 3 at 1 o'clock: (12 - 3 + 1) % 12 = 10.
    val hours = (12 - hourOffset + hour) % 12
    val minute: Int = calendar.get(Calendar.MINUTE)
    val minutes = (60 - minuteOffset + minute) % 60
    val second: Int = calendar.get(Calendar.SECOND)
    val seconds = (60 - secondOffset + second) % 60
    var invalidate = false
    // An index of -1 means the icon has no such hand. With hours 10 at minute 30 the level is 630.
    if (hourHandIndex != -1) {
      // The drawable level is set to 60 times hours plus minutes so we can animate hour hand
      // correctly.
      invalidate = clockLayers?.getDrawable(hourHandIndex)?.setLevel(hours * 60 + calendar.get(
        Calendar.MINUTE)) == true
    }
    if (minuteHandIndex != -1) {
      // The drawable level is set to 60 times hours plus minutes so we can animate minute hand
      // correctly.
      invalidate = invalidate or (clockLayers?.getDrawable(minuteHandIndex)
        ?.setLevel(hour * 60 + minutes) == true)
    }
    if (secondHandIndex != -1) {
      // The drawable level is set to precisions of 1/10th of a second.
      invalidate = invalidate or (clockLayers?.getDrawable(secondHandIndex)?.setLevel(seconds * 10) == true)
    }
    // Uses a non-short-circuit or, so every hand is set; the result is false when clockLayers is
    // null.
    return invalidate
  }
}
