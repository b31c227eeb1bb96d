package knx.insidecontrol.view;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import knx.insidecontrol.R;
import knx.insidecontrol.camera.MediaCreator;
import knx.insidecontrol.model.RoomItem;
import knx.insidecontrol.repository.RoomBackgroundManager;
import knx.insidecontrol.utils.FileUtils;

/**
 * Base of activities that take a picture from the camera or the gallery and show a room's
 * background picture.
 */
public abstract class BaseMediaActivity extends BaseActivity implements MediaCreator.OnMediaCreated {

    private MediaCreator mediaCreator;

    /**
     * Offers the camera or the gallery; the picture comes back through onMediaCreated.
     */
    void initiateMediaCreator() {
        getMediaCreator().show(getString(R.string.background_title));
    }

    private MediaCreator getMediaCreator() {
        if (mediaCreator == null) {
            mediaCreator = MediaCreator.create(this)
                    .addOption(MediaCreator.Option.CAMERA)
                    .addOption(MediaCreator.Option.PHOTOS)
                    .setOnMediaCreatedListener(MediaCreator.Option.CAMERA, this)
                    .setOnMediaCreatedListener(MediaCreator.Option.PHOTOS, this);
        }
        return mediaCreator;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery delivers nothing.
        if (resultCode == RESULT_OK)
            getMediaCreator().onActivityResult(requestCode, data);
    }

    void saveBackgroundMediaPath(RoomItem roomItem, String mediaPath) {
        RoomBackgroundManager.saveBackgroundForRoom(this, roomItem, mediaPath);
    }

    /**
     * Shows the room's stored picture (a content:// uri or a file path), or clears the view when
     * show is false or the room has none.
     */
    void showWindowBackground(RoomItem roomItem, boolean show, ImageView imageView) {
        String background = show ? RoomBackgroundManager.getBackgroundForRoom(this, roomItem) : null;
        if (background == null) {
            imageView.setImageDrawable(null);
        } else if (background.startsWith("content://")) {
            imageView.setImageURI(Uri.parse(background));
        } else {
            imageView.setImageBitmap(FileUtils.getBitmapFromMediaPath(background));
        }
    }
}
