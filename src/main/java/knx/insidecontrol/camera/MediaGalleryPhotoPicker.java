/*
 * Opens the system picker for images in external storage with the PHOTOS request code, 1, so
 * MediaCreator.onActivityResult can resolve the returned Uri to a path. If no activity handles the
 * pick intent, it logs the error and shows a short toast with R.string.storage_title.
 */
package knx.insidecontrol.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import knx.insidecontrol.R;

public class MediaGalleryPhotoPicker implements MediaCreator.MediaAction {
    private Activity activity;

    public MediaGalleryPhotoPicker(Activity pActivity) {
        this.activity = pActivity;
    }

    @Override
    public void create() {
        try {
            final Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(photoPickerIntent,
                    MediaCreator.getResultCode(MediaCreator.Option.PHOTOS));
        }  catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.storage_title, Toast.LENGTH_SHORT).show();
        }
    }
}
