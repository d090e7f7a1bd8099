// Stand-in for Android-Image-Cropper's CropImageView: only the guidelines option the app names.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines { ON }
}
