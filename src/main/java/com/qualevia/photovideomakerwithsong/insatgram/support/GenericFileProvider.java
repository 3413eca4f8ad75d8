/*
 * Extends FileProvider with no added behavior, so it inherits all of FileProvider's file-sharing
 * logic unchanged.
 */
package com.qualevia.photovideomakerwithsong.insatgram.support;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {


}
