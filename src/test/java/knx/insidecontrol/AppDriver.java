package knx.insidecontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWifiInfo;

import gateway.KnxGatewayStandIn;
import knx.insidecontrol.repository.service.KnxBackgroundService;
import knx.insidecontrol.utils.PreferenceUtil;
import knx.insidecontrol.utils.ProjectFileEncoder;
import knx.insidecontrol.utils.security.Aes256Constants;
import knx.insidecontrol.view.MainActivity;

/**
 * Plays the phone and its user around the app in Robolectric: a release build, a connected Wi-Fi with a loopback
 * address, the gateway stand-in with the settings pointing at it, the service the app starts and
 * binds, the activities the app starts, storage permissions granted when asked, taps on texts,
 * and screenshots with the texts of the screen.
 */
public class AppDriver implements AutoCloseable {

    public static final String GATEWAY_MAC = "0011223344AB";

    public final Application app = RuntimeEnvironment.getApplication();
    public final KnxGatewayStandIn gateway;
    private final KnxBackgroundService service;
    private ActivityController<? extends Activity> controller;
    /** Activities the app asked for that are not its own, such as the system's settings screens. */
    public final List<Intent> outside = new ArrayList<>();
    /** Called with each activity the app starts, right after its onCreate. */
    public Consumer<Activity> created = activity -> { };
    private ShadowActivity.PermissionsRequest answered;
    private int startId;

