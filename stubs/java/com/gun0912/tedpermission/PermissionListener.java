// Replacement for TedPermission 2.x's PermissionListener (2.x not served): told whether the asked permissions were
// granted, or which ones were denied.
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
