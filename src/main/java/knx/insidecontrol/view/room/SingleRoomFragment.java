/*
 * Shows a room screen with a rooms list, the selected room's devices and, on tablets, a favourites
 * list, all fed by a SharedMainViewModel scoped to the host activity. onActivityCreated injects
 * the factory, gets the view model and registers LiveData observers, then configures the adapters.
 * Full-list observers refill the ArrayLists the adapters were built on, while update observers
 * patch single rows by index. Room clicks select a room through the view model, behind a per-room
 * password prompt outside demo mode, and device clicks forward read/write requests to the view
 * model. Connection status reaches the adapters from the top bar observer and is set to false on
 * pause.
 */
package knx.insidecontrol.view.room;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import dagger.android.support.AndroidSupportInjection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import knx.insidecontrol.R;
import knx.insidecontrol.databinding.FragmentRoomBinding;
import knx.insidecontrol.model.DeviceItem;
import knx.insidecontrol.model.KnxAddress;
import knx.insidecontrol.model.RoomItem;
import knx.insidecontrol.model.TopBarItem;
import knx.insidecontrol.repository.RoomPasswordManager;
import knx.insidecontrol.utils.DialogHelper;
import knx.insidecontrol.utils.PreferenceUtil;
import knx.insidecontrol.view.MainActivity;
import knx.insidecontrol.view.room.devicelist.DeviceItemListAdapter;
import knx.insidecontrol.view.rooms.RoomsVerticalListAdapter;
import knx.insidecontrol.viewmodel.SharedMainViewModel;

public class SingleRoomFragment extends Fragment {

    public static final String TAG = SingleRoomFragment.class.getSimpleName();
    /**
     * Argument key under which extractData expects a serialized RoomItem.
     */
    public static final String KEY_ROOM_ITEM = "key_room_item";
    public static final String KEY_ROOM_ITEM_INDEX = "key_room_item_index";

    private FragmentRoomBinding mBinding;

    private NavController navController;

    /**
     * Set from the isTablet resource, not from the orientation; when true, favourites are observed
     * and no NavController is looked up.
     */
    private boolean isLandscape = false;
    /**
     * Read from the DEMOMODE preference; when true, read/write requests, password checks, password
     * management and auto-connect are all skipped.
     */
    private boolean isDemoMode = false;

    private SharedMainViewModel viewModel;

    @Inject
    ViewModelProvider.Factory viewModelFactory;

    /**
     * These lists are shared by reference with the adapters below, so they are only changed in
     * place (clear, addAll, set) and never reassigned, or the adapters would keep showing the old
     * list.
     */
    private ArrayList<DeviceItem> listOfDevices = new ArrayList<>();
    private ArrayList<DeviceItem> listOfFavouriteDevices = new ArrayList<>();
    private ArrayList<RoomItem> listOfRooms = new ArrayList<>();

    private RoomsVerticalListAdapter mRoomsListAdapter = new RoomsVerticalListAdapter(listOfRooms);
    private DeviceItemListAdapter mDeviceListAdapter = new DeviceItemListAdapter(listOfDevices);
    private DeviceItemListAdapter mFavDeviceListAdapter = new DeviceItemListAdapter(listOfFavouriteDevices);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_room, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isLandscape = getResources().getBoolean(R.bool.isTablet);
        // only for smartphones
        if (!isLandscape) {
            navController = Navigation.findNavController(view);
        }
        // Read once per view creation, so a later preference change only takes effect when the
        // view is created again.
        isDemoMode = PreferenceUtil.getInstance(getContext()).getBoolean("DEMOMODE", false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: viewModelFactory must be injected before configureViewModel, and
        // viewModel must exist before extractData and the setUp methods, which all read it.
        configureDagger();
        configureViewModel();
        extractData();
        setUpRecyclerView();
        setUpDevicesRecyclerView();
        setUpFavDevicesRecyclerView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A connection is requested only if all hold: not demo mode, not connected, not
        // disconnected by the user, and no connection intention already set.
        if (!isDemoMode) {
            if (!viewModel.isKnxStatus()) {
                if (!viewModel.isManualDisconnect()) {
                    if (!viewModel.isStartConnectionIntention()) {
                        viewModel.setStartConnectionIntention(getContext(), true);
                    }
                }
            }
        }
        // Re-publishes the cached selection on every resume so that observers of the selected room
        // receive it again.
        viewModel.setSelectedRoom(viewModel.getCachedSelectedRoom());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Adapters show the disconnected state while paused; topBarObserver sets the real status
        // again on its next emission.
        mRoomsListAdapter.setConnectedStatus(false);
        mDeviceListAdapter.setConnectedStatus(false);
        // Matches the registration in configureViewModel, where favourites are observed only on
        // tablets.
        if(isLandscape){
            mFavDeviceListAdapter.setConnectedStatus(false);
        }
    }

