/*
 * Hosts the app's fragments behind a navigation controller and a toolbar that doubles as a
 * connection indicator, and connects them to a shared view model. onCreate binds the layout, fixes
 * the orientation and navigation, injects dependencies and obtains the view model. The order
 * matters because the view-model factory only exists after injection. On each onStart, unless the
 * device is rooted, it starts the service, subscribes to project, alarm and service-message data,
 * and may demand a passcode. onStop marks the bar offline and stops the service. On tablets the
 * selected room drives the window background and which options-menu items are visible.
 */
package knx.insidecontrol.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import dagger.android.AndroidInjection;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

import javax.inject.Inject;

import knx.insidecontrol.R;
import knx.insidecontrol.constants.AppConstants;
import knx.insidecontrol.databinding.ActivityMainBinding;
import knx.insidecontrol.model.AlarmItem;
import knx.insidecontrol.model.Constants;
import knx.insidecontrol.model.ProjectItem;
import knx.insidecontrol.model.RoomItem;
import knx.insidecontrol.model.TopBarItem;
import knx.insidecontrol.repository.RoomBackgroundManager;
import knx.insidecontrol.utils.DialogHelper;
import knx.insidecontrol.utils.PreferenceUtil;
import knx.insidecontrol.utils.RootUtil;
import knx.insidecontrol.utils.ThemeHelper;
import knx.insidecontrol.viewmodel.SharedMainViewModel;

/**
 * The MainActivity houses all the fragments.
 */
public class MainActivity extends BaseMediaActivity implements HasSupportFragmentInjector {

    private final static String TAG = MainActivity.class.getSimpleName();
    /**
     * Handed to fragments through supportFragmentInjector; it is null until configureDagger has
     * run.
     */
    @Inject
    DispatchingAndroidInjector<Fragment> dispatchingAndroidInjector;
    /**
     * Read only by configureViewModel, which must therefore run after configureDagger has filled
     * this field.
     */
    @Inject
    ViewModelProvider.Factory viewModelFactory;
    /**
     * Set first in onCreate; every view access in this class goes through this binding.
     */
    private ActivityMainBinding mBinding;
    /**
     * Despite the name, this holds the R.bool.isTablet value, which also forces the orientation.
     * It gates every background and camera feature here.
     */
    private boolean isLandscape = false;
    private NavController navController;
    private SharedMainViewModel viewModel;
    private boolean isSystemConnected = false;
    /**
     * Last cached selected room seen by the top bar observer on tablets. It is compared against
     * each new value to detect a room change, and it is the target of background actions. On
     * phones it stays null.
     */
    private RoomItem mSelectedRoomItem = null;

