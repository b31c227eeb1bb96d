/*
 * Backs a single-room screen by subscribing to sticky FragmentEvent posts on the default EventBus.
 * It splits each project into a room list without the favourite room, the selected room's devices
 * and the favourite room's devices, and publishes these plus the top bar state as LiveData. User
 * actions such as room selection, KNX read and write requests, connect, disconnect and demo writes
 * go back out as UserEvent posts tagged with an action string. registerEventBus must come before
 * any update. The selected room is shared between UI calls and the async event handler, so project
 * loading and room selection are synchronized.
 */
package knx.insidecontrol.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import javax.inject.Inject;

import knx.insidecontrol.model.DeviceItem;
import knx.insidecontrol.model.KnxAddress;
import knx.insidecontrol.model.ProjectItem;
import knx.insidecontrol.model.RoomItem;
import knx.insidecontrol.model.TopBarItem;
import knx.insidecontrol.repository.service.events.FragmentEvent;
import knx.insidecontrol.repository.service.events.UserEvent;
import knx.insidecontrol.utils.debug.Print;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SingleRoomViewModel extends ViewModel {

    private static String TAG = SingleRoomViewModel.class.getSimpleName();
    /**
     * Kept between project updates so that a refresh of the same project keeps the current room;
     * null until the first selection.
     */
    private RoomItem mSelectedRoom = null;
    /**
     * When true, a connectivity-online event does not start the KNX read loop.
     */
    private boolean mDemoMode = false;

    private MediatorLiveData<ArrayList<RoomItem>> roomItemsLiveData;
    private MediatorLiveData<ArrayList<DeviceItem>> deviceItemsLiveData;
    private MediatorLiveData<ArrayList<DeviceItem>> favDeviceItemsLiveData;
    private MediatorLiveData<TopBarItem> topBarItemMediatorLiveData;

    @Inject
    public SingleRoomViewModel() {

        super();

        this.roomItemsLiveData = new MediatorLiveData<>();
        this.deviceItemsLiveData = new MediatorLiveData<>();
        this.favDeviceItemsLiveData = new MediatorLiveData<>();
        this.topBarItemMediatorLiveData = new MediatorLiveData<>();
    }

    public LiveData<ArrayList<RoomItem>> getRoomItems() {

        return roomItemsLiveData;
    }

    public LiveData<ArrayList<DeviceItem>> getDeviceItems() {

        return deviceItemsLiveData;
    }

    public LiveData<ArrayList<DeviceItem>> getFavDeviceItems() {

        return favDeviceItemsLiveData;
    }

    public LiveData<TopBarItem> getTopBarItem() { return topBarItemMediatorLiveData; }

    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * newProject true forces the first non-favourite room to be selected again; false keeps the
     * current selection and only refreshes its devices.
     */
    private synchronized void loadNewProjectItem(ProjectItem activeProjectItem, boolean newProject) {

        if (activeProjectItem != null) {
            ArrayList<RoomItem> roomItems = activeProjectItem.getRooms();
            RoomItem favRoomItem = null;
            //remove favourite room item
            ArrayList<RoomItem> listRooms = new ArrayList<>();

            // If several rooms are marked favourite, the last one wins; e.g. rooms [F1, A, F2]
            // give listRooms [A] and favRoomItem F2.
            for(int i=0; i < roomItems.size(); i++) {
                if(roomItems.get(i).isFavourite())
                    favRoomItem = roomItems.get(i);
                else
                    listRooms.add(roomItems.get(i));
            }

            roomItemsLiveData.postValue(listRooms);

            //update current room item
            if (mSelectedRoom != null && !newProject) {
                // The selected room's id is used as an index into the full room list, favourite
                // included, to fetch the refreshed room object.
                mSelectedRoom = activeProjectItem.getRooms().get(
                        mSelectedRoom.getId());
                deviceItemsLiveData.postValue(activeProjectItem.getRooms().get(mSelectedRoom.getId()).
                        getDevices());

            } else {
                // With no non-favourite rooms nothing is selected, and mSelectedRoom keeps its old
                // value.
                if (listRooms.size() > 0) {
                    //select the first room
                    mSelectedRoom = null;

                    // setSelectedRoom re-enters the same monitor, which Java's reentrant locks
                    // allow, and posts a click-room UserEvent as if the user had chosen the room.
                    setSelectedRoom(listRooms.get(0));
                }

            }

            if(favRoomItem != null) {
                //update fav items
                if(favDeviceItemsLiveData != null)
                    favDeviceItemsLiveData.postValue(
                            favRoomItem.getDevices());
            }
            else {
                //discard favourites
                if(favDeviceItemsLiveData != null) {
                    // Posting null tells observers the project has no favourite room, which clears
                    // any favourites shown before.
                    favDeviceItemsLiveData.postValue(
                            null);
                }
            }
        }
    }

    public RoomItem getSelectedRoom() {
        return mSelectedRoom;
    }

    /**
     * A null room is ignored and no event is posted; otherwise the event carries both the room and
     * its id as the selected index.
     */
    public synchronized void setSelectedRoom(RoomItem roomItem) {
        if (roomItem != null) {

            mSelectedRoom = roomItem;

            UserEvent userEvent = new UserEvent();
            userEvent.setUserAction("user_action_click_room");
            userEvent.setRoomSelected(roomItem);
            userEvent.setRoomSelectedIndex(roomItem.getId());
            userEvent.setClickedRoom(true);

            EventBus.getDefault().post(userEvent);
        }

    }

    public void sendReadRequest(int priority, String readWrite, int dtpType,
                                int[] value, KnxAddress address) {

        UserEvent userEvent = new UserEvent(priority, readWrite,
                dtpType, value, address);
        userEvent.setUserAction("user_read_request_knx");

        EventBus.getDefault().post(userEvent);
    }

    /**
     * Unlike sendReadRequest, the event also carries the device index, the room index and the
     * isUpdatedValues array.
     */
    public void sendWriteRequest(int priority,
                                 String readWrite, int dtpType,
                                 int[] value, KnxAddress address,
                                 int deviceIndex, int roomIndex, Boolean[] isUpdatedValues,
                                 boolean flag) {

        UserEvent userEvent = new UserEvent(priority, readWrite, dtpType,
                value, address, deviceIndex, roomIndex, isUpdatedValues);
        userEvent.setUserAction("user_write_request_knx");

        EventBus.getDefault().post(userEvent);
    }

    public void sendDemoWriteRequest(int deviceIndex, int roomIndex, int[] value) {
        UserEvent userEvent = new UserEvent(deviceIndex, roomIndex, value);
        userEvent.setUserAction("user_demo_write_request_knx");

        EventBus.getDefault().post(userEvent);
    }

    public void connectKnxSystem () {
        UserEvent userEvent = new UserEvent();
        userEvent.setUserAction("user_action_connect_knx");

        EventBus.getDefault().post(userEvent);
    }

    public void requestUpdate() {
        UserEvent userEvent = new UserEvent();
        userEvent.setUserAction("user_updateconnectivity_request");

        EventBus.getDefault().post(userEvent);
    }

    public void disconnectKnxSystem () {
        UserEvent userEvent = new UserEvent("user_action_disconnect_knx");
        EventBus.getDefault().post(userEvent);
    }

    public void setDemoMode (boolean demoMode) {
        this.mDemoMode = demoMode;
    }

    private boolean getDemoMode () {
        return mDemoMode;
    }

    /**
     * ASYNC mode runs each event on a pool thread, so handlers may run at the same time, hence
     * postValue and the synchronized load; sticky replays the last event on registration.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC, sticky = true)
    public void onEvent(FragmentEvent fragmentEvent) {

        // Check if the event has a topbar update
        if(fragmentEvent.getTopBarItem() != null)
            if(fragmentEvent.getTopBarItem().getStatus()!=-1){
                topBarItemMediatorLiveData.postValue(fragmentEvent.getTopBarItem());
                // status 10: connected
                if(fragmentEvent.getTopBarItem().getStatus() == TopBarItem.CONNECTIVITY_ONLINE && fragmentEvent.isFromServer()) {
                    if(!getDemoMode()) {
                        //Start the read loop once we are connected
                        EventBus.getDefault().post(new UserEvent("user_readloop_room_request"));
                    }
                }
            }

        if (fragmentEvent.getActiveProjectItem()!=null) {
            Print.debug (TAG, "[ UPDATE RECEIVED EVENT ] --- Received an update for the project");
            loadNewProjectItem (fragmentEvent.getActiveProjectItem(), fragmentEvent.isANewProject());
        }

    }
}
