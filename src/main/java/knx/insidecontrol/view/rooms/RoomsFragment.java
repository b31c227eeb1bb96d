/*
 * Shows the rooms as a list and keeps it in step with the activity-scoped SharedMainViewModel.
 * Full room lists, per-position room updates and the top bar's connection state each flow from
 * LiveData observers into one ArrayList that the RoomsListAdapter also holds. Setup runs in order
 * across lifecycle callbacks: onViewCreated reads the tablet flag and demo mode, then
 * onActivityCreated injects the factory, obtains the view model and wires the adapter. Tapping a
 * room opens the single-room screen, behind a stored per-room passcode when one exists outside
 * demo mode, and a long press adds or removes that passcode.
 */
package knx.insidecontrol.view.rooms;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import knx.insidecontrol.databinding.FragmentRoomsBinding;
import knx.insidecontrol.model.RoomItem;
import knx.insidecontrol.model.TopBarItem;
import knx.insidecontrol.repository.RoomPasswordManager;
import knx.insidecontrol.utils.DialogHelper;
import knx.insidecontrol.utils.PreferenceUtil;
import knx.insidecontrol.view.MainActivity;
import knx.insidecontrol.viewmodel.SharedMainViewModel;

public class RoomsFragment extends Fragment {
    private static final String TAG = RoomsFragment.class.getSimpleName();

    @Inject ViewModelProvider.Factory viewModelFactory;

    private FragmentRoomsBinding mBinding;
    private SharedMainViewModel viewModel;
    private NavController navController;
    /**
     * Filled from the isTablet boolean resource; when true, no NavController is looked up and taps
     * do not navigate.
     */
    private boolean isLandscape = false;
    /**
     * Read once in onViewCreated from the DEMOMODE preference, while the click handlers re-read
     * the preference themselves.
     */
    private boolean isDemoMode = false;

    /**
     * Shared with mRoomsListAdapter by reference, so it must only be changed in place (clear,
     * addAll, set); assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<RoomItem> listOfRoomItems = new ArrayList<>();
    private RoomsListAdapter mRoomsListAdapter = new RoomsListAdapter(listOfRoomItems);

    /**
     * Replaces the whole list whenever the view model publishes a new room list; null values are
     * ignored.
     */
    private Observer roomItemsObserver = new Observer<ArrayList<RoomItem>>() {
        @Override
        public void onChanged(@Nullable ArrayList<RoomItem> roomItems) {
            if (roomItems != null) {
                setRoomItemsToAdapter(roomItems);
            }
        }
    };
    /**
     * Pushes the KNX connection flag from the top bar into the adapter, which rebinds every row so
     * the icons reflect it.
     */
    private Observer topBarObserver = new Observer<TopBarItem>() {
        @Override
        public void onChanged(@Nullable TopBarItem topBarItem) {
            if (topBarItem != null) {
                mRoomsListAdapter.setConnectedStatus(topBarItem.isKnxConnected());
            }
        }
    };

