// Stand-in for the Meishe video SDK (not served): installs effect/sticker/caption packages. There is no engine on this host to read a package, so
// a package file that exists is taken as it is: its id is its file name without the extension (the name packages carry), written into the
// given builder (0, or 2 when already installed); a missing file fails (1) and no id is written.
package com.meicam.sdk;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class NvsAssetPackageManager {
    private final Set<String> mInstalled = new HashSet<>();

    public int installAssetPackage(String assetPackageFilePath, String licenseFilePath, int assetPackageType,
                                   boolean synchronous, StringBuilder assetPackageId) {
        File file = new File(assetPackageFilePath);
        if (!file.isFile()) {
            return 1;
        }
        String id = file.getName().substring(0, file.getName().lastIndexOf('.'));
        assetPackageId.append(id);
        return mInstalled.add(id) ? 0 : 2;
    }
}
