/*
 * Picks the ffmpeg CPU family from Build.SUPPORTED_ABIS.
 */
package app.media.ffmpeg;

import android.os.Build;

/**
 * CPU family of the device, which selects the ffmpeg build.
 */
public class DeviceInfo {

    public enum CpuArch {
        ARMv7, x86, NONE
    }

    public static CpuArch getCpuArch() {
        // ABIs come in the device's order of preference and the first arm or x86 prefix wins, so
        // "arm64-v8a" maps to ARMv7 and "x86_64" to x86; no match gives NONE.
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("arm")) {
                return CpuArch.ARMv7;
            }
            if (abi.startsWith("x86")) {
                return CpuArch.x86;
            }
        }
        return CpuArch.NONE;
    }
}