    public AppDriver() throws IOException {
        ShadowBuild.setTags("release-keys");
        gateway = new KnxGatewayStandIn(0, GATEWAY_MAC);
        // The app's settings object and the queue of snackbars outlive a Robolectric test: start
        // each phone with new ones.
        forget(PreferenceUtil.class.getName(), "mPreferenceInstance");
        forget("com.google.android.material.snackbar.SnackbarManager", "snackbarManager");
        PreferenceUtil settings = PreferenceUtil.getInstance(app);
        settings.setBoolean("AUTO_CHECK", false);
        settings.setString("AUTO_IP", "127.0.0.1");
        settings.setString("AUTO_PORT", String.valueOf(gateway.getPort()));
        settings.setBoolean("AUTOCONNECTION", false);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifiInfo);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        Intent intent = new Intent(app, KnxBackgroundService.class);
        service = Robolectric.buildService(KnxBackgroundService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, KnxBackgroundService.class), service.onBind(intent));
    }

    private static void forget(String type, String singleton) {
        try {
            Field instance = Class.forName(type).getDeclaredField(singleton);
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A project file's plain text with one room, Hall, holding one device given by its fields,
     * e.g. "<DEVICE_NAME=Lamp><DEVICE_TYPE=1><DEVICE_READ_ADD1=0:2><DEVICE_WRITE_ADD1=0:1>". The MAC
     * decides: ZZZZZZZZZZZZ is a trial project, which keeps one device and connects to the stand-in.
     */
    public static String project(String mac, String device) {
        return "{MAC_ADDRESS=" + mac + "}{PROJECT_NAME=Flat}{BUILDER_VERSION=2.0}{MIN_APP_VERSION=2.0}"
                + "{INTEGRATOR_NAME=}{INTEGRATOR_EMAIL=}{INTEGRATOR_WEB=}{NUM_OF_ROOMS=1}{ROOMS="
                + "[ROOM_NAME=Hall][ROOM_ICON=livingroom][NUM_OF_DEVICES=1][DEVICES=" + device + "/>]/]}/}";
    }

    /** Launches a trial project whose room Hall holds this one device, and opens Hall once online until its device shows. */
    public void openTrialRoom(String device, int seconds) throws Exception {
        putProject(project("ZZZZZZZZZZZZ", device));
        launch();
        if (!await(() -> activity() instanceof MainActivity && find("Online") != null && find("Hall") != null, seconds))
            throw new AssertionError("Hall is not online:\n" + texts());
        tap("Hall");
        RecyclerView devices = activity().findViewById(R.id.rv_devices);
        if (!await(() -> devices.getChildCount() > 0, 10))
            throw new AssertionError("Hall shows no device:\n" + texts());
    }

    /** Launches the demo house (demo mode, no project file) until its rooms show. */
    public void launchDemoHouse() {
        PreferenceUtil settings = PreferenceUtil.getInstance(app);
        settings.setBoolean("DEMOMODE", true);
        settings.setString("filepath", "");
        launch();
        if (!await(() -> find("Garden") != null, 10))
            throw new AssertionError("no demo house:\n" + texts());
    }

    /**
     * The row of the list with this id that shows this text, scrolled into view; null when it has
     * none. A row fading out after a redraw is no longer one of the list's rows.
     */
    public View row(int list, String text) {
        RecyclerView rows = activity().findViewById(list);
        for (int position = 0; rows != null; position++) {
            RecyclerView.LayoutManager shown = rows.getLayoutManager();
            for (int i = 0; i < shown.getChildCount(); i++)
                if (find(shown.getChildAt(i), text, view -> true) != null)
                    return shown.getChildAt(i);
            if (position >= rows.getAdapter().getItemCount())
                return null;
            rows.scrollToPosition(position);
            run(100);
        }
        return null;
    }

    /** Whether the gateway stand-in holds exactly these data bytes at the group address. */
    public boolean gatewayHolds(String address, int... data) {
        byte[] value = gateway.getValue(address);
        if (value == null || value.length != data.length)
            return false;
        for (int i = 0; i < data.length; i++)
            if ((value[i] & 0xFF) != data[i])
                return false;
        return true;
    }

    /** The name of the drawable an image view shows, "" when it shows none from the resources. */
    public String imageName(ImageView view) {
        int id = shadowOf(view.getDrawable()).getCreatedFromResId();
        return id == 0 ? "" : app.getResources().getResourceEntryName(id);
    }

    /** Puts a project, given in plain text, into the app folder as the phone's user would. */
    public File putProject(String plain) throws Exception {
        return putProjectFile(ProjectFileEncoder.encode(plain, Aes256Constants.key));
    }

    public File putProjectFile(String content) throws IOException {
        File folder = new File(app.getExternalFilesDir(null), "InSideControl");
        folder.mkdirs();
        File file = new File(folder, "project.knx");
        Files.writeString(file.toPath(), content);
        return file;
    }

    /** Taps the app's icon: the launcher activity from the manifest. */
    public void launch() {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public void start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (controller != null) {
                controller.pause().stop();
                if (controller.get().isFinishing())
                    controller.destroy();
            }
            controller = Robolectric.buildActivity(type, intent).create();
            created.accept(controller.get());
            controller.start();
            startServices();
            controller.postCreate(null).resume().visible().windowFocusChanged(true);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity activity() {
        return controller.get();
    }

    /** Lets the app run for about the given time, playing the phone on the way. */
    public void run(long millis) {
        for (long waited = 0; waited < millis; waited += 100)
            step();
    }

    /** Runs until the condition holds; false when it does not within the given seconds. */
    public boolean await(BooleanSupplier condition, int seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            if (condition.getAsBoolean())
                return true;
            step();
        }
        return condition.getAsBoolean();
    }

    private void step() {
        startServices();
        runMainThread();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity()).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            int[] results = new int[request.requestedPermissions.length];
            shadowOf(app).grantPermissions(request.requestedPermissions);
            controller.pause();
            activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            // As on a phone, an activity that finished on the result is not resumed.
            if (!activity().isFinishing())
                controller.resume();
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName()))
            start(next);
        else if (next != null)
            outside.add(next);
    }

    /**
     * Runs the main thread for 100 ms of the phone's time: the messages due by then in their
     * order, at most 200. Without a network the app posts a new connectivity update as soon as one
     * arrives; on a phone time passes meanwhile, while Robolectric's idle would run that forever.
     */
    private static void runMainThread() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long until = SystemClock.uptimeMillis() + 100;
        for (int i = 0; i < 200 && !main.getNextScheduledTaskTime().isZero()
                && main.getNextScheduledTaskTime().toMillis() <= until; i++)
            main.runOneTask();
        if (SystemClock.uptimeMillis() < until)
            ShadowSystemClock.advanceBy(until - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
    }

    /** A started service runs onStartCommand before a bind made after the start connects. */
    private void startServices() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null)
            service.onStartCommand(started, 0, ++startId);
    }

    /** The view showing exactly this text in the top window (a dialog or the screen); null when none does. */
    public View find(String text) {
        List<View> roots = roots();
        return roots.isEmpty() ? null : find(roots.get(0), text, view -> true);
    }

    /** The first view showing this text that is, or lies in, a view that can do what is asked. */
    private static View find(View view, String text, Predicate<View> can) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && target(view, can) != null)
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, can);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static View target(View view, Predicate<View> can) {
        while (view != null && !can.test(view))
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        return view;
    }

    private View target(String text, Predicate<View> can) {
        List<View> roots = roots();
        View view = roots.isEmpty() ? null : find(roots.get(0), text, can);
        if (view == null)
            throw new AssertionError("nothing to press shows \"" + text + "\":\n" + texts());
        return target(view, can);
    }

    /** Taps the view with this text, or the nearest clickable view or list item holding it. */
    public void tap(String text) {
        View view = target(text, item -> item.isClickable() || item.getParent() instanceof AdapterView);
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else
            view.performClick();
        step();
    }

    /** Picks the entry with this title from the toolbar's menu, as a tap on it in the overflow does. */
    public void menu(String title) {
        Menu menu = ((Toolbar) activity().findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).isVisible() && title.contentEquals(menu.getItem(i).getTitle())) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                step();
                return;
            }
        throw new AssertionError("the menu offers no \"" + title + "\"");
    }

    /** Another app answers what the app asked of it: the screen stops while that app is in front and gets its result. */
    public void answer(Intent request, int resultCode, Intent result) {
        controller.pause().stop().restart();
        shadowOf(activity()).receiveResult(request, resultCode, result);
        controller.resume();
        step();
    }

    /** Presses the phone's Back key. */
    public void back() {
        activity().onBackPressed();
        step();
    }

    /** Adds every text the view shows from now on, in order, to texts. */
    public static void watch(TextView view, List<String> texts) {
        view.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            public void afterTextChanged(Editable text) {
                texts.add(text.toString());
            }
        });
    }

    /** Presses and holds the view with this text, or the nearest long-clickable view holding it. */
    public void longPress(String text) {
        target(text, View::isLongClickable).performLongClick();
        step();
    }

    /** Types into the text field of the top window, replacing what it held. */
    public void type(String text) {
        EditText field = field(roots().get(0));
        if (field == null)
            throw new AssertionError("no text field:\n" + texts());
        field.setText(text);
    }

    private static EditText field(View view) {
        if (view instanceof EditText)
            return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && owner != activity())
                owner = ((ContextWrapper) owner).getBaseContext();
            if (dialog.isShowing() && owner == activity())
                roots.add(0, dialog.getWindow().getDecorView());
        }
        if (controller != null && !activity().isFinishing())
            roots.add(activity().getWindow().getDecorView());
        return roots;
    }

    /** The texts on the screen, dialogs first, one per line. */
    public String texts() {
        StringBuilder texts = new StringBuilder();
        for (View root : roots())
            texts(root, texts);
        return texts.toString();
    }

    private static void texts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), texts);
    }

    /** Draws the screen with its dialogs on top (Robolectric's native graphics) into a PNG. */
    public void screenshot(File png) throws IOException {
        View screen = activity().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        for (View root : roots()) {
            if (root == screen)
                continue;
            canvas.save();
            canvas.translate((bitmap.getWidth() - root.getWidth()) / 2f, (bitmap.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Override
    public void close() {
        if (controller != null && !activity().isDestroyed())
            controller.pause().stop().destroy();
        gateway.close();
    }

    /** The system recreates the screen: a new activity restores the saved state with its fragments. */
    public void recreate() {
        controller.recreate();
        step();
    }
}