    private void extractData() {
        // The argument room is applied only when no cached selection exists, so a room chosen
        // earlier keeps priority over the one passed in.
        if (getArguments() != null) {
            RoomItem room = (RoomItem) getArguments().getSerializable(KEY_ROOM_ITEM);
            if (viewModel.getCachedSelectedRoom() == null) {
                viewModel.setSelectedRoom(room);
            }
        }
    }

    private void configureViewModel() {
        if (getActivity() != null) {
            // Scoping to the activity gives this fragment the same view model instance as other
            // fragments of that activity.
            viewModel = new ViewModelProvider(getActivity(), viewModelFactory).get(SharedMainViewModel.class);
        }
        // Observers are tied to the view lifecycle, so they are removed when the view is destroyed
        // and registered again on the next creation.
        viewModel.getRoomItems().observe(getViewLifecycleOwner(), roomItemsObserver);
        viewModel.getRoomItemUpdate().observe(getViewLifecycleOwner(), roomItemsUpdateObserver);
        viewModel.getDeviceItems().observe(getViewLifecycleOwner(), deviceItemsObserver);
        viewModel.getDeviceItemsUpdate().observe(getViewLifecycleOwner(), deviceUpdateObserver);
        // On phones the favourite LiveData are not observed, so setFavDeviceItemsToAdapter and
        // deviceFavsUpdateObserver never run there.
        if(isLandscape) {
            viewModel.getFavDeviceItems().observe(getViewLifecycleOwner(), favDeviceItemsObserver);
            viewModel.getFavsDeviceItemUpdate().observe(getViewLifecycleOwner(), deviceFavsUpdateObserver);
        }
        viewModel.getTopBarItem().observe(getViewLifecycleOwner(), topBarObserver);
    }

    private void setUpRecyclerView() {
        mRoomsListAdapter.setContext(getContext());
        if (getActivity() != null) {
            mRoomsListAdapter.setTheme(((MainActivity) getActivity()).getCurrentTheme());
        }
        // No item animator, so the frequent notifyItemChanged calls redraw rows without the
        // default change animation.
        mBinding.rvRooms.setItemAnimator(null);
        // Initial status comes from the view model until topBarObserver delivers a TopBarItem.
        mRoomsListAdapter.setConnectedStatus(viewModel.isKnxStatus());
        mRoomsListAdapter.setDemoMode(isDemoMode);
        mBinding.rvRooms.setAdapter(mRoomsListAdapter);
        mRoomsListAdapter.setOnItemClickListener(mRoomsListener);
    }

    private void setUpDevicesRecyclerView() {
        mDeviceListAdapter.setContext(getContext());
        if (getActivity() != null) {
            mDeviceListAdapter.setTheme(((MainActivity) getActivity()).getCurrentTheme());
        }
        mBinding.rvDevices.setItemAnimator(null);
        mDeviceListAdapter.setConnectedStatus(viewModel.isKnxStatus());
        mDeviceListAdapter.setDemoMode(isDemoMode);
        mBinding.rvDevices.setAdapter(mDeviceListAdapter);
        mDeviceListAdapter.setOnDeviceItemClickListener(mDeviceListener);
    }

