/*
 * Interpolation choices; Default is used when callers give none.
 */
package com.teamdev.jxcapture;

public enum InterpolationMode
{
    Default,
    LowQuality,
    HighQuality,
    Bilinear,
    Bicubic,
    NearestNeighbor,
    HighQualityBilinear,
    HighQualityBicubic
}
