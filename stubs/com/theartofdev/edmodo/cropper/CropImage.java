// Stand-in for Android-Image-Cropper's CropImage: the whole picked image is the crop.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 7301;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 7302;
    static final String EXTRA_URI = "cropper.uri";
    static final String EXTRA_ERROR = "cropper.error";

    public static ActivityBuilder activity() { return new ActivityBuilder(); }

    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult((Uri) data.getParcelableExtra(EXTRA_URI),
                (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static final class ActivityBuilder {
        /**
         * The guidelines choice is dropped in this stub; the library's builder keeps it in its
         * options, and they decide when the crop view shows its grid.
         */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) { return this; }

        public void start(Activity activity) {
            activity.startActivityForResult(new Intent(activity, CropImageActivity.class),
                    CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        final Uri uri;
        final Exception error;
        ActivityResult(Uri uri, Exception error) { this.uri = uri; this.error = error; }
        public Uri getUri() { return uri; }
        public Exception getError() { return error; }
    }
}
