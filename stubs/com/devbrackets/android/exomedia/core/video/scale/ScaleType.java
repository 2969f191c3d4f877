/* Stand-in for ExoMedia's scale type (not served). */
package com.devbrackets.android.exomedia.core.video.scale;

public enum ScaleType {
    FIT_CENTER
}
