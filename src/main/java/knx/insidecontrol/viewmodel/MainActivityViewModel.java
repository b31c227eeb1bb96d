/*
 * Connects the activity UI to a background UDP service that talks to a KNX installation. Events go
 * out and come back over the default EventBus, and results reach the UI as LiveData. A project
 * model is loaded from the repository through a mediator and kept in mProjectItem as the one
 * mutable model that every handler and background task edits in place. registerService must be
 * called before unregisterService or toggleKnxSystemDemoMode, because it creates the
 * activity-event LiveData and subscribes to the bus. Incoming ActivityEvents track connectivity,
 * start read-request sweeps and feed returned telegram values into device status arrays, while
 * UserEvents select rooms, connect, disconnect and send reads or writes.
 */
package knx.insidecontrol.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import java.util.Arrays;

import javax.inject.Inject;

import knx.insidecontrol.constants.AppConstants;
import knx.insidecontrol.knxstack.protocol.SystemData;
import knx.insidecontrol.knxstack.protocol.cEMIFrame;
import knx.insidecontrol.model.AlarmItem;
import knx.insidecontrol.model.Constants;
import knx.insidecontrol.model.DeviceItem;
import knx.insidecontrol.model.KnxAddress;
import knx.insidecontrol.model.ProjectItem;
import knx.insidecontrol.model.RoomItem;
import knx.insidecontrol.repository.ProjectRepository;
import knx.insidecontrol.repository.service.UdpService;
import knx.insidecontrol.repository.service.events.ActivityEvent;
import knx.insidecontrol.repository.service.events.ServiceEvent;
import knx.insidecontrol.repository.service.events.UserEvent;
import knx.insidecontrol.utils.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivityViewModel extends ViewModel {

    private static String TAG = MainActivityViewModel.class.getSimpleName();

    private boolean forcedDisconnect = false; // Set to true if disconnection is forced by user

    // Data Repository
    private ProjectRepository projectRepository;
    /**
     * The project currently shown. It is replaced only when the repository delivers a project
     * whose name, room count or MAC address differ, and in every other case it is mutated in place
     * by the tasks and event handlers below.
     */
    private ProjectItem mProjectItem;
    /**
     * The single LiveData the UI observes for the project. It receives values both from the
     * repository source and from direct postValue calls after room selection, reconnection or a
     * title refresh.
     */
    private MediatorLiveData<ProjectItem> projectItemMediatorLiveData;

    //Observable Live Data
    private LiveData<ProjectItem> repositoryObservable;
    /**
     * Created lazily in registerService and null before that first call, which is why
     * onEvent(ActivityEvent) checks it before doing anything.
     */
    private MutableLiveData<ActivityEvent> activityEventObservable;
    /**
     * Posted from UpdateProjectItemTask whenever an alarm-type device ends up with status element
     * 3 equal to 1.
     */
    private MutableLiveData<AlarmItem> alarmMessageObservable;
    /**
     * Posted each time setSelectedRoomIndex finds a room whose id matches the requested one.
     */
    private MutableLiveData<RoomItem> selectedRoomItemObservable;

    //modes and Room
    private RoomItem mSelectedRoom;
    /**
     * Derived from the last ActivityEvent that carried a connectivity status, via isOnline. Both
     * read loops start only while this is true.
     */
    private boolean mIsConnected;
    /**
     * Set by registerService. While it is true, onEvent handlers skip starting read sweeps.
     */
    private boolean mDemoMode;

    /**
     * A null delivery is ignored and leaves the source attached. If no project is held, or the
     * name, room count or MAC address differ, the new item replaces it and the room selection is
     * cleared. If all three match, the held instance is kept so its live status values survive a
     * reload, and the previously selected room is marked selected again.
     */
    private Observer<ProjectItem> projectItemObserver = new Observer<ProjectItem>(){
        @Override
        public void onChanged(ProjectItem projectItem) {
            if(projectItem != null){
                if(mProjectItem == null){
                    mProjectItem = projectItem;
                    mSelectedRoom = null;
                }
                else{
                    if(mProjectItem.getName().equals(projectItem.getName()) && (mProjectItem.getNumberOfRooms() == projectItem.getNumberOfRooms()) && mProjectItem.getMacAddress().equals(projectItem.getMacAddress())){
                        //Make sure to select the last room the user had selected
                        if(mSelectedRoom != null) {
                            // The room id is used here as a position in the rooms list, so this
                            // relies on each room's id equalling its index in getRooms().
                            mProjectItem.getRooms().get(mSelectedRoom.getId()).setSelected(true);
                        }
                    } else{
                        mProjectItem = projectItem;
                        mSelectedRoom = null;
                    }
                }

                // Whichever instance was kept or adopted is the one published, so observers and
                // the event handlers always work on the same object.
                projectItemMediatorLiveData.postValue(mProjectItem);
                projectItemMediatorLiveData.removeSource(repositoryObservable); // removing the source once an item has been delivered
            }
        }
    };

    @Inject
    public MainActivityViewModel(ProjectRepository projectRepository){
        this.projectRepository = projectRepository;
        projectItemMediatorLiveData = new MediatorLiveData<>();
        alarmMessageObservable = new MutableLiveData<>();
        selectedRoomItemObservable = new MutableLiveData<>();
        mIsConnected = false;
        mDemoMode = false;
    }


    /**
     * The connect extra is the caller's isConnected unless the stored DEMOMODE preference is true,
     * which forces it to false. For example, isConnected=true with DEMOMODE=true starts the
     * service with connect=false. isDemo is stored separately and does not affect the extra.
     * EventBus throws if the same subscriber registers twice, so calls must alternate with
     * unregisterService.
     */
    public LiveData<ActivityEvent> registerService(Context context, boolean isConnected, boolean isDemo){
        mDemoMode = isDemo;
        boolean toConnect = isConnected;
        if (PreferenceUtil.getInstance(context).getBoolean("DEMOMODE", false))
            toConnect = false;
        // Both subscriber methods are sticky, so the last posted ActivityEvent and UserEvent, if
        // any, are delivered as soon as this registration happens, queued on the main thread.
        EventBus.getDefault().register(this);
        Intent serviceIntent = new Intent(context, UdpService.class);
        serviceIntent.putExtra("connect", toConnect);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }

        // Reusing an existing instance means a second registration returns the same LiveData the
        // activity may already be observing.
        if(activityEventObservable == null){
            activityEventObservable = new MutableLiveData<>();
        }

        return activityEventObservable;
    }

    /**
     * Requires a prior registerService, since it posts to activityEventObservable. The offline
     * status is posted first so the UI shows offline before the service stops.
     */
    public void unregisterService(Context context){
        // This goes straight to the LiveData, not through onEvent. As a result, mIsConnected is
        // left unchanged and no ResetProjectItemTask runs from this call.
        activityEventObservable.postValue(new ActivityEvent(AppConstants.TopBarStatus.CONNECTIVITY_OFFLINE, false));
        EventBus.getDefault().unregister(this);
        Intent stopServiceIntent = new Intent(context, UdpService.class);
        context.stopService(stopServiceIntent);
    }

    public LiveData<ProjectItem> getProjectItemObservable() {
        return projectItemMediatorLiveData;
    }

    public LiveData<AlarmItem> getAlarmMessageObservable(){
        return alarmMessageObservable;
    }

    public LiveData<RoomItem> getSelectedRoomItemObservable() {
        return selectedRoomItemObservable;
    }

    private boolean getDemoMode(){
        return mDemoMode;
    }

    /**
     * It is static so the static read-loop tasks can call it from their background threads without
     * holding the ViewModel.
     */
    private static void sendReadRequest(int priority, String readWrite, int dtpType, int[] value, KnxAddress address){
        ServiceEvent serviceEvent = new ServiceEvent("readrequest", priority, readWrite, dtpType, value, address);
        EventBus.getDefault().post(serviceEvent);
    }

    /**
     * Identical to sendReadRequest apart from the "writerequest" tag on the posted ServiceEvent.
     */
    private void sendWriteRequest(int priority, String readWrite, int dtpType, int[] value, KnxAddress address){
        ServiceEvent serviceEvent = new ServiceEvent("writerequest", priority, readWrite, dtpType, value, address);
        EventBus.getDefault().post(serviceEvent);
    }

    public RoomItem getSelectedRoom() {
        return mSelectedRoom;
    }

    /**
     * The observer removes the source after its first non-null item, so each call yields at most
     * one project delivery into the mediator.
     */
    public void getProjectItemFromFile(Context context){
        repositoryObservable = projectRepository.getDataModel(context);
        projectItemMediatorLiveData.addSource(repositoryObservable, projectItemObserver);
    }

    /**
     * Scans every room, marking a room selected when its id equals roomId and clearing the flag on
     * the others. For rooms with ids 0, 1 and 2 and roomId=1, only room 1 is selected and posted
     * to selectedRoomItemObservable. If no id matches, every room ends up unselected and
     * mSelectedRoom keeps its earlier value. With duplicate ids, the last match becomes
     * mSelectedRoom.
     */
    private void setSelectedRoomIndex(int roomId, boolean isHome){
        if (mProjectItem != null){
            for (int i = 0; i< mProjectItem.getRooms().size(); i++){
                if (mProjectItem.getRooms().get(i).getId() == roomId){
                    mSelectedRoom = mProjectItem.getRooms().get(i);

                    if(selectedRoomItemObservable != null) {
                        selectedRoomItemObservable.postValue(mSelectedRoom);
                    }

                    mProjectItem.getRooms().get(i).setSelected(true);
                }else{
                    mProjectItem.getRooms().get(i).setSelected(false);
                }
            }
        }
        // This runs even when no project is loaded, in which case null is posted.
        projectItemMediatorLiveData.postValue(mProjectItem);
    }

    /**
     * A user-forced disconnect blocks later connects until a call passes resetForced=true. For
     * example, after disconnectKnxSystem(true), connectKnxSystem(false) posts nothing, while
     * connectKnxSystem(true) clears the flag and posts "connect".
     */
    public void connectKnxSystem(boolean resetForced){
        if (resetForced) forcedDisconnect = false;
        if(!forcedDisconnect) {
            EventBus.getDefault().post(new ServiceEvent("connect"));
        }
    }

    /**
     * Posts the status straight to the activity LiveData and bypasses onEvent, so mIsConnected and
     * the read loops are unaffected. Requires registerService first.
     */
    public void toggleKnxSystemDemoMode(int connectivityStatus){
        ActivityEvent activityEvent = new ActivityEvent(connectivityStatus, false);
        activityEventObservable.postValue(activityEvent);
    }

    /**
     * The UserEvent path passes false, so a disconnect triggered from the UI never blocks a later
     * connectKnxSystem(false).
     */
    public void disconnectKnxSystem(boolean forceDisconnect){
        EventBus.getDefault().post(new ServiceEvent("disconnect"));
        this.forcedDisconnect = forceDisconnect;
    }

    /**
     * The task receives the project reference held at this moment, not a copy of its rooms.
     */
    private void initRoomsLoop(){
        if (mIsConnected && mProjectItem!=null) {
            new RoomsReadLoopTask(mProjectItem).execute();
        }
    }

    /**
     * A null selection or an offline state starts nothing, so callers can pass getSelectedRoom()
     * without checking it.
     */
    private void initRoomLoop(RoomItem roomItem){
        if (mIsConnected && roomItem!=null) {
            new RoomReadLoopTask(roomItem).execute();
        }
    }

    /**
     * Walks every device of every room. For each device whose type is updateable and that is not
     * yet updated, it posts one read request per updatable address, with dtp type 1 and a zeroed
     * four-element value. Take a light with two updatable addresses and a non-light with one, both
     * updateable and not updated: the sweep posts two TX_LIGHTS_OF_HOUSE requests and one
     * TX_REST_OF_HOUSE request. The class is static, so it keeps no reference to the ViewModel.
     */
    private static class RoomsReadLoopTask extends AsyncTask<Void, Void,Void>{
        private ProjectItem projectItem;
        RoomsReadLoopTask(ProjectItem projectItem){
            this.projectItem = projectItem;
        }

        protected Void doInBackground(Void...params){
            if(projectItem!=null) {
                for (int i = 0; i < projectItem.getRooms().size(); i++) {
                    for (int j = 0; j < projectItem.getRooms().get(i).getDevices().size(); j++) {
                        DeviceItem tempDevice = projectItem.getRooms().get(i).getDevices().get(j);
                        if (Constants.DeviceType.isDeviceUpdateable(tempDevice.getDeviceType())) {
                            if (!tempDevice.isUpdated()) {
                                // This value goes into the priority argument of sendReadRequest,
                                // so lights and other devices are requested with different
                                // priorities.
                                int txType = cEMIFrame.TX_REST_OF_HOUSE;
                                if (Constants.DeviceType.isDeviceALight(tempDevice.getDeviceType())) {
                                    txType = cEMIFrame.TX_LIGHTS_OF_HOUSE;
                                }
                                for (int k = 0; k < tempDevice.getUpdatableAddresses().size(); k++) {
                                    sendReadRequest(txType, cEMIFrame.READ, 1, new int[]{0, 0, 0, 0}, tempDevice.getUpdatableAddresses().get(k));
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }
    }

    /**
     * Applies the same filtering as RoomsReadLoopTask to a single room. It uses the room-scoped
     * priorities TX_DEVICES_OF_ROOM and TX_LIGHT_OF_ROOM in place of the whole-house ones.
     */
    private static class RoomReadLoopTask extends AsyncTask<Void, Void,Void>{
        private RoomItem roomItem;

        RoomReadLoopTask(RoomItem roomItem){
            this.roomItem = roomItem;
        }

        protected Void doInBackground(Void... params){
            if (roomItem != null) {
                for (int j = 0; j < roomItem.getDevices().size(); j++) {
                    DeviceItem tempDevice = roomItem.getDevices().get(j);
                    if (Constants.DeviceType.isDeviceUpdateable(tempDevice.getDeviceType())) {
                        if (!tempDevice.isUpdated()) {
                            int txType = cEMIFrame.TX_DEVICES_OF_ROOM;
                            if (Constants.DeviceType.isDeviceALight(tempDevice.getDeviceType())) {
                                txType = cEMIFrame.TX_LIGHT_OF_ROOM;
                            }
                            for (int k = 0; k < tempDevice.getUpdatableAddresses().size(); k++) {
                                sendReadRequest(txType, cEMIFrame.READ, 1, new int[]{0, 0, 0, 0}, tempDevice.getUpdatableAddresses().get(k));
                            }
                        }
                    }
                }
            }
            return null;
        }
    }

    /**
     * Runs clearData on a background thread; does nothing while no project is loaded.
     */
    private class ResetProjectItemTask extends AsyncTask<Void, Void, Void>{
        protected Void doInBackground(Void...params){
            if (mProjectItem != null)
                mProjectItem.clearData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid){

        }
    }

    /**
     * Applies one received telegram to the model. It compares the telegram address with every
     * updatable address of every device in every room, and on each match writes the value into the
     * device status array according to the device type and the index k of the matched address.
     * Every match is handled, so an address shared by several devices updates each of them. As an
     * inner class it reads mProjectItem when it runs, not when it was created.
     */
    private class UpdateProjectItemTask extends AsyncTask<SystemData, Void, Void>{

        protected Void doInBackground(SystemData...params){
            // Only the first argument is used. Both callers execute the task with a single
            // SystemData.
            SystemData systemData = params[0];
            // Data arriving before a project is loaded has nothing to update.
            if (mProjectItem == null)
                return null;
            for (int i = 0; i < mProjectItem.getRooms().size(); i++){
                for (int j = 0; j < mProjectItem.getRooms().get(i).getDevices().size(); j++){
                    for (int k = 0; k < mProjectItem.getRooms().get(i).getDevices().get(j).getUpdatableAddresses().size(); k++){
                        // Addresses are compared by their string form, so two distinct KnxAddress
                        // objects with the same text match.
                        if (mProjectItem.getRooms().get(i).getDevices().get(j).getUpdatableAddresses().get(k).toString().equals(systemData.getAddress().toString())){
                            switch (mProjectItem.getRooms().get(i).getDevices().get(j).getDeviceType()){
                                // For address 0, value element 3 is copied into status 3. For
                                // address 1, a 0/1 value is written inverted, so 0 becomes 1 and 1
                                // becomes 0, and any other value leaves the status unchanged.
                                // Update flag 0 is set for either address.
                                case Constants.DeviceType.TYPE_HOT_COLD:
                                    int [] tempDeviceValue1 = systemData.getValue();
                                    Integer[] tempStatusValue2 = mProjectItem.getRooms().get(i).getDevices().get(j).getStatusValues();
                                    Boolean[] tempIsUpdatedValues = mProjectItem.getRooms().get(i).getDevices().get(j).getIsUpdatedValues();
                                    switch(k){
                                        case 0:
                                            tempStatusValue2[3] = tempDeviceValue1[3];
                                            tempIsUpdatedValues[0] = true;
                                            break;
                                        case 1:
                                            if(tempDeviceValue1[3] == 0){
                                                tempStatusValue2[3] = 1;
                                            }else if(tempDeviceValue1[3] == 1){
                                                tempStatusValue2[3] = 0;
                                            }
                                            break;
                                    }
                                    tempIsUpdatedValues[0] = true;
                                    mProjectItem.getRooms().get(i).getDevices().get(j).setIsUpdatedValues(tempIsUpdatedValues);
                                    mProjectItem.getRooms().get(i).getDevices().get(j).setStatusValues(tempStatusValue2);
                                    break;
                                // Value element 3 goes to status 3, 2 or 1 for address 0, 1 or 2,
                                // and sets flag 0, 1 or 2 to match. For example, 200 arriving on
                                // the third address gives status[1]=200 and flag[2]=true. A higher
                                // index changes nothing, but the setters are still called.
                                case Constants.DeviceType.TYPE_RGB:
                                    int [] tempDeviceValue2 = systemData.getValue();
                                    Integer[] tempStatusValue3 = mProjectItem.getRooms().get(i).getDevices().get(j).getStatusValues();
                                    Boolean[] tempIsUpdatedValue2 = mProjectItem.getRooms().get(i).getDevices().get(j).getIsUpdatedValues();
                                    switch(k){
                                        case 0:
                                            tempStatusValue3[3] = tempDeviceValue2[3];
                                            tempIsUpdatedValue2[0] = true;
                                            break;
                                        case 1:
                                            tempStatusValue3[2] = tempDeviceValue2[3];
                                            tempIsUpdatedValue2[1] = true;
                                            break;
                                        case 2:
                                            tempStatusValue3[1] = tempDeviceValue2[3];
                                            tempIsUpdatedValue2[2] = true;
                                    }
                                    mProjectItem.getRooms().get(i).getDevices().get(j).setIsUpdatedValues(tempIsUpdatedValue2);
                                    mProjectItem.getRooms().get(i).getDevices().get(j).setStatusValues(tempStatusValue3);
                                    break;
                                // Every matched address writes the inverted value 255 − v into
                                // status 3. For example, 55 received becomes 200.
                                case Constants.DeviceType.TYPE_BLIND_REGULABLE:
                                    int [] tempDeviceValue3 = systemData.getValue();
                                    Integer[] tempStatusValue4 = mProjectItem.getRooms().get(i).getDevices().get(j).getStatusValues();
                                    Boolean[] tempIsUpdatedValue3 = mProjectItem.getRooms().get(i).getDevices().get(j).getIsUpdatedValues();
                                    tempStatusValue4[3] = 255 - tempDeviceValue3[3];
                                    tempIsUpdatedValue3[0] = true;
                                    mProjectItem.getRooms().get(i).getDevices().get(j).setIsUpdatedValues(tempIsUpdatedValue3);
                                    mProjectItem.getRooms().get(i).getDevices().get(j).setStatusValues(tempStatusValue4);
                                    break;
                                // Address 0 fills status 3 and address 1 fills status 2, both
                                // inverted as 255 − v. For example, 0 received on address 1 stores
                                // 255 in status 2.
                                case Constants.DeviceType.TYPE_BLIND_VENETIAN:
                                    int [] tempDeviceValue4 = systemData.getValue();
                                    Integer[] tempStatusValue5 = mProjectItem.getRooms().get(i).getDevices().get(j).getStatusValues();
                                    Boolean[] tempIsUpdatedValue4 = mProjectItem.getRooms().get(i).getDevices().get(j).getIsUpdatedValues();
                                    switch(k){
                                        case 0:
                                            tempStatusValue5[3] = 255 - tempDeviceValue4[3];
                                            tempIsUpdatedValue4[0] = true;
                                            break;
                                        case 1:
                                            tempStatusValue5[2] = 255 - tempDeviceValue4[3];
                                            tempIsUpdatedValue4[1] = true;
                                            break;
                                    }
                                    mProjectItem.getRooms().get(i).getDevices().get(j).setIsUpdatedValues(tempIsUpdatedValue4);
                                    mProjectItem.getRooms().get(i).getDevices().get(j).setStatusValues(tempStatusValue5);
                                    break;
                                // The whole received array replaces the status values, boxed to
                                // Integer. Streams need API 24, so older devices box element by
                                // element. Flag k is then set, which requires isUpdatedValues to
                                // have at least as many entries as the device has updatable
                                // addresses.
                                default:
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        mProjectItem.getRooms().get(i).getDevices().get(j).setStatusValues(Arrays.stream(systemData.getValue()).boxed().toArray(Integer[]::new));
                                    }else{
                                        int [] tempDeviceValue8 = systemData.getValue();
                                        Integer[] tempStatusValue9 = new Integer[tempDeviceValue8.length];
                                        for(int t = 0; t < tempDeviceValue8.length; t++){
                                            tempStatusValue9[t] = tempDeviceValue8[t];
                                        }
                                        mProjectItem.getRooms().get(i).getDevices().get(j).setStatusValues(tempStatusValue9);
                                    }
                                    Boolean[] tempIsUpdatedValue8 = mProjectItem.getRooms().get(i).getDevices().get(j).getIsUpdatedValues();
                                    tempIsUpdatedValue8[k] = true;
                                    mProjectItem.getRooms().get(i).getDevices().get(j).setIsUpdatedValues(tempIsUpdatedValue8);
                                    break;
                            }
                            // A light that is on marks the room directly. One that is off defers
                            // to checkForLightsOnRoom, because a single light being off does not
                            // decide the room flag.
                            if (Constants.DeviceType.isDeviceALight(mProjectItem.getRooms().get(i).getDevices().get(j).getDeviceType())){
                                if (!mProjectItem.getRooms().get(i).getDevices().get(j).isLightOnOff()){
                                    mProjectItem.getRooms().get(i).checkForLightsOnRoom();
                                }else{
                                    mProjectItem.getRooms().get(i).setHasLightsOn(true);
                                }
                            }
                            // postValue is used because this runs on a background thread. If
                            // several alarms are posted before the main thread runs, observers see
                            // only the latest.
                            if (Constants.DeviceType.isDeviceAnAlarm(mProjectItem.getRooms().get(i).getDevices().get(j).getDeviceType())){
                                if (mProjectItem.getRooms().get(i).getDevices().get(j).getStatusValues()[3] == 1){
                                    alarmMessageObservable.postValue(new AlarmItem(mProjectItem.getRooms().get(i).getName(), mProjectItem.getRooms().get(i).getDevices().get(j).getName(), mProjectItem.getRooms().get(i).getDevices().get(j).getDeviceType()));
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid){

        }
    }

    /**
     * Each event is handled in three independent parts: connectivity status, where -1 means
     * absent, then system data, then system message, where -1 means absent. An event carrying both
     * a status and a message is posted twice. For example, an online status from the server with
     * no data and message -1, outside demo mode, sets mIsConnected to true, posts once and starts
     * RoomsReadLoopTask.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(ActivityEvent event) {
        if (activityEventObservable != null && event != null) {
            if(event.getSystemConnectivityStatus()!=-1){
                // This is set before initRoomsLoop, which reads it to decide whether to start.
                mIsConnected = AppConstants.TopBarStatus.isOnline(event.getSystemConnectivityStatus());
                activityEventObservable.postValue(event);
                if (event.getSystemConnectivityStatus() == AppConstants.TopBarStatus.CONNECTIVITY_OFFLINE) {
                    // Going offline clears the model's data on a background thread. An online
                    // status starts a full sweep only when it came from the server and demo mode
                    // is off.
                    new ResetProjectItemTask().execute();
                } else if (AppConstants.TopBarStatus.isOnline(event.getSystemConnectivityStatus()) && event.isFromServer() && (!getDemoMode()))
                    initRoomsLoop();
            }

            if (event.getSystemData()!=null){
                // AsyncTask.execute uses a serial executor, so model updates run one at a time in
                // arrival order, after any reset or sweep task queued earlier.
                new UpdateProjectItemTask().execute(event.getSystemData());
            }

            if (event.getSystemMessage()!=-1){
                activityEventObservable.postValue(event);
            }

        }
    }


    /**
     * Dispatches on the action string. Unknown actions and null events do nothing.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(UserEvent event) {
        if (event != null) {
            switch (event.getUserAction()) {
                case "user_action_click_room":
                    if (event.getRoomSelected() != null) {
                        // The event's selected-room index is matched against room ids, not list
                        // positions. A read sweep follows only for an actual click outside demo
                        // mode.
                        setSelectedRoomIndex(event.getRoomSelectedIndex(), false);
                        if (event.isClickedRoom() && (!getDemoMode()))
                            initRoomLoop(getSelectedRoom());
                    }
                    break;

                // The project is republished and a room is reselected, defaulting to id 0 when
                // none was selected, so the UI redraws after connecting. setSelectedRoomIndex also
                // posts the project, so observers receive it twice.
                case "user_action_connect_knx":
                    connectKnxSystem(false);
                    if (mProjectItem != null) {
                        projectItemMediatorLiveData.postValue(mProjectItem);
                        if(mSelectedRoom == null) {
                            setSelectedRoomIndex(0, true);
                        } else{
                            setSelectedRoomIndex(mSelectedRoom.getId(), false);
                        }
                    }
                    break;

                case "user_action_disconnect_knx":
                    disconnectKnxSystem(false);
                    break;

                case "user_read_request_knx":
                    if (event.getAddress() != null) {
                        sendReadRequest(event.getPriority(), event.getReadWrite(), event.getDtpType(), event.getValue(), event.getAddress());
                    }
                    break;

                // Outside demo mode, the event's update flags are copied into the device addressed
                // by room and device index, and a write request is sent; a device index of -1
                // skips the flag copy. In demo mode, a SystemData is built from the event and
                // applied through UpdateProjectItemTask, so the model changes as if the device had
                // answered.
                case "user_write_request_knx":
                    if (event.getAddress() != null) {
                        if (mProjectItem != null && event.getDeviceIndex() != -1){
                            if (!event.isDemoMode()){
                                mProjectItem.getRooms().get(event.getRoomIndex()).getDevices().get(event.getDeviceIndex()).setIsUpdatedValues(event.getIsUpdatedValues());
                            }
                        }

                        if (!event.isDemoMode()) {
                            sendWriteRequest(event.getPriority(), event.getReadWrite(), event.getDtpType(), event.getValue(), event.getAddress());
                        }
                        else {
                            SystemData systemData = new SystemData(event.getPriority(), event.getDtpType(), event.getValue(), event.getAddress());
                            new UpdateProjectItemTask().execute(systemData);
                        }
                    }
                    break;

                // Republishing the unchanged project lets observers redraw, for example the title,
                // without reloading anything.
                case "user_updatetitle_request":
                    if (mProjectItem != null){
                        projectItemMediatorLiveData.postValue(mProjectItem);
                    }
                    break;

                case "user_updateconnectivity_request":
                    ServiceEvent serviceEvent = new ServiceEvent("connectivityrequest");
                    EventBus.getDefault().post(serviceEvent);
                    break;

                // initRoomLoop ignores a null selection or an offline state, so this is a no-op
                // until a room is selected while connected.
                case "user_readloop_room_request":
                    if(!getDemoMode())
                        initRoomLoop(getSelectedRoom());
                    break;

                case "user_readloop_rooms_request":

                    break;

                // Copies the event value into a fresh four-element array and sets it as the device
                // status. For example, {0,0,0,1} becomes {0,0,0,1}, while {5} becomes
                // {5,null,null,null}. The value must not be longer than four, or the copy overruns
                // the array.
                case "user_demo_write_request_knx":
                    if (mProjectItem != null){
                        Integer [] tempIntegerValue = new Integer[4];
                        for (int i = 0; i < event.getValue().length; i++){
                            tempIntegerValue[i] = event.getValue()[i];
                        }
                        mProjectItem.getRooms().get(event.getRoomIndex()).getDevices().get(event.getDeviceIndex()).setStatusValues(tempIntegerValue);
                    }
                    break;
            }
        }
    }

}
