/*
 * Starts a get-content chooser for images under a fixed request code, and defines the parcelable
 * record that carries a crop's outcome between screens. The record's fields are final, so it does
 * not change once built. Its Parcel constructor and writeToParcel must keep the same field order,
 * because a Parcel is read back strictly in the order it was written.
 */
package base.app.core.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Helpers of the cut-out crop screen: the system image picker and the result it returns.
 */
public class CropImageUtils {

    /**
     * The caller's onActivityResult must compare against this code to recognise the picked image.
     */
    public static final int PICK_IMAGE_REQUEST_CODE = 200;

    public static void openImagePicker(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // A null chooser title lets the system use its default heading.
        activity.startActivityForResult(Intent.createChooser(intent, null), PICK_IMAGE_REQUEST_CODE);
    }

    /**
     * Result of a crop: source and output Uri, error, crop points and rects, rotation and sample size.
     */
    public static class CropResult implements Parcelable {

        public final Uri originalUri;
        public final Uri uri;
        public final Exception error;
        public final float[] cropPoints;
        public final Rect cropRect;
        public final int rotation;
        public final Rect wholeImageRect;
        public final int sampleSize;

        public CropResult(Uri originalUri, Uri uri, Exception error, float[] cropPoints, Rect cropRect,
                          int rotation, Rect wholeImageRect, int sampleSize) {
            this.originalUri = originalUri;
            this.uri = uri;
            this.error = error;
            this.cropPoints = cropPoints;
            this.cropRect = cropRect;
            this.rotation = rotation;
            this.wholeImageRect = wholeImageRect;
            this.sampleSize = sampleSize;
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them; a change on one side
         * must be mirrored on the other.
         */
        protected CropResult(Parcel in) {
            originalUri = in.readParcelable(Uri.class.getClassLoader());
            uri = in.readParcelable(Uri.class.getClassLoader());
            // The exception travels by Java serialization, so its class and fields must be
            // serializable for the round trip to succeed.
            error = (Exception) in.readSerializable();
            // createFloatArray gives back null when a null array was written, so a missing
            // cropPoints survives the round trip.
            cropPoints = in.createFloatArray();
            cropRect = in.readParcelable(Rect.class.getClassLoader());
            rotation = in.readInt();
            wholeImageRect = in.readParcelable(Rect.class.getClassLoader());
            sampleSize = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(originalUri, flags);
            dest.writeParcelable(uri, flags);
            dest.writeSerializable(error);
            dest.writeFloatArray(cropPoints);
            dest.writeParcelable(cropRect, flags);
            dest.writeInt(rotation);
            dest.writeParcelable(wholeImageRect, flags);
            dest.writeInt(sampleSize);
        }

        @Override
        public int describeContents() {
            // No file descriptors are carried, so the contents mask is 0.
            return 0;
        }

        /**
         * Android looks up this static CREATOR field to rebuild a CropResult, or an array of them,
         * from a Parcel.
         */
        public static final Creator<CropResult> CREATOR = new Creator<CropResult>() {
            @Override
            public CropResult createFromParcel(Parcel in) {
                return new CropResult(in);
            }

            @Override
            public CropResult[] newArray(int size) {
                return new CropResult[size];
            }
        };
    }
}
