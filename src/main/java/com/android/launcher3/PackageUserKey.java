/*
 * Identifies a package for a given user so it can serve as a hash map key. init stores both fields
 * and computes the hash once from them, and hashCode returns that cached value, so equals and
 * hashCode agree. init and updateFromItem overwrite an existing instance, which lets one key be
 * reused for lookups, but a key must not be changed while it sits in a hash collection or it ends
 * up in the wrong bucket.
 */
package com.android.launcher3;

import android.os.UserHandle;
import android.service.notification.StatusBarNotification;

import java.util.Arrays;

/**
 * Key identifying a package for a given user.
 */
public class PackageUserKey {

    public String packageName;
    public UserHandle user;

    public int hash;

    public PackageUserKey(String packageName, UserHandle user) {
        init(packageName, user);
    }

    public static PackageUserKey fromNotification(StatusBarNotification sbn) {
        return new PackageUserKey(sbn.getPackageName(), sbn.getUser());
    }

    public static PackageUserKey fromItemInfo(ItemInfo info) {
        return new PackageUserKey(info.getTargetComponent().getPackageName(), info.user);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PackageUserKey)) {
            return false;
        }
        PackageUserKey other = (PackageUserKey) obj;
        return packageName.equals(other.packageName) && user.equals(other.user);
    }

    @Override
    public int hashCode() {
        return hash;
    }

    public final void init(String packageName, UserHandle user) {
        this.packageName = packageName;
        this.user = user;
        this.hash = Arrays.hashCode(new Object[]{packageName, user});
    }

    /**
     * Leaves the key unchanged and returns false when the item is not supported.
     */
    public boolean updateFromItem(ItemInfo info) {
        if (ItemInfoUtils.isSupportedItem(info)) {
            init(info.getTargetComponent().getPackageName(), info.user);
            return true;
        }
        return false;
    }

}
