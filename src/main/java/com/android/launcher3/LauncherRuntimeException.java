/*
 * Declares an unchecked launcher exception that adds nothing to RuntimeException.
 */
package com.android.launcher3;

public class LauncherRuntimeException extends RuntimeException {
}
