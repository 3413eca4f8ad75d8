/* Stand-in for autoimageslider's (com.github.smarteist:autoimageslider) SliderAnimations, not served here. */
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    /**
     * Only this value exists here, whereas the library offers more page transformations.
     */
    SIMPLETRANSFORMATION
}
