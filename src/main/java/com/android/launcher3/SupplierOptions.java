package com.android.launcher3;

/**
 * Options a {@link CallableSupplier} is built with; it keeps none of them.
 */
public class SupplierOptions {
}
