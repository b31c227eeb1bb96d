/*
 * Launches a camera app that writes a photo into a new file in the public Pictures directory, and
 * records that file's path in preferences under MediaCreator.MEDIA_PATH so
 * MediaCreator.onActivityResult can read it back when the camera returns. create() first checks
 * that some activity handles the capture intent. It then calls createImageFile, which also sets
 * mCurrentPhotoPath. It passes the file as the output URI, starts the camera with the CAMERA
 * request code and only then stores the path.
 */
package knx.insidecontrol.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import knx.insidecontrol.utils.DialogHelper;
import knx.insidecontrol.utils.PreferenceUtil;

public class MediaCameraPicker implements MediaCreator.MediaAction {

    /**
     * Set only by createImageFile and read by create right after, so it holds the path of the most
     * recently created file.
     */
    private String mCurrentPhotoPath;
    private Activity mActivity;

    MediaCameraPicker(Activity pActivity) {
        this.mActivity = pActivity;
    }

    @Override
    public void create() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no installed app resolves the capture intent, the method returns without any
        // message to the user.
        if (takePictureIntent.resolveActivity(mActivity.getPackageManager()) != null) {
            final File imageFile;
            try {
                imageFile = createImageFile();
                if (imageFile != null) {
                    // From LOLLIPOP on, a FileProvider content URI is passed with authority
                    // "<package name>.provider"; getUriForFile throws IllegalArgumentException
                    // when the file is outside that provider's configured paths, and the generic
                    // catch below only logs it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        final Uri providerUri =
                                FileProvider.getUriForFile(mActivity,
                                        mActivity.getApplicationContext().getPackageName()
                                                + ".provider", imageFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, providerUri);
                    } else {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(imageFile));
                    }
                    // The request code is Option.CAMERA's ordinal, 0, which MediaCreator.getOption
                    // maps back to CAMERA.
                    mActivity.startActivityForResult(takePictureIntent,
                            MediaCreator.getResultCode(MediaCreator.Option.CAMERA));

                    // startActivityForResult returns at once, so the path is saved before the
                    // camera result can arrive.
                    updateMediaPath(mCurrentPhotoPath, mActivity);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                DialogHelper.showOkDialog(mActivity, "Could not create image file.",
                        null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void updateMediaPath(String pMediaPath, Activity pActivity) {
        PreferenceUtil.getInstance(pActivity).setString(MediaCreator.MEDIA_PATH, pMediaPath);
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        final String timeStamp = new SimpleDateFormat(MediaCreator.MEDIA_DATE_FORMATTER)
                .format(new Date());
        // The prefix is "JPEG_" plus a yyyyMMdd_HHmmss timestamp plus "_"; createTempFile adds a
        // unique part and ".jpg" after it.
        final String imageFileName = "JPEG_" + timeStamp + "_";
        final File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsoluteFile();

        // createTempFile creates the empty file on disk and throws IOException when the directory
        // cannot be written, which create turns into the dialog.
        final File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        image.mkdirs();
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }
}
