// Stand-in for the Meishe video SDK (not served): an effect on the camera picture.
package com.meicam.sdk;

public class NvsCaptureVideoFx extends NvsFx {
}