    private void setRoomItemsToAdapter(ArrayList<RoomItem> roomItems) {
        // An empty or null list is ignored, so the previously shown rooms stay on screen rather
        // than the list being cleared.
        if (roomItems != null && !roomItems.isEmpty()) {
            listOfRoomItems.clear();
            listOfRoomItems.addAll(roomItems);
            // A full refresh is used because both row count and order may differ from the old
            // content.
            mRoomsListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_rooms, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isLandscape = getResources().getBoolean(R.bool.isTablet);

        // Only the non-tablet layout looks up a NavController; goToRoom depends on it, and every
        // path into goToRoom checks isLandscape first.
        if (!isLandscape) {
            navController = Navigation.findNavController(view);
        }
        isDemoMode = PreferenceUtil.getInstance(getContext()).getBoolean("DEMOMODE", false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: injection sets viewModelFactory, which configureViewModel needs, and
        // setUpRecyclerView reads viewModel.isKnxStatus(), so the view model must exist first.
        // isDemoMode was already read in onViewCreated, which runs before this callback.
        configureDagger();
        configureViewModel();
        setUpRecyclerView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isDemoMode) {
            // Requests a connection only when not connected, not manually disconnected and no
            // start request is already pending, so repeated resumes do not request it again.
            if (!viewModel.isKnxStatus() && !viewModel.isManualDisconnect() && !viewModel.isStartConnectionIntention()) {
                viewModel.setStartConnectionIntention(getContext(), true);
            }
        }
        viewModel.setSelectedRoom(null); // Remove the former selection
    }

    private void configureDagger() {
        AndroidSupportInjection.inject(RoomsFragment.this);
    }

    private void configureViewModel() {
        if (getActivity() != null) {
            // Scoping to the activity yields the same SharedMainViewModel instance that other
            // fragments of this activity obtain.
            viewModel = new ViewModelProvider(getActivity(), viewModelFactory).get(SharedMainViewModel.class);
        }

        // Observers are bound to the view lifecycle, so they stop receiving updates once the
        // fragment's view is destroyed.
        viewModel.getRoomItems().observe(getViewLifecycleOwner(), roomItemsObserver);

        viewModel.getRoomItemUpdate().observe(getViewLifecycleOwner(), roomItemsUpdateObserver);
        viewModel.getTopBarItem().observe(getViewLifecycleOwner(), topBarObserver);
    }

    /**
     * Applies partial updates: each key is a list position and its value the new RoomItem for that
     * slot. For example, {2 -> room} replaces index 2 and redraws only row 2. Keys must be valid
     * indexes of the current list, since set throws otherwise.
     */
    private Observer<HashMap<Integer, RoomItem>> roomItemsUpdateObserver = new Observer<HashMap<Integer, RoomItem>>() {
        @Override
        public void onChanged(@Nullable HashMap<Integer, RoomItem> roomItemsByPosition) {
            if (roomItemsByPosition != null) {
                ArrayList<Integer> indexList = new ArrayList<>(roomItemsByPosition.keySet());
                for (int i = 0; i < indexList.size(); i++) {
                    listOfRoomItems.set(indexList.get(i), roomItemsByPosition.get(indexList.get(i)));
                    mRoomsListAdapter.notifyItemChanged(indexList.get(i));
                }
            }
        }
    };

    private void setUpRecyclerView() {
        mRoomsListAdapter.setContext(getContext());
        if (getActivity() != null) {
            mRoomsListAdapter.setTheme(((MainActivity) getActivity()).getCurrentTheme());
        }
        // Without an item animator, per-row updates redraw in place with no change animation.
        mBinding.rvRoomList.setItemAnimator(null);
        // Seeds the adapter with the current connection state before the first rows are bound.
        mRoomsListAdapter.setConnectedStatus(viewModel.isKnxStatus());
        mRoomsListAdapter.setDemoMode(isDemoMode);
        mBinding.rvRoomList.setAdapter(mRoomsListAdapter);

        // Set an onclick listener for an item -> opens the SingleRoomFragment
        mRoomsListAdapter.setOnItemClickListener(new RoomsListAdapter.OnRoomItemClickListener() {
            @Override
            public void onItemClicked(RoomItem roomItem, List<RoomItem> listOfRoomItems) {
                if (!isLandscape) {
                    // A room with a stored passcode asks for it first unless demo mode is on;
                    // otherwise the room opens directly. On tablets taps do nothing here.
                    if (RoomPasswordManager.getPasswordForRoom(getContext(), roomItem) != null && !PreferenceUtil.getInstance(getContext()).getBoolean("DEMOMODE", false))
                        showRoomPasswordProtectionDialog(roomItem);
                    else
                        goToRoom(roomItem);
                }
            }

            @Override
            public void onItemLongClicked(RoomItem roomItem) {
                if (!PreferenceUtil.getInstance(getContext()).getBoolean("DEMOMODE", false)) {
                    // A long press toggles protection: an unprotected room offers to set a
                    // passcode, and a protected one offers to remove it.
                    if (RoomPasswordManager.getPasswordForRoom(getContext(), roomItem) == null)
                        DialogHelper.showAddRoomOptions(getContext(), new DialogHelper.CustomDialogInterface() {
                            @Override
                            public void onPositiveButtonClick(String passcode) {
                                RoomPasswordManager.savePasswordForRoom(getContext(), roomItem, passcode);
                            }

                            @Override
                            public void onNegativeButtonClick() {
                            }
                        });
                    else
                        DialogHelper.showRemoveRoomOptions(getContext(), RoomPasswordManager.getPasswordForRoom(getContext(), roomItem), new DialogHelper.CustomDialogInterface() {
                            @Override
                            public void onPositiveButtonClick(String passcode) {
                                // Removal happens only when the dialog returns a non-empty
                                // passcode.
                                if (!passcode.isEmpty())
                                    RoomPasswordManager.removePasswordFromRoom(getContext(), roomItem);
                            }

                            @Override
                            public void onNegativeButtonClick() {
                            }
                        });
                }
            }
        });
    }

    /**
     * Asks for the room's passcode. A match opens the room, while a mismatch shows a notice whose
     * button reopens this dialog, so it repeats until the right passcode is entered or the user
     * cancels.
     */
    private void showRoomPasswordProtectionDialog(RoomItem roomItem) {
        DialogHelper.showCustomPasswordDialog(getContext(),
                roomItem.getName() + ":\n" + getResources().getString(R.string.pref_security_enteryourpasscode),
                R.string.pref_security_ok,
                R.string.pref_security_cancel,
                new DialogHelper.CustomDialogInterface() {
                    @Override
                    public void onPositiveButtonClick(String passcode) {
                        // If the stored passcode has become null, equals returns false and the
                        // input counts as a mismatch.
                        if (passcode.equals(RoomPasswordManager.getPasswordForRoom(getContext(), roomItem))) {
                            goToRoom(roomItem);
                        } else {
                            DialogHelper.showOkDialog(getContext(), R.string.pref_secutity_notmatch, R.string.pref_security_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    showRoomPasswordProtectionDialog(roomItem);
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
     * Passes the room under key_room_item as a Serializable argument to the singleRoomFragment
     * destination; requires navController, which is set only when not on a tablet.
     */
    private void goToRoom(RoomItem roomItem) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_room_item", roomItem);
        navController.navigate(R.id.singleRoomFragment, bundle);
    }
}
