// Stand-in for the Meishe video SDK (not served): installs effect/sticker/caption packages. No engine on this host, so installing fails (a non-zero
// error code) and no package id is written.
package com.meicam.sdk;

public class NvsAssetPackageManager {

    public int installAssetPackage(String assetPackageFilePath, String licenseFilePath, int assetPackageType,
                                   boolean synchronous, StringBuilder assetPackageId) {
        return 1;
    }
}