    private void setUpFavDevicesRecyclerView() {
        mFavDeviceListAdapter.setContext(getContext());
        if (getActivity() != null) {
            mFavDeviceListAdapter.setTheme(((MainActivity) getActivity()).getCurrentTheme());
        }
        mFavDeviceListAdapter.setConnectedStatus(viewModel.isKnxStatus());
        mFavDeviceListAdapter.setDemoMode(isDemoMode);
        mFavDeviceListAdapter.setIsFromFavourties(true);
        // The binding field is null when the current layout variant has no favourites list; the
        // adapter is still configured so its listener is set.
        if(mBinding.rvFavDevices != null) {
            mBinding.rvFavDevices.setItemAnimator(null);
            mBinding.rvFavDevices.setAdapter(mFavDeviceListAdapter);
        }
        mFavDeviceListAdapter.setOnDeviceItemClickListener(mDeviceListener);
    }

    private void setRoomItemsToAdapter(ArrayList<RoomItem> roomItems) {
        // A null or empty list is ignored and the previous rooms stay on screen.
        if (roomItems != null && !roomItems.isEmpty()) {
            listOfRooms.clear();
            listOfRooms.addAll(roomItems);
            mRoomsListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null or empty list is ignored. The first non-empty delivery fills the list and jumps to
     * the top. Later deliveries replace the content and smooth-scroll to the top only when the
     * first device's name and its type both differ from the previous first device. Example:
     * previous first "Light A" of type 1, new first "Blind B" of type 2 scrolls; new first "Light
     * B" of type 1 does not, since the type matches.
     */
    private void setDeviceItemsToAdapter(ArrayList<DeviceItem> devices) {
        if (devices != null && !devices.isEmpty()) {
            // Copied before clear() so the old first item is still there to compare against.
            List<DeviceItem> tempPreviousDeviceList = new ArrayList<>(listOfDevices);
            if (listOfDevices.size() > 0) {
                listOfDevices.clear();
                listOfDevices.addAll(devices);
                mDeviceListAdapter.notifyDataSetChanged();
                if(!tempPreviousDeviceList.get(0).getName().equals(devices.get(0).getName()) && tempPreviousDeviceList.get(0).getDeviceType() != devices.get(0).getDeviceType()) {
                    if(mBinding.rvDevices.getLayoutManager() != null) {
                        // Posted to the main looper so the scroll runs after the layout pass
                        // caused by notifyDataSetChanged.
                        new Handler().post(() -> mBinding.rvDevices.getLayoutManager().smoothScrollToPosition(mBinding.rvDevices, null, 0));
                    }
                }
            } else {
                listOfDevices.addAll(devices);
                mDeviceListAdapter.notifyDataSetChanged();
                mBinding.rvDevices.scrollToPosition(0);
            }
        }
    }

    /**
     * Unlike rooms and devices, a null or empty list clears the favourites, so removing the last
     * favourite empties the view.
     */
    private void setFavDeviceItemsToAdapter(ArrayList<DeviceItem> devices) {
        if (devices != null && !devices.isEmpty()) {
            listOfFavouriteDevices.clear();
            listOfFavouriteDevices.addAll(devices);
            mFavDeviceListAdapter.notifyDataSetChanged();
        } else {
            listOfFavouriteDevices.clear();
            mFavDeviceListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A matching password selects the room. A mismatch shows an error dialog whose OK reopens this
     * prompt, which repeats until the password matches or the user cancels, and cancel does
     * nothing.
     */
    private void showRoomPasswordProtectionDialog(RoomItem room) {
        DialogHelper.showCustomPasswordDialog(getContext(), room.getName() + ":\n" + getResources().getString(R.string.pref_security_enteryourpasscode), R.string.pref_security_ok, R.string.pref_security_cancel, new DialogHelper.CustomDialogInterface() {
            @Override
            public void onPositiveButtonClick(String passwordFromDialog) {
                if (passwordFromDialog.equals(RoomPasswordManager.getPasswordForRoom(getContext(), room))) {
                    viewModel.setSelectedRoom(room);
                } else {
                    DialogHelper.showOkDialog(getContext(), R.string.pref_secutity_notmatch, R.string.pref_security_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showRoomPasswordProtectionDialog(room);
                        }
                    });
                }
            }
            @Override
            public void onNegativeButtonClick() {

            }
        });
    }

    /**
     * Callbacks
     */

    // Rooms
    private Observer<ArrayList<RoomItem>> roomItemsObserver = new Observer<ArrayList<RoomItem>>() {
        @Override
        public void onChanged(ArrayList<RoomItem> roomItems) {
            setRoomItemsToAdapter(roomItems);
        }
    };

    /**
     * Keys are positions in listOfRooms. Each entry replaces one row and refreshes only that row,
     * so every key must be below the size of the last full list delivered, or set() throws
     * IndexOutOfBoundsException.
     */
    private Observer<HashMap<Integer, RoomItem>> roomItemsUpdateObserver = new Observer<HashMap<Integer, RoomItem>>() {
        @Override
        public void onChanged(HashMap<Integer, RoomItem> roomItemsHashMap) {
            if (roomItemsHashMap != null) {
                ArrayList<Integer> keys = new ArrayList<>(roomItemsHashMap.keySet());
                for (int i = 0; i < keys.size(); i++) {
                    listOfRooms.set(keys.get(i), roomItemsHashMap.get(keys.get(i)));
                    // Update rooms list
                    mRoomsListAdapter.notifyItemChanged(keys.get(i));
                }
            }
        }
    };

    // Devices
    private Observer<ArrayList<DeviceItem>> deviceItemsObserver = new Observer<ArrayList<DeviceItem>>() {
        @Override
        public void onChanged(ArrayList<DeviceItem> deviceItems) {
            setDeviceItemsToAdapter(deviceItems);
        }
    };

    /**
     * Same index rule as for rooms: keys must be valid positions in the current listOfDevices.
     */
    private Observer<HashMap<Integer, DeviceItem>> deviceUpdateObserver = new Observer<HashMap<Integer, DeviceItem>>() {
        @Override
        public void onChanged(HashMap<Integer, DeviceItem> deviceItemsHashMap) {
            if (deviceItemsHashMap != null) {
                ArrayList<Integer> keys = new ArrayList<>(deviceItemsHashMap.keySet());
                for(int i = 0;i<keys.size(); i++) {
                    listOfDevices.set(keys.get(i), deviceItemsHashMap.get(keys.get(i)));
                    mDeviceListAdapter.notifyItemChanged(keys.get(i));
                }
            }
        }
    };

    // Fav Devices
    private Observer<ArrayList<DeviceItem>> favDeviceItemsObserver = new Observer<ArrayList<DeviceItem>>() {
        @Override
        public void onChanged(ArrayList<DeviceItem> favDeviceItems) {
            setFavDeviceItemsToAdapter(favDeviceItems);
        }
    };

    /**
     * The map's values are not copied into listOfFavouriteDevices; a non-empty map only triggers a
     * full redraw of the list as it stands.
     */
    private Observer<HashMap<Integer, DeviceItem>> deviceFavsUpdateObserver = new Observer<HashMap<Integer, DeviceItem>>() {
        @Override
        public void onChanged(HashMap<Integer, DeviceItem> deviceItemsHashMap) {
            if (deviceItemsHashMap != null) {
                ArrayList<Integer> update = new ArrayList<>(deviceItemsHashMap.keySet());
                if (update.size() > 0) {
                    mFavDeviceListAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    // Top bar
    private Observer<TopBarItem> topBarObserver = new Observer<TopBarItem>() {
        @Override
        public void onChanged(TopBarItem topBarItem) {
            if (topBarItem != null) {
                mRoomsListAdapter.setConnectedStatus(topBarItem.isKnxConnected());
                mDeviceListAdapter.setConnectedStatus(topBarItem.isKnxConnected());
                // Reads the tablet resource directly; it has the same value as isLandscape.
                if (getResources().getBoolean(R.bool.isTablet)) {
                    mFavDeviceListAdapter.setConnectedStatus(topBarItem.isKnxConnected());
                }
            }
        }
    };

    private DeviceItemListAdapter.OnDeviceItemClickListener mDeviceListener = new DeviceItemListAdapter.OnDeviceItemClickListener() {
        @Override
        public void onReadRequest(int priority, String type, int apci, int[] values, KnxAddress knxAddress) {
            if (!isDemoMode) {
                // Reads are dropped in demo mode. A read carries position -1, no updated flags and
                // false.
                viewModel.sendReadWriteRequest(priority, type, apci, values, knxAddress, -1, null, false);
            }
        }

        @Override
        public void onWriteRequest(int priority, String type, int apci, int[] values, KnxAddress knxAddress, int adapterPosition, int roomId, Boolean[] isUpdatedValues, boolean isFromFavourites) {
            if (!isDemoMode) {
                // Writes are dropped in demo mode. roomId is received but not passed on.
                viewModel.sendReadWriteRequest(priority, type, apci, values, knxAddress, adapterPosition, isUpdatedValues, isFromFavourites);
            }
        }

        @Override
        public void onDemoWriteRequest(int adapterPosition, boolean isFromFavourites, int[] values) {
            viewModel.writeValueOnDemoMode(adapterPosition, isFromFavourites, values);
        }

        @Override
        public void onCameraClicked(DeviceItem deviceItem) {
            int visualStyle = PreferenceUtil.getInstance(getContext()).getInt("VISUAL_STYLE", 1);
            CameraFragmentDialog cameraFragmentDialog = new CameraFragmentDialog(visualStyle, deviceItem);
            // The dialog is shown only while the fragment is attached to an activity.
            if (getActivity() != null) {
                cameraFragmentDialog.show(getActivity().getSupportFragmentManager(), "FRAGMENT");
            }
        }
    };

    private RoomsVerticalListAdapter.OnRoomItemClickListener mRoomsListener = new RoomsVerticalListAdapter.OnRoomItemClickListener() {
        @Override
        public void onItemClicked(RoomItem roomItem, List<RoomItem> roomItems) {
            // A null password means the room is not protected.
            String roomPassword = RoomPasswordManager.getPasswordForRoom(getContext(), roomItem);
            // Demo mode skips the password prompt even for protected rooms.
            if (roomPassword != null && !isDemoMode) {
                // show room password dialog
                showRoomPasswordProtectionDialog(roomItem);
            } else {
                viewModel.setSelectedRoom(roomItem);
            }
        }

        @Override
        public void onItemLongClicked(RoomItem roomItem) {
            // Long click manages room passwords and is disabled in demo mode. Without a password,
            // the add dialog saves the entered value; with one, the remove dialog shows it and
            // removes it only when a non-empty value comes back.
            if (!isDemoMode) {
                String roomPassword = RoomPasswordManager.getPasswordForRoom(getContext(), roomItem);
                if (roomPassword == null) {
                    DialogHelper.showAddRoomOptions(getContext(), new DialogHelper.CustomDialogInterface() {
                        @Override
                        public void onPositiveButtonClick(String valueFromDialog) {
                            RoomPasswordManager.savePasswordForRoom(getContext(), roomItem, valueFromDialog);
                        }

                        @Override
                        public void onNegativeButtonClick() {

                        }
                    });
                } else {
                    DialogHelper.showRemoveRoomOptions(getContext(), roomPassword, new DialogHelper.CustomDialogInterface() {
                        @Override
                        public void onPositiveButtonClick(String valueFromDialog) {
                            if (!valueFromDialog.isEmpty()) {
                                RoomPasswordManager.removePasswordFromRoom(getContext(), roomItem);
                            }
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
     * Dagger 2 - Configuration
     */
    private void configureDagger(){
        // Must run before configureViewModel, since viewModelFactory stays null until injected.
        AndroidSupportInjection.inject(this);
    }
}
