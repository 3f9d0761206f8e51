// Stand-in for the Meishe video SDK (not served): an effect on a video clip.
package com.meicam.sdk;

public class NvsVideoFx extends NvsFx {
}
