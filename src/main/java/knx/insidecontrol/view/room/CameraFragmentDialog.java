/*
 * Full-screen dialog that shows a live camera feed for one DeviceItem. The constructor stores the
 * theme and device in the fragment arguments, and onCreate reads them back, so a re-created dialog
 * gets the same values. Once the view exists, initUI chooses a player by device type. Axis types
 * load an MJPEG URL in the WebView, Pelco loads a web viewer page, and Hikvision plays an RTSP
 * stream through MediaPlayer on the SurfaceView. Each address uses the device's own IP when the
 * last connection was local. When it was remote, it uses the stored REMOTE_IP with the device's
 * DEVICE_PORT.
 */
package knx.insidecontrol.view.room;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import java.io.IOException;

import knx.insidecontrol.R;
import knx.insidecontrol.databinding.FragmentDialogCameraBinding;
import knx.insidecontrol.model.Constants;
import knx.insidecontrol.model.DeviceItem;
import knx.insidecontrol.utils.PreferenceUtil;

public class CameraFragmentDialog extends DialogFragment {

    private static final String TAG = CameraFragmentDialog.class.getSimpleName();
    private FragmentDialogCameraBinding mBinding;
    private DeviceItem deviceItem;
    /**
     * Read from the arguments in onCreate.
     */
    private int theme;
    /**
     * Both are set only on the Hikvision path; the surface callback stops and releases the player
     * when the surface goes away.
     */
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;

    /**
     * The system re-creates the dialog with this constructor; the values come from the arguments.
     */
    public CameraFragmentDialog() {
    }

    /**
     * The values go into arguments rather than fields because arguments survive re-creation
     * through the empty constructor; DeviceItem must be Serializable for putSerializable.
     */
    public CameraFragmentDialog(int theme, DeviceItem deviceItem) {
        Bundle arguments = new Bundle();
        arguments.putInt("theme", theme);
        arguments.putSerializable("deviceItem", deviceItem);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException when no arguments were set.
        theme = requireArguments().getInt("theme");
        deviceItem = (DeviceItem) requireArguments().getSerializable("deviceItem");
        // setStyle has to run before the dialog is built, which happens after onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_FullScreenDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is kept so initUI can reach the close button, WebView and SurfaceView.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_dialog_camera, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    private void initUI() {
        if (getContext() != null) {
            mBinding.ivClose.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_white, null));
        }
        if (getView() != null) {
            getView().setBackgroundColor(getResources().getColor(R.color.black, null));
        }

        mBinding.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraFragmentDialog.this.dismiss();
            }
        });

        mBinding.wvCameraView.getSettings().setJavaScriptEnabled(true);
        mBinding.wvCameraView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Forwards to the four-argument overload, which is empty, so load errors are
                // dropped.
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // The camera's login is stored for its host before the page loads.
                String[] login = view.getHttpAuthUsernamePassword(host, "");
                if (login != null)
                    handler.proceed(login[0], login[1]);
                else
                    super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        });

        final PreferenceUtil util = PreferenceUtil.getInstance(getContext());
        final boolean isRemote = util.getBoolean("LASTCONNECTION_WASREMOTE", false);
        // Falls back to "None" when no remote IP is stored.
        final String remoteIp = util.getString("REMOTE_IP", "None");
        // There is no default branch, so other device types leave both views as the layout defines
        // them.
        switch (deviceItem.getDeviceType()) {
            case Constants.DeviceType.TYPE_CAMERA_AXIS_PTZ:
            case Constants.DeviceType.TYPE_CAMERA_AXIS: {
                // -------MJPEG-------
                mBinding.svCameraPlayer.setVisibility(View.GONE);
                mBinding.wvCameraView.setVisibility(View.VISIBLE);
                String url;
                if (!isRemote) {
                    url = "http://" + deviceItem.getParams().get("DEVICE_IPADDRESS") + ":80/axis-cgi/mjpg/video.cgi?resolution=" + deviceItem.getParams().get("DEVICE_RESOLUTION") + "&compression=10";
                } else {
                    url = "http://" + remoteIp + ":" + deviceItem.getParams().get("DEVICE_PORT") + "/axis-cgi/mjpg/video.cgi?resolution=" + deviceItem.getParams().get("DEVICE_RESOLUTION") + "&compression=10";
                }

                //Set the credentials when user and password are configured ("!" means not set)
                String user = deviceItem.getParams().get("DEVICE_USER");
                String pass = deviceItem.getParams().get("DEVICE_PASSWORD");
                if (user != null && pass != null && !user.equals("!") && !pass.equals("!")) {
                    // Credentials are keyed by the URL's host and stored before loadUrl, so
                    // onReceivedHttpAuthRequest can find them when the camera challenges.
                    mBinding.wvCameraView.setHttpAuthUsernamePassword(Uri.parse(url).getHost(), "", user, pass);
                }

                mBinding.wvCameraView.loadUrl(url);
                break;
            }

            case Constants.DeviceType.TYPE_CAMERA_PELCO: {
                // -------WEB-------
                mBinding.svCameraPlayer.setVisibility(View.GONE);
                mBinding.wvCameraView.setVisibility(View.VISIBLE);
                String urlWeb;

                if (!isRemote) {
                    urlWeb = "http://" + deviceItem.getParams().get("DEVICE_IPADDRESS") + ":80/liveview/viewer";
                } else {
                    urlWeb = "http://" + remoteIp + ":" + deviceItem.getParams().get("DEVICE_PORT") + "/liveview/viewer";
                }
                mBinding.wvCameraView.loadUrl(urlWeb);
                break;
            }

            case Constants.DeviceType.TYPE_CAMERA_HIKVISION: {
                // -------HIKVISION-------
                mBinding.svCameraPlayer.setVisibility(View.VISIBLE);
                mBinding.wvCameraView.setVisibility(View.GONE);
                String urlHikVisual;

                if (!isRemote) {
                    urlHikVisual = "rtsp://" + deviceItem.getParams().get("DEVICE_IPADDRESS") + ":" + deviceItem.getParams().get("DEVICE_VAL1") + deviceItem.getParams().get("DEVICE_URL");
                } else {
                    urlHikVisual = "rtsp://" + remoteIp + ":" + deviceItem.getParams().get("DEVICE_PORT") + deviceItem.getParams().get("DEVICE_URL");
                }

                playHickVisionCamera(urlHikVisual);
                break;
            }
        }
    }

    private void playHickVisionCamera(String urlHikVisual) {
        surfaceHolder = mBinding.svCameraPlayer.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Runs when the surface is torn down, for example on dismiss, so the player stops
                // and frees its resources.
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        });

        mediaPlayer = new MediaPlayer();
        // The surface is attached before preparing so decoded video has somewhere to draw.
        mediaPlayer.setDisplay(surfaceHolder);

        try {
            // If setDataSource throws, prepareAsync is skipped and nothing plays; the exception is
            // only printed.
            mediaPlayer.setDataSource(urlHikVisual);
            // The stream opens off the main thread; the listener below starts it once ready.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Registering after prepareAsync still works here. The prepared event is posted to the
        // main looper this method runs on, so it cannot fire before the method returns.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The parameter shadows the field but refers to the same player.
                mediaPlayer.start();
            }
        });
    }
}
