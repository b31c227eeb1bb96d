/*
 * Keeps the camera dialog's close image, SurfaceView player and WebView in final fields; each has
 * a different class, so the compiler rejects any misordered constructor call.
 */
package knx.insidecontrol.databinding;

import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;

/**
 * Views of layout/fragment_dialog_camera.xml that the app reads.
 */
public abstract class FragmentDialogCameraBinding extends NoVariablesBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final SurfaceView svCameraPlayer;

  @NonNull
  public final WebView wvCameraView;

  protected FragmentDialogCameraBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivClose, SurfaceView svCameraPlayer, WebView wvCameraView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.svCameraPlayer = svCameraPlayer;
    this.wvCameraView = wvCameraView;
  }
}
