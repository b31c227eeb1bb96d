/*
 * Feeds the rooms screen by listening on the default EventBus for FragmentEvent updates and
 * republishing them as LiveData: a room list without the favourite room, and the top bar state.
 * Requests go back onto the bus as UserEvent posts. registerEventBus must be called before any
 * update can arrive, and unregisterEventBus stops delivery. Because the subscription is sticky,
 * registering at once replays the latest FragmentEvent. Both LiveData fields are written only with
 * postValue, since events arrive off the main thread.
 */
package knx.insidecontrol.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import javax.inject.Inject;

import knx.insidecontrol.model.ProjectItem;
import knx.insidecontrol.model.RoomItem;
import knx.insidecontrol.model.TopBarItem;
import knx.insidecontrol.repository.service.events.FragmentEvent;
import knx.insidecontrol.repository.service.events.UserEvent;
import knx.insidecontrol.utils.debug.Print;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomsViewModel extends ViewModel {

    private static String TAG = RoomsViewModel.class.getSimpleName();

    private MediatorLiveData<ArrayList<RoomItem>> roomItemsLiveData;
    private MediatorLiveData<TopBarItem> topBarItemMediatorLiveData;

    @Inject
    public RoomsViewModel() {
        super();

        this.roomItemsLiveData = new MediatorLiveData<>();
        this.topBarItemMediatorLiveData = new MediatorLiveData<>();
    }

    public LiveData<ArrayList<RoomItem>> getRoomItems() {

        return roomItemsLiveData;
    }

    public LiveData<TopBarItem> getTopBarItem() { return topBarItemMediatorLiveData; }

    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }


    /**
     * Only posts a UserEvent with this action string; the view model gets no direct result back.
     */
    public void connectKnxSystem () {
        UserEvent userEvent = new UserEvent();
        userEvent.setUserAction("user_action_connect_knx");

        EventBus.getDefault().post(userEvent);
    }

    public void requestTitleUpdate() {
        UserEvent userEvent = new UserEvent();
        userEvent.setUserAction("user_updatetitle_request");

        EventBus.getDefault().post(userEvent);
    }

    private void loadNewProjectItem(ProjectItem activeProjectItem) {


        // A null project leaves the last posted room list unchanged.
        if (activeProjectItem != null) {
            ArrayList<RoomItem> roomItems = activeProjectItem.getRooms();

            //remove favourite room item
            ArrayList<RoomItem> listRooms = new ArrayList<>();

            // Builds a new list instead of filtering the project's own list; e.g. rooms [A,
            // favourite F, B] post [A, B].
            for(int i=0; i < roomItems.size(); i++) {
                if(!roomItems.get(i).isFavourite())
                    listRooms.add(roomItems.get(i));
            }
            roomItemsLiveData.postValue(listRooms);
        }
    }

    /**
     * BACKGROUND mode runs this off the main thread, hence postValue; a top bar status of -1 never
     * reaches observers.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND, sticky = true)
    public void onEvent(FragmentEvent fragmentEvent) {

        // Check if the event has a topbar update
        if(fragmentEvent.getTopBarItem() != null)
            if(fragmentEvent.getTopBarItem().getStatus()!=-1){
                topBarItemMediatorLiveData.postValue(fragmentEvent.getTopBarItem());
            }

        if (fragmentEvent.getActiveProjectItem()!=null) {
            Print.debug (TAG, "[ UPDATE RECEIVED EVENT ] --- Received an update for the project on rooms");
            loadNewProjectItem (fragmentEvent.getActiveProjectItem());
        }

    }
}
