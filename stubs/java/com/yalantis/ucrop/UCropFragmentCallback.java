/* Stand-in for uCrop's com.yalantis.ucrop.UCropFragmentCallback (uCrop is not served here); the host activity implements it. */
package com.yalantis.ucrop;

public interface UCropFragmentCallback {
    void loadingProgress(boolean showLoader);

    void onCropFinish(UCropFragment.UCropResult result);
}