    /**
     * Observer for the top bar item
     */
    private Observer<TopBarItem> topBarItemObserver = new Observer<TopBarItem>() {
        // Applies a title, a status and, on tablets, a room selection from one TopBarItem. Each
        // part is guarded separately, so an item can update any subset of them.
        @Override
        public void onChanged(TopBarItem topBarItem) {
            if (topBarItem != null) {
                // An empty title means "keep the current title". getTitle() is assumed non-null
                // here.
                if (!topBarItem.getTitle().equals("")) {
                    // While settings is on screen, incoming titles are dropped so that the
                    // settings screen keeps its own title.
                    if (isOutsideSettings())
                        setActionBarTitle(topBarItem.getTitle());
                }
                // Status -1 leaves the top bar colour and text as they are; every other status
                // repaints both.
                if (topBarItem.getStatus() != -1)
                    setTopBarStatus(mBinding.includeAppbar.toolbar, mBinding.includeAppbar.tvNetworkConnection,
                            AppConstants.TopBarStatus.getStatusColor(topBarItem.getStatus(),
                                    ThemeHelper.isDemoModeActive(MainActivity.this)), AppConstants.TopBarStatus.getStatusText(topBarItem.getStatus(), ThemeHelper.isDemoModeActive(MainActivity.this)));
                if (isLandscape) {
                    // -1 stands for "no cached room", so a null cached room never matches a real
                    // id.
                    int currentRoomId = -1;
                    if (viewModel.getCachedSelectedRoom() != null)
                        currentRoomId = viewModel.getCachedSelectedRoom().getId();
                    // The first room seen gets its background drawn. After that, the background is
                    // redrawn only when the id changes. For example, a previous id of 3 and a
                    // cached id of 5 redraw, while 3 and 3 do not.
                    if (mSelectedRoomItem == null) {
                        if (viewModel.getCachedSelectedRoom() != null) {
                            showWindowBackground(viewModel.getCachedSelectedRoom(), true, mBinding.includeBackgroundImage.ivBackgroundImage);
                        }
                    } else {
                        if (mSelectedRoomItem.getId() != currentRoomId) {
                            if (viewModel.getCachedSelectedRoom() != null) {
                                showWindowBackground(viewModel.getCachedSelectedRoom(), true, mBinding.includeBackgroundImage.ivBackgroundImage);
                            }
                        }
                    }
                    // Makes onCreateOptionsMenu run again so that the remove-background item
                    // reflects the room now selected.
                    invalidateOptionsMenu();
                    // Updated only after the comparison above, which needs the previous room.
                    mSelectedRoomItem = viewModel.getCachedSelectedRoom();
                }
            }
        }
    };
    /**
     * The last received alarm message. It is reset after one second; an alarm that shares
     * its room, device name or device type with it is not shown.
     */
    private AlarmItem prevAlarmItem = new AlarmItem("", "", -1);
    private Observer alarmMessageObserver = new Observer<AlarmItem>() {
        // Shows an alarm dialog unless the app is in demo mode, the ALARM_CHECK preference is off,
        // or the alarm matches the previous one in any field.
        @Override
        public void onChanged(AlarmItem alarmItem) {
            if (alarmItem != null) {
                // Example: the previous alarm is ("Kitchen", "Detector", FIRE) and the new one is
                // ("Hall", "Detector", FIRE). The device names are equal, so no dialog is shown.
                if (!alarmItem.getRoomName().equals(prevAlarmItem.getRoomName()) && !alarmItem.getDeviceName().equals(prevAlarmItem.getDeviceName()) && alarmItem.getDeviceType() != prevAlarmItem.getDeviceType()) {
                    if (!ThemeHelper.isDemoModeActive(MainActivity.this)) {
                        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(MainActivity.this);
                        // Defaults to false, so alarm dialogs appear only after the preference has
                        // been switched on.
                        boolean showAlarmDisplay = preferenceUtil.getBoolean("ALARM_CHECK", false);
                        if (showAlarmDisplay) {
                            int titleId = 0;
                            // Picks the dialog title from the device type; each listed type has
                            // its own string resource.
                            switch (alarmItem.getDeviceType()) {
                                case Constants.DeviceType.TYPE_FIRE:
                                    titleId = R.string.firealarm_title;
                                    break;
                                case Constants.DeviceType.TYPE_FLOOD:
                                    titleId = R.string.floodalarm_title;
                                    break;
                                case Constants.DeviceType.TYPE_GAS:
                                    titleId = R.string.gasalarm_title;
                                    break;
                                case Constants.DeviceType.TYPE_WINDALARM:
                                    titleId = R.string.windalarm_title;
                                    break;
                                case Constants.DeviceType.TYPE_PRESENCE:
                                    titleId = R.string.presencealarm_title;
                                    break;
                            }

                            // Both device and room names are wrapped in quotes between the two
                            // fixed text resources, with a trailing newline.
                            String alarmMessage = getString(R.string.alarm_text1) +
                                    " \"" + alarmItem.getDeviceName() + "\" " +
                                    getString(R.string.alarm_text2) + " \"" + alarmItem.getRoomName() + "\"." + "\n";
                            DialogHelper.showOkCancelDialog(MainActivity.this, titleId,
                                    alarmMessage, R.string.connectivity_ok);
                        }
                    }
                }
                // Stored whether or not a dialog was shown, so a burst of identical alarms is
                // suppressed from the first one on.
                prevAlarmItem = alarmItem;
                // The no-argument Handler posts to the calling thread's looper. LiveData delivers
                // onChanged on the main thread, so the reset runs there as well.
                new Handler().postDelayed(() -> prevAlarmItem = new AlarmItem("", "", -1), 1000);
            }
        }
    };
    /**
     * Shows a dialog for the messages sent by the KNX service.
     */
    private Observer serviceObserver = new Observer<Integer>() {
        // Maps a service message code to a dialog.
        @Override
        public void onChanged(Integer msgType) {
            // Null and -1 mean "no message". Codes not listed in the switch produce no dialog.
            if (msgType != null && msgType != -1) {
                switch (msgType) {
                    case AppConstants.DialogTypes.DIALOG_CONNECTION_SETTINGS_ERROR:
                        DialogHelper.showOkCancelDialog(MainActivity.this,
                                R.string.connectivity_title, R.string.connectivity_message,
                                R.string.connectivity_no, R.string.connectivity_ok,
                                new DialogHelper.CustomDialogInterface() {
                                    @Override
                                    public void onPositiveButtonClick(String roomName) {
                                        // Disconnects before opening settings, as the settings
                                        // menu action does.
                                        viewModel.disconnectKnx();
                                        navController.navigate(R.id.settingsFragment);
                                    }

                                    @Override
                                    public void onNegativeButtonClick() {

                                    }
                                });
                        break;
                    // Each of the three cases that follow shows a single-button dialog that only
                    // dismisses itself; they differ only in the message text.
                    case AppConstants.DialogTypes.DIALOG_CONNECTION_HWID_ERROR:
                        DialogHelper.showOkDialog(MainActivity.this, R.string.knxbusy_title, R.string.knxbusy_message_model,
                                R.string.knxbusy_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        break;
                    case AppConstants.DialogTypes.DIALOG_CONNECTION_MAC_ERROR:
                        DialogHelper.showOkDialog(MainActivity.this, R.string.knxbusy_title, R.string.knxbusy_message_mac,
                                R.string.knxbusy_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        break;
                    case AppConstants.DialogTypes.DIALOG_CONNECTION_BUSY:
                        DialogHelper.showOkDialog(MainActivity.this, R.string.knxbusy_title, R.string.knxbusy_message,
                                R.string.knxbusy_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        break;
                }
            }
        }
    };
    private Observer projectItemObserver = new Observer<ProjectItem>() {
        @Override
        public void onChanged(ProjectItem projectItem) {
        }
    };
    /**
     * OnClickListener for the top bar
     */
    private View.OnClickListener topBarListener = new View.OnClickListener() {
        // Chooses the dialog from the toolbar's status text. Tapping offers to disconnect when the
        // bar shows online, to connect when it shows offline, and opens the Wi-Fi settings prompt
        // when there is no Wi-Fi.
        @Override
        public void onClick(View v) {

            // The displayed text is the only state consulted. The text set through setTopBarStatus
            // must equal one of these three resources exactly, or the tap does nothing.
            String status = mBinding.includeAppbar.tvNetworkConnection.getText().toString();
            if (status.equals(getString(R.string.top_bar_status_online))) {
                DialogHelper.showOkCancelDialog(MainActivity.this,
                        R.string.disconnection_title, R.string.disconnection_message,
                        R.string.disconnection_no, R.string.disconnection_yes,
                        new DialogHelper.CustomDialogInterface() {
                            @Override
                            public void onPositiveButtonClick(String roomName) {
                                // In demo mode, confirming leaves the connection untouched.
                                if (!ThemeHelper.isDemoModeActive(MainActivity.this)) {
                                    viewModel.disconnectKnx();
                                    // Records that the user asked for the disconnect. The connect
                                    // branch below clears the flag again.
                                    viewModel.setManualDisconnect(true);
                                }
                            }

                            @Override
                            public void onNegativeButtonClick() {

                            }
                        });
            } else if (status.equals(getString(R.string.top_bar_status_offline))) {
                DialogHelper.showOkCancelDialog(MainActivity.this,
                        R.string.connection_title, R.string.connection_message,
                        R.string.connection_no, R.string.connection_yes,
                        new DialogHelper.CustomDialogInterface() {
                            @Override
                            public void onPositiveButtonClick(String roomName) {
                                if (!ThemeHelper.isDemoModeActive(MainActivity.this)) {
                                    viewModel.connectKnx(MainActivity.this);
                                    viewModel.setManualDisconnect(false);
                                }
                            }

                            @Override
                            public void onNegativeButtonClick() {
                            }
                        });
            } else if (status.equals(getString(R.string.top_bar_status_nowifi))) {
                // In demo mode the no-Wi-Fi case shows no dialog at all.
                if (!ThemeHelper.isDemoModeActive(MainActivity.this)) {
                    DialogHelper.showOkCancelDialog(MainActivity.this,
                            R.string.connectivity_title, R.string.connectivity_message,
                            R.string.connectivity_no, R.string.connectivity_ok,
                            new DialogHelper.CustomDialogInterface() {
                                @Override
                                public void onPositiveButtonClick(String roomName) {
                                    // Opens the system Wi-Fi settings screen.
                                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                }

                                @Override
                                public void onNegativeButtonClick() {

                                }
                            });
                }
            }
        }
    };

    /**
     * Lets fragments attached to this activity receive their dependencies from the injected
     * dispatcher.
     */
    @Override
    public DispatchingAndroidInjector<Fragment> supportFragmentInjector() {
        return dispatchingAndroidInjector;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: every configure step below reads views through mBinding.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(this);
        // AUTO_LOCK set to true keeps the screen on for this window; nothing in this class clears
        // the flag again.
        boolean autoLock = preferenceUtil.getBoolean("AUTO_LOCK", false);
        if (autoLock && getWindow() != null)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        configureNavigationAndToolbar();
        // configureNavigationAndToolbar uses no injected field, so it may run before injection.
        // configureViewModel may not.
        configureDagger();
        configureViewModel();
        mBinding.includeAppbar.toolbar.setOnClickListener(topBarListener);
    }

    /**
     * Sort of weird naming with this menu item, even if it is called "camera" here
     * should see it as "background options"
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Runs at start-up and again after each invalidateOptionsMenu from the top bar observer.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Control visibility of Menu elements
        MenuItem backgroundItem = menu.findItem(R.id.action_camera);
        // The background-options item exists only on tablets.
        backgroundItem.setVisible(isLandscape);
        MenuItem removeBackgroundItem = menu.findItem(R.id.action_remove_camera_background);
        if (!isLandscape) {
            removeBackgroundItem.setVisible(false);
        } else {
            // With no room selected yet, the remove item keeps the visibility given in the menu
            // resource.
            if (mSelectedRoomItem != null) {
                // Offered only when a background is actually stored for the selected room.
                if (RoomBackgroundManager.getBackgroundForRoom(this, mSelectedRoomItem) != null) {
                    removeBackgroundItem.setVisible(true);
                } else {
                    removeBackgroundItem.setVisible(false);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opening settings disconnects first (except in demo mode) and redraws the room background
        // with false before navigating.
        if (item.getItemId() == R.id.action_settings) {
            if (!ThemeHelper.isDemoModeActive(this)) {
                viewModel.disconnectKnx();
            }
            if (mSelectedRoomItem != null)
                showWindowBackground(mSelectedRoomItem, false, mBinding.includeBackgroundImage.ivBackgroundImage);
            navController.navigate(R.id.settingsFragment);
            return true;
        } else if (item.getItemId() == R.id.action_camera) {
            // Both onMediaCreated overrides below act only on tablets with a room selected.
            initiateMediaCreator();
            return true;
        } else if (item.getItemId() == R.id.action_remove_camera_background) {
            if (mSelectedRoomItem != null) {
                // Deletes the stored background first, so the redraw that follows finds none.
                RoomBackgroundManager.removeBackgroundFromRoom(this, mSelectedRoomItem);
                showWindowBackground(mSelectedRoomItem, false, mBinding.includeBackgroundImage.ivBackgroundImage);
            }
        } else {
            // Any other item, including the toolbar's up button, navigates up in the graph.
            navController.navigateUp();
        }
        // Reached by the remove-background and fallback branches as well as by unmatched items.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On a rooted device a non-cancelable dialog is shown whose only button finishes the
        // activity. The service is never started and no observers are attached.
        if (RootUtil.isDeviceRooted()) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(R.string.rooted_device_title);
            alertDialog.setMessage(getResources().getString(R.string.rooted_device_string));
            alertDialog.setCancelable(false);
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            alertDialog.show();
        } else {
            // Resets the bar to offline before the service starts, so only statuses that arrive
            // afterwards change it.
            setTopBarStatus(mBinding.includeAppbar.toolbar, mBinding.includeAppbar.tvNetworkConnection,
                    AppConstants.TopBarStatus.getStatusColor(AppConstants.TopBarStatus.CONNECTIVITY_OFFLINE,
                            ThemeHelper.isDemoModeActive(MainActivity.this)),
                    AppConstants.TopBarStatus.getStatusText(AppConstants.TopBarStatus.CONNECTIVITY_OFFLINE,
                            ThemeHelper.isDemoModeActive(MainActivity.this)));
            // Runs on every onStart. Re-observing with the same observer and owner is ignored by
            // LiveData, so repeated starts do not stack observers.
            viewModel.startService(this);
            viewModel.getProjectItemObservable().observe(this, projectItemObserver);
            viewModel.getProjectItemFromFile(this);
            viewModel.getAlarmItems().observe(this, alarmMessageObserver);
            viewModel.getServiceMessages().observe(this, serviceObserver);
            // Because this sits in onStart, the passcode is asked again each time the activity
            // becomes visible.
            checkForPasswordProtection();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Undoes onStart: the bar shows offline, the manual-disconnect and connection-intention
        // flags are cleared, and the service is stopped with the demo state passed along.
        setTopBarStatus(mBinding.includeAppbar.toolbar, mBinding.includeAppbar.tvNetworkConnection,
                AppConstants.TopBarStatus.getStatusColor(AppConstants.TopBarStatus.CONNECTIVITY_OFFLINE,
                        ThemeHelper.isDemoModeActive(this)),
                AppConstants.TopBarStatus.getStatusText(AppConstants.TopBarStatus.CONNECTIVITY_OFFLINE,
                        ThemeHelper.isDemoModeActive(MainActivity.this)));
        viewModel.setManualDisconnect(false);
        viewModel.setStartConnectionIntention(this, false);
        viewModel.stopService(this, ThemeHelper.isDemoModeActive(this));
    }

    @Override
    public int getCurrentTheme() {
        return super.getCurrentTheme();
    }


    @Override
    public void onMediaCreated(Uri uri) {
        // Stores the new media location for the selected room and redraws its background. This
        // only happens on tablets with a room selected; otherwise the media is ignored.
        if (isLandscape)
            if (mSelectedRoomItem != null) {
                saveBackgroundMediaPath(mSelectedRoomItem, uri.toString());
                showWindowBackground(mSelectedRoomItem, true, mBinding.includeBackgroundImage.ivBackgroundImage);
            }
    }

    @Override
    public void onMediaCreated(String mediaPath) {
        // Same as the Uri variant, but with a path string stored as is.
        if (isLandscape)
            if (mSelectedRoomItem != null) {
                saveBackgroundMediaPath(mSelectedRoomItem, mediaPath);
                showWindowBackground(mSelectedRoomItem, true, mBinding.includeBackgroundImage.ivBackgroundImage);
            }
    }

    /**
     * Locks the orientation (landscape on tablets, portrait on phones) and sets up
     * navigation and the toolbar.
     */
    private void configureNavigationAndToolbar() {
        // Tablet status decides both the locked orientation and isLandscape.
        isLandscape = getResources().getBoolean(R.bool.isTablet);
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Requires nav_host_fragment in activity_main, which setContentView has already inflated.
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        setupToolbar(mBinding.includeAppbar.toolbar, false);
        // The colour comes from the offline status, while the text comes from the unknown status.
        setTopBarStatus(mBinding.includeAppbar.toolbar, mBinding.includeAppbar.tvNetworkConnection,
                AppConstants.TopBarStatus.getStatusColor(AppConstants.TopBarStatus.CONNECTIVITY_OFFLINE,
                        ThemeHelper.isDemoModeActive(this)),
                AppConstants.TopBarStatus.getStatusText(AppConstants.TopBarStatus.CONNECTIVITY_UNKOWN,
                        ThemeHelper.isDemoModeActive(this)));
        // Must follow setupToolbar, which puts the toolbar in place as the action bar that this
        // call attaches to. The splash and the screen it leads to are the top level: no up arrow.
        NavigationUI.setupActionBarWithNavController(this, navController, new AppBarConfiguration.Builder(
                R.id.splashFragment, isLandscape ? R.id.singleRoomFragment : R.id.roomsFragment).build());
    }

    private void configureDagger() {
        // Fills viewModelFactory and dispatchingAndroidInjector.
        AndroidInjection.inject(this);
    }

    private void configureViewModel() {
        // Scoped to this activity's ViewModelStore, so the same instance survives configuration
        // changes and is returned to anything asking this store for SharedMainViewModel.
        viewModel = new ViewModelProvider(getViewModelStore(), viewModelFactory).get(SharedMainViewModel.class);
        boolean isTabletMode = getResources().getBoolean(R.bool.isTablet);
        viewModel.setTabletMode(isTabletMode);
        // Observed from onCreate, unlike the other streams, which are attached in onStart.
        viewModel.getTopBarItem().observe(this, topBarItemObserver);
    }

    private void checkForPasswordProtection() {

        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(this);
        // Both PASSCODE_ACTIVE and a stored passcode are required. "NONE" is the default that
        // means no passcode has been saved.
        if (preferenceUtil.getBoolean("PASSCODE_ACTIVE", false)) {
            String passcode = preferenceUtil.getString("PASSCODE", "NONE");
            if (!passcode.equals("NONE")) {
                showPasscodeDialog(passcode);
            }
        }
    }

    /**
     * Each wrong entry opens a fresh dialog through recursion, so the user is held here until the
     * correct passcode or cancel.
     */
    private void showPasscodeDialog(String passcode) {
        String title = getResources().getString(R.string.pref_security_app_protection) + "\n" + getResources().getString(R.string.pref_security_enteryourpasscode);
        DialogHelper.showCustomPasswordDialog(this, title, R.string.pref_security_ok, R.string.pref_security_cancel,
                new DialogHelper.CustomDialogInterface() {
                    @Override
                    public void onPositiveButtonClick(String enteredPasscode) {
                        // The entered text arrives as enteredPasscode. A wrong entry reopens the dialog,
                        // so the only ways out are the right passcode or cancel, which finishes
                        // the activity.
                        if (!passcode.equals(enteredPasscode)) {
                            showPasscodeDialog(passcode);
                        }
                    }

                    @Override
                    public void onNegativeButtonClick() {
                        finish();
                    }
                });
    }

    private boolean isOutsideSettings() {
        // Returns true when navigation state is unknown, so titles are applied before navigation
        // is ready.
        return navController == null ||
                navController.getCurrentDestination() == null ||
                navController.getCurrentDestination().getId() != R.id.settingsFragment;
    }

    private boolean isRoomsFragmentUp() {
        // Returns false when navigation state is unknown, the opposite default from
        // isOutsideSettings.
        return navController != null &&
                navController.getCurrentDestination() != null &&
                navController.getCurrentDestination().getId() == R.id.roomsFragment;
    }
}
