/* Stand-in for autoimageslider's (com.github.smarteist:autoimageslider) IndicatorAnimationType, not served here. */
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    /**
     * Only WORM exists here; the library's enum has more types, such as SLIDE and DROP.
     */
    WORM
}
