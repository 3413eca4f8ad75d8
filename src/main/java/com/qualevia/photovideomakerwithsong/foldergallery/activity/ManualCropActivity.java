package com.qualevia.photovideomakerwithsong.foldergallery.activity;

/**
 * Manual crop of the picked photos for the slideshow modes: the same one-photo-after-the-other
 * crop as the collage screen, with the same extras (NoOfImages, path, seq, hw, height, width,
 * isFromStore, UniqueIDNo, Cropsize).
 */
public class ManualCropActivity extends PhotoCollageManualCropingActivity {
}
