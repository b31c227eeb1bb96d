/*
 * Presentation state for the KNX control screens, shared by several views. A project loaded from
 * the repository becomes the one cached ProjectItem. Background tasks later mutate that same
 * instance as the KNX service reports values. Network connectivity, service status and service
 * data reach the view model through LiveData sources attached in startService and detached in
 * stopService. Incoming values are merged into the cached project by UpdateProjectItemTask. Only
 * the devices and rooms that changed are published, as index-keyed maps. Writes from the UI update
 * the cached project locally first and are then forwarded to the service. Call startService before
 * relying on connectivity-driven reconnects, and load the project with getProjectItemFromFile
 * before service data can be matched to devices.
 */
package knx.insidecontrol.viewmodel;

import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import javax.inject.Inject;

import knx.insidecontrol.constants.AppConstants;
import knx.insidecontrol.knxstack.protocol.SystemData;
import knx.insidecontrol.knxstack.protocol.cEMIFrame;
import knx.insidecontrol.livedata.ConnectionLiveData;
import knx.insidecontrol.model.AlarmItem;
import knx.insidecontrol.model.ConnectionModel;
import knx.insidecontrol.model.Constants;
import knx.insidecontrol.model.DeviceItem;
import knx.insidecontrol.model.KnxAddress;
import knx.insidecontrol.model.ProjectItem;
import knx.insidecontrol.model.RoomItem;
import knx.insidecontrol.model.TopBarItem;
import knx.insidecontrol.repository.KnxServiceRepository;
import knx.insidecontrol.repository.ProjectRepository;
import knx.insidecontrol.utils.PreferenceUtil;
import knx.insidecontrol.utils.debug.Print;

/**
 * Shared view model that keeps the cached project, the selected room and the KNX connection flags,
 * and exposes each as LiveData. A room's id doubles as its index in the project's room list. Every
 * lookup such as getRooms().get(room.getId()) depends on that. Where the favourite room is needed
 * by position, the last room in the list is used.
 */
public class SharedMainViewModel extends ViewModel {

    /**
     * Static so the static nested AsyncTask classes can log under the same tag.
     */
    private static String TAG = SharedMainViewModel.class.getSimpleName();

    /**
     * The repository's one-shot project source. It is attached in getProjectItemFromFile and
     * detached by projectItemObserver once the first non-null project arrives.
     */
    private LiveData<ProjectItem> repositoryObservable;

    /**
     * Only setSelectedRoomIndex ever sets this mediator's value. Its sources (file load, service
     * data, reset/update) are used for their observers' side effects. As with any
     * MediatorLiveData, those sources only deliver while the mediator itself has an active
     * observer.
     */
    private MediatorLiveData<ProjectItem> projectItemMediatorLiveData;
    /**
     * Holds the list of non-favourite rooms. It is re-posted whenever the project is loaded again
     * or the selection changes.
     */
    private MediatorLiveData<ArrayList<RoomItem>> roomItemsLiveData;
    /**
     * Holds the device list of the currently selected room. It is posted from
     * setCachedSelectedRoom.
     */
    private MediatorLiveData<ArrayList<DeviceItem>> deviceItemsLiveData;
    /**
     * Holds the devices of the favourite room. It is posted as null when the project has no
     * favourite room.
     */
    private MediatorLiveData<ArrayList<DeviceItem>> favDeviceItemsLiveData;
    /**
     * Top-bar state is written from several paths: selection changes, connect attempts, the
     * connectivity observer and the service-status observer. The last value written wins.
     */
    private MediatorLiveData<TopBarItem> topBarItemMediatorLiveData;

    private ProjectRepository projectRepository;
    private KnxServiceRepository knxServiceRepository;

    /**
     * Becomes true only when serviceConnectivityObserver receives CONNECTIVITY_ONLINE. While it is
     * false, sendReadWriteRequest does nothing and setSelectedRoom starts no room read.
     */
    private boolean knxStatus = false;
    /**
     * Only stored and reset here; stopService sets it back to false.
     */
    private boolean manualDisconnect = false;

    /**
     * Tablet mode changes two things: the top-bar title format, and whether loadNewProjectItem
     * auto-selects the first room when nothing is selected.
     */
    private boolean isTabletMode = false;

    /**
     * The single project instance shared with every background task. Tasks receive this reference
     * and change device status in place instead of working on a copy made here.
     */
    private ProjectItem cachedProjectItem;
    /**
     * The selected room. Its id is used as an index into cachedProjectItem's rooms, so setting a
     * non-null room requires a non-null cachedProjectItem.
     */
    private RoomItem cachedSelectedRoom = null;
    /**
     * The initial state is no internet with the placeholder address "-.-.-.-". The observers treat
     * that placeholder as "no usable address", and stopService restores this same state.
     */
    private ConnectionModel connectionStatus = new ConnectionModel(AppConstants.Connectivity.CONNECTIVITY_NOINTERNET, "-.-.-.-");

    private Context context;
    private ConnectionLiveData connectionLiveData;
    private LiveData<Integer> serviceConnectivityObservable;
    private LiveData<SystemData> serviceUpdateObservable;
    /**
     * A pending request to connect. It is set through setStartConnectionIntention and consumed by
     * connectivityObserver once a usable address is reported.
     */
    private boolean startConnectionIntention = false;
    /**
     * Receives the project posted by ResetProjectItemTask. It is attached to
     * projectItemMediatorLiveData in startService so updateProjectObserver can re-publish the
     * lists.
     */
    private MutableLiveData<ProjectItem> updateProjectObservable;
    /**
     * Created lazily in getAlarmItems. UpdateProjectItemTask captures this field's value when it
     * is built. If no view has asked for alarms yet, the task receives null and posts no alarm.
     */
    private MutableLiveData<AlarmItem> alarmItemObservable;

    /**
     * All mediators are created eagerly so getters never return null. Sources are attached later,
     * in getProjectItemFromFile and startService.
     */
    @Inject
    public SharedMainViewModel(KnxServiceRepository serviceRepository, ProjectRepository projectRepository){
        knxServiceRepository = serviceRepository;
        this.projectRepository = projectRepository;
        updateProjectObservable = new MutableLiveData<>();

        projectItemMediatorLiveData = new MediatorLiveData<>();
        roomItemsLiveData =  new MediatorLiveData<>();
        deviceItemsLiveData =  new MediatorLiveData<>();
        favDeviceItemsLiveData =  new MediatorLiveData<>();
        topBarItemMediatorLiveData =  new MediatorLiveData<>();
    }

    /** KNX status */
    public boolean isKnxStatus() {
        return knxStatus;
    }

    public void setKnxStatus(boolean knxStatus) {
        this.knxStatus = knxStatus;
    }

    public boolean isManualDisconnect() {
        return manualDisconnect;
    }

    public void setManualDisconnect(boolean manualDisconnect) {
        this.manualDisconnect = manualDisconnect;
    }

    private boolean isTabletMode() {
        return isTabletMode;
    }

    public void setTabletMode(boolean tabletMode) {
        isTabletMode = tabletMode;
    }

    /** Project data */
    private ProjectItem getCachedProjectItem() {
        return cachedProjectItem;
    }

    private void setCachedProjectItem(ProjectItem cachedProjectItem) {
        this.cachedProjectItem = cachedProjectItem;
    }

    public RoomItem getCachedSelectedRoom() {
        return cachedSelectedRoom;
    }

    /**
     * Besides storing the room, this posts that room's devices, looked up by id in the cached
     * project. It then rebuilds the top bar from the current title, KNX flag and connection type.
     * Clearing the room with null still refreshes the top bar. Because setValue is used, callers
     * must be on the main thread.
     */
    private void setCachedSelectedRoom(RoomItem cachedSelectedRoom) {
        this.cachedSelectedRoom = cachedSelectedRoom;
        if(cachedSelectedRoom != null) {
            if (deviceItemsLiveData != null)
                deviceItemsLiveData.postValue(cachedProjectItem.getRooms().get(getCachedSelectedRoom().getId()).getDevices());
        }

        if(topBarItemMediatorLiveData != null) {
            // The status and colour are derived from the stored connection type. This keeps the
            // bar consistent with the last connectivity report even when only the selection
            // changed.
            TopBarItem newTopBarItem = new TopBarItem(getTopBarTitle(), TopBarItem.getTopBarStatusFromConenctivity(isKnxStatus(), getConnectionStatus().getType()), TopBarItem.getStatusColor(getConnectionStatus().getType()), isKnxStatus());
            topBarItemMediatorLiveData.setValue(newTopBarItem);
        }
    }

    /** Connection status */

    public ConnectionModel getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(ConnectionModel connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public LiveData<ProjectItem> getProjectItemObservable() {
        return projectItemMediatorLiveData;
    }

    /**
     * Attaches the repository's project source. Nothing is delivered until the mediator is
     * observed. After the first non-null project, the source is removed again, so loading a
     * changed file needs another call.
     */
    public void getProjectItemFromFile(Context context){
        repositoryObservable = projectRepository.getDataModel(context);

        projectItemMediatorLiveData.addSource(repositoryObservable, projectItemObserver);
    }

    /**
     * The first project seen is cached as is. Later projects replace the cache only when name,
     * room count or MAC address differ. For example, a reload with the same name, five rooms and
     * the same MAC keeps the old instance, along with its status values and selection.
     * loadNewProjectItem still receives the freshly loaded item either way; canReload tells it
     * whether to reselect from scratch.
     */
    private Observer<ProjectItem> projectItemObserver = new Observer<ProjectItem>() {
        @Override
        public void onChanged(ProjectItem projectItem) {
            if(projectItem != null){
                boolean canReload = false;
                if(getCachedProjectItem() == null) {
                    setCachedProjectItem(projectItem);
                    canReload = true;
                }
                else {
                    // only reload project if anything has changed
                    if((!getCachedProjectItem().getName().equals(projectItem.getName())) ||
                            (getCachedProjectItem().getNumberOfRooms() != projectItem.getNumberOfRooms()) ||
                            (!getCachedProjectItem().getMacAddress().equals(projectItem.getMacAddress()))){

                        setCachedProjectItem(projectItem);
                        canReload = true;
                    }
                }

                loadNewProjectItem(projectItem, canReload);
                // Detached after the first delivery so repository re-emissions cannot overwrite
                // the cached project while it is being updated from the bus.
                projectItemMediatorLiveData.removeSource(repositoryObservable);
            }
        }
    };

    /**
     * Splits the rooms into the non-favourite list and one favourite room. It publishes both, then
     * decides which room to select. With canReloadProject false, an existing selection is kept by
     * id; otherwise the first non-favourite room is chosen.
     */
    private void loadNewProjectItem(ProjectItem projectItem, boolean canReloadProject) {
        ArrayList<RoomItem> rooms = projectItem.getRooms();
        ArrayList<RoomItem> modRooms = new ArrayList<>();
        RoomItem favRoom = null;
        // If more than one room is marked favourite, the last one in list order is used. Every
        // other room goes to modRooms in its original order.
        for(int i = 0; i < rooms.size(); i++){
            if(rooms.get(i).isFavourite()) {
                favRoom = rooms.get(i);
            }
            else
                modRooms.add(rooms.get(i));
        }

        // update room names observer
        roomItemsLiveData.postValue(modRooms);

        // Keeps the current selection: the room with the same id, used as an index into the passed
        // project's rooms, becomes the selected room again. The selected flags and lists are then
        // refreshed.
        if(getCachedSelectedRoom() != null && !canReloadProject) {
            if(isTabletMode() || getCachedSelectedRoom() != null){
                setCachedSelectedRoom(projectItem.getRooms().get(getCachedSelectedRoom().getId()));
                setSelectedRoomIndex(getCachedSelectedRoom());
            }
        }
        else if(modRooms.size() > 0 && (isTabletMode() || getCachedSelectedRoom() != null)){
            // setSelectedRoomIndex marks the matching room in the cached project. The following
            // setCachedSelectedRoom then stores the instance from the passed project and posts its
            // devices.
            setSelectedRoomIndex(modRooms.get(0));
            setCachedSelectedRoom(modRooms.get(0));
        }

        // The favourite devices are cleared by posting null when no favourite room exists, so the
        // favourites view does not keep a previous project's devices.
        if(favRoom != null) {
            if (favDeviceItemsLiveData != null)
                favDeviceItemsLiveData.postValue(favRoom.getDevices());
        }
        else {
            if (favDeviceItemsLiveData != null)
                favDeviceItemsLiveData.postValue(null);
        }
    }

    /**
     * Selects by id against the cached project, not the passed instance. The matching room becomes
     * the cached selection and gets selected true; every other room gets false. The non-favourite
     * list is re-posted only when non-empty, and the project is posted. A null room just clears
     * the selection.
     */
    private void setSelectedRoomIndex(RoomItem roomItem){
        if(roomItem != null) {
            int selectedRoomIndex = roomItem.getId();
            if(getCachedProjectItem() != null) {
                ArrayList<RoomItem> modRooms = new ArrayList<>();
                for(int i = 0; i < getCachedProjectItem().getRooms().size(); i++){
                    if(getCachedProjectItem().getRooms().get(i).getId() == selectedRoomIndex) {
                        setCachedSelectedRoom(getCachedProjectItem().getRooms().get(i));
                        getCachedProjectItem().getRooms().get(i).setSelected(true);
                    }
                    else {
                        getCachedProjectItem().getRooms().get(i).setSelected(false);
                    }
                    // The favourite room is left out of the list, matching what loadNewProjectItem
                    // posts.
                    if(!getCachedProjectItem().getRooms().get(i).isFavourite())
                    modRooms.add(getCachedProjectItem().getRooms().get(i));
                }
                if(modRooms.size() > 0) {
                    roomItemsLiveData.postValue(modRooms);
                }
            }
            // Posted even when cachedProjectItem is null, in which case observers receive null.
            projectItemMediatorLiveData.postValue(getCachedProjectItem());
        }
        else
            setCachedSelectedRoom(null);
    }

    /**
     * After selecting, a read of that room's devices is started, but only while KNX is online.
     * Offline selections rely on the reads issued once the service reports online.
     */
    public void setSelectedRoom(RoomItem roomItem){
        setSelectedRoomIndex(roomItem);

        if(isKnxStatus() && getCachedSelectedRoom() != null){
            new RoomReadLoopTask(getCachedSelectedRoom(), knxServiceRepository).execute();
        }
    }

    public LiveData<ArrayList<RoomItem>> getRoomItems(){
        return roomItemsLiveData;
    }

    public LiveData<ArrayList<DeviceItem>> getDeviceItems(){
        return deviceItemsLiveData;
    }

    public LiveData<ArrayList<DeviceItem>> getFavDeviceItems(){
        return favDeviceItemsLiveData;
    }

    public LiveData<TopBarItem> getTopBarItem(){return topBarItemMediatorLiveData;}

    /**
     * Lazily created. Tasks built before the first call hold null and raise no alarms.
     */
    public LiveData<AlarmItem> getAlarmItems(){
        if(alarmItemObservable == null)
            alarmItemObservable = new MutableLiveData<>();
        return alarmItemObservable;
    }

    public LiveData<Integer> getServiceMessages(){
        return knxServiceRepository.getServiceMessages();
    }

    /** ========================= Service functionality ======================== */
    public void startService(Context context){
        this.context = context;

        knxServiceRepository.startService(context);

        connectionLiveData = new ConnectionLiveData(context);

        topBarItemMediatorLiveData.addSource(connectionLiveData, connectivityObserver);

        serviceConnectivityObservable = knxServiceRepository.getConnectivityObservable();

        topBarItemMediatorLiveData.addSource(serviceConnectivityObservable, serviceConnectivityObserver);

        serviceUpdateObservable = knxServiceRepository.getDataUpdateObservable();

        projectItemMediatorLiveData.addSource(serviceUpdateObservable, serviceDataUpdateObserver);
        projectItemMediatorLiveData.addSource(updateProjectObservable, updateProjectObserver);
    }

    /**
     * Each non-null SystemData spawns its own UpdateProjectItemTask. The task gets the current
     * cached project and selected room, and the three update LiveData it publishes into. Tasks run
     * through AsyncTask.execute, which by default runs them one at a time on a shared background
     * thread.
     */
    private Observer<SystemData> serviceDataUpdateObserver = new Observer<SystemData>() {
        @Override
        public void onChanged(SystemData systemData) {
            if(systemData != null) {
                new UpdateProjectItemTask(getCachedProjectItem(), updateProjectObservable, alarmItemObservable, getCachedSelectedRoom(), deviceUpdateLiveData, deviceFavsUpdateLiveData, roomUpdateLiveData).execute(systemData);
            }
        }
    };

    /**
     * Order matters: disconnect first, then detach the sources, so no further service callbacks
     * are routed here. After that the service is stopped. Unless disconnectProject is true, the
     * cached project's data is cleared in the background. The KNX flags and connection state
     * return to their initial values.
     */
    public void stopService(Context context, boolean disconnectProject){
        disconnectKnx();

        topBarItemMediatorLiveData.removeSource(connectionLiveData);
        topBarItemMediatorLiveData.removeSource(serviceConnectivityObservable);
        projectItemMediatorLiveData.removeSource(serviceUpdateObservable);
        projectItemMediatorLiveData.removeSource(updateProjectObservable);

        knxServiceRepository.stopService(context);
        if(!disconnectProject)
            new ResetProjectItemTask(getCachedProjectItem(), updateProjectObservable).execute();
        setKnxStatus(false);
        setManualDisconnect(false);
        // Restores the constructor's placeholder state, so a later setStartConnectionIntention
        // waits for a fresh connectivity report instead of using stale data.
        setConnectionStatus(new ConnectionModel(AppConstants.Connectivity.CONNECTIVITY_NOINTERNET, "-.-.-.-"));
    }

    /**
     * Connect KNX functionality
     */
    public void connectKnx(Context context){
        Print.debug(TAG, "[ CONNECTION ] -- Connect to KNX with params: ");
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);
        // "SN" is the default when no MAC is stored and marks KNX as not activated, as does a trial
        // project (ACTIVATION false). "None" marks any other unset preference below.
        String macAddress = preferenceUtil.getString("MAC", "SN");
        boolean isKnxActivated = preferenceUtil.getBoolean("ACTIVATION", false);

        if(macAddress.equals("SN")){
            isKnxActivated = false;
        }
        // Defaults apply when a key was never stored: remote connection and auto-discovery default
        // to true, and each address or port defaults to "None".
        boolean isRemoteConnection = preferenceUtil.getBoolean("AUTOCONNECTION", true);
        boolean isAutoDiscoverEnabled = preferenceUtil.getBoolean("AUTO_CHECK", true);
        String autoDiscoverIPAddress = preferenceUtil.getString("AUTO_IP", "None");
        String autoDiscoverPort = preferenceUtil.getString("AUTO_PORT", "None");

        String remoteControlIPAddress = preferenceUtil.getString("REMOTE_IP", "None");
        String remoteControlPort = preferenceUtil.getString("REMOTE_PORT", "None");

        Print.debug(TAG, "[ CONNECTION ] -- Connect to KNX with params - "
                + " Mac address: " + macAddress +
                "|| Activation: " + isKnxActivated +
                "|| Remote connection: " + isRemoteConnection +
                "|| Autodiscover: " + isAutoDiscoverEnabled +
                "|| Ip address: " + autoDiscoverIPAddress +
                "|| Port: " + autoDiscoverPort +
                "|| Remote ip address: " + remoteControlIPAddress +
                "|| Remote port: " + remoteControlPort);

        Print.debug(TAG, "[ CONNECTION ] -- Connectivity status: " + getConnectionStatus().toString());

        // A connection is attempted only if some network is present and either auto-discovery is
        // on, or both auto IP and port are set and (remote connection is off, or both remote IP
        // and port are set). For example, with auto-discovery off, both auto values set, remote
        // connection on and REMOTE_IP still "None", nothing is sent and the top bar is not
        // changed.
        if(getConnectionStatus().getType() != AppConstants.Connectivity.CONNECTIVITY_NOINTERNET && (isAutoDiscoverEnabled || (!autoDiscoverIPAddress.equals("None") && !autoDiscoverPort.equals("None")
                && (!isRemoteConnection || (!remoteControlIPAddress.equals("None") && !remoteControlPort.equals("None")))))) {
            knxServiceRepository.connectKnxSystem(macAddress, isKnxActivated, isRemoteConnection, isAutoDiscoverEnabled, autoDiscoverIPAddress,
                    autoDiscoverPort, remoteControlIPAddress, remoteControlPort, getConnectionStatus().getType());
            // postValue is used so this can run from any thread. A title of "" and colour -1 are
            // passed as they are.
            topBarItemMediatorLiveData.postValue(new TopBarItem("", TopBarItem.CONNECTIVITY_CONNECTING, -1, isKnxStatus()));
        }
    }

    /**
     * Disconnect KNX functionality
     */
    public void disconnectKnx(){
        knxServiceRepository.disconnectKnxSystem();
    }

    /**
     * Connectivity
     */
    private Observer<ConnectionModel> connectivityObserver = new Observer<ConnectionModel>() {
        @Override
        public void onChanged(ConnectionModel connectionModel) {
            setConnectionStatus(connectionModel);
            Print.debug(TAG, "[ CONNECTIVITY OBSERVER ] -- Condition: " + connectionModel.toString());
            if(connectionModel.getIpAddress() != null && !connectionModel.getIpAddress().equals("") && !connectionModel.getIpAddress().equals("-.-.-.-") && (!connectionModel.getIpAddress().equals("0.0.0.0") || connectionModel.getType() == AppConstants.Connectivity.CONNECTIVITY_MOBILE)) {
                knxServiceRepository.setIpAddress(connectionModel.getIpAddress());
            }

            if(connectionModel.getType() != AppConstants.Connectivity.CONNECTIVITY_NOINTERNET && !connectionModel.getIpAddress().equals("-.-.-.-") && (!connectionModel.getIpAddress().equals("0.0.0.0") || connectionModel.getType() == AppConstants.Connectivity.CONNECTIVITY_MOBILE)){
                // getContext() is the context stored by startService. Before startService it is
                // null, so the intention stays pending.
                if(isStartConnectionIntention() && getContext() != null){
                    Print.debug(TAG, "--- Connect to knx");
                    connectKnx(getContext());
                    // Passing false only clears the flag; the null context is never used in that
                    // case.
                    setStartConnectionIntention(null, false);
                }
            }
            // no usable address: register a fresh connectivity source to force a new update
            else if(connectionModel.getIpAddress().equals("-.-.-.-") || (connectionModel.getIpAddress().equals("0.0.0.0") && connectionModel.getType() != AppConstants.Connectivity.CONNECTIVITY_MOBILE)){
                // A brand-new ConnectionLiveData is attached in place of the old one. Its first
                // emission triggers this observer again with current data, which repeats until a
                // usable address appears.
                topBarItemMediatorLiveData.removeSource(connectionLiveData);

                connectionLiveData = new ConnectionLiveData(context);

                topBarItemMediatorLiveData.addSource(connectionLiveData, connectivityObserver);
            }

            TopBarItem newTopBarItem = new TopBarItem(getTopBarTitle(), TopBarItem.getTopBarStatusFromConenctivity(isKnxStatus(), connectionModel.getType()), TopBarItem.getStatusColor(connectionModel.getType()), isKnxStatus());
            Print.debug(TAG, "[ CONNECTIVITY OBSERVER ] - " + newTopBarItem.toString());
            // setValue is allowed here because observer callbacks run on the main thread.
            topBarItemMediatorLiveData.setValue(newTopBarItem);
        }
    };

    public boolean isStartConnectionIntention() {
        return startConnectionIntention;
    }

    private Context getContext() {
        return context;
    }

    /**
     * Setting the intention to true connects at once when the stored status already has a usable
     * address, and the flag is cleared. Otherwise the flag stays set and a fresh connectivity
     * source is registered. connectivityObserver then connects on the next usable report, using
     * the context stored by startService.
     */
    public void setStartConnectionIntention(Context context, boolean startConnectionIntention) {
        this.startConnectionIntention = startConnectionIntention;
        Print.debug(TAG, "[ CONNECTION INTENTION ] -- Status: " + getConnectionStatus().toString());
        if(this.startConnectionIntention) {
            if (getConnectionStatus().getType() != AppConstants.Connectivity.CONNECTIVITY_NOINTERNET && !getConnectionStatus().getIpAddress().equals("-.-.-.-") && (!getConnectionStatus().getIpAddress().equals("0.0.0.0") || getConnectionStatus().getType() == AppConstants.Connectivity.CONNECTIVITY_MOBILE)) {
                Print.debug(TAG, "[ CONNECTION INTENTION - Connect to knx");
                connectKnx(context);
                this.startConnectionIntention = false;
            }
            else {
                Print.debug(TAG, "[ CONNECTION INTENTION ] - Wait and force connectivity update");
                topBarItemMediatorLiveData.removeSource(connectionLiveData);

                connectionLiveData = new ConnectionLiveData(context);

                topBarItemMediatorLiveData.addSource(connectionLiveData, connectivityObserver);
            }
        }
    }

    /**
     * Service status observer
     */
    private Observer<Integer> serviceConnectivityObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer status) {
            if(status == TopBarItem.CONNECTIVITY_ONLINE){
                Print.debug(TAG, "[ SERVICE CONNECTIVITY OBSERVER ] -- We are online");
                setKnxStatus(true);
                topBarItemMediatorLiveData.postValue(new TopBarItem("", TopBarItem.CONNECTIVITY_ONLINE, -1, isKnxStatus()));

                Print.debug(TAG, "[ READ SYSTEM LOOP ] --- ");
                if(getCachedSelectedRoom() != null) {
                    Print.debug(TAG, "[ READ ROOM LOOP ] --- ");
                    // Queued before the all-rooms task. Since both use the default serial
                    // executor, the selected room's devices are requested first.
                    new RoomReadLoopTask(getCachedSelectedRoom(), knxServiceRepository).execute();
                }
                // Rooms with devices already marked updated are skipped by the task, so the
                // selected room's devices are usually not read twice.
                new RoomsReadLoopTask(getCachedProjectItem(), knxServiceRepository).execute();
            }
            else {
                setKnxStatus(false);
                topBarItemMediatorLiveData.postValue(new TopBarItem("", TopBarItem.CONNECTIVITY_OFFLINE, -1, isKnxStatus()));
                new ResetProjectItemTask(getCachedProjectItem(), updateProjectObservable).execute();
            }
        }
    };

    /**
     * Read system & rooms devices
     */
    private static class RoomsReadLoopTask extends AsyncTask<Void, Void, Void> {

        private ProjectItem projectItem;
        private KnxServiceRepository knxServiceRepository;

        RoomsReadLoopTask(ProjectItem projectItem, KnxServiceRepository knxServiceRepository){
            this.projectItem = projectItem;
            this.knxServiceRepository = knxServiceRepository;
        }


        @Override
        protected Void doInBackground(Void... voids) {
            Print.debug(TAG, "[XXX] --- Rooms Read loop launched");
            // A null project, for example before the file has loaded, simply sends nothing.
            if(projectItem != null) {
                DeviceItem deviceItem;

                int txType;

                for (int i = 0; i < projectItem.getRooms().size(); i++) {
                    for (int j = 0; j < projectItem.getRooms().get(i).getDevices().size(); j++) {
                        deviceItem = projectItem.getRooms().get(i).getDevices().get(j);
                        if (Constants.DeviceType.isDeviceUpdateable(deviceItem.getDeviceType()) && !deviceItem.isUpdated()) {
                            txType = cEMIFrame.TX_REST_OF_HOUSE;
                            if (Constants.DeviceType.isDeviceALight(deviceItem.getDeviceType())) {
                                txType = cEMIFrame.TX_LIGHTS_OF_HOUSE;
                            }
                            for (int k = 0; k < deviceItem.getUpdatableAddresses().size(); k++) {
                                if (deviceItem.isUpdateableAddressAtValid(k)) {
                                    // The payload is all zeros and the other arguments are fixed
                                    // for every read; only the transmission type and address vary.
                                    knxServiceRepository.sendReadWriteRequest(txType, cEMIFrame.READ, 1, new int[]{0, 0, 0, 0}, deviceItem.getUpdatableAddresses().get(k));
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
            Print.debug(TAG, "[ ROOMS READ LOOP FINISHED ]");
        }
    }

    /**
     * Same read pass as RoomsReadLoopTask, limited to one room. It uses the room-scoped
     * transmission types, with lights getting their own type.
     */
    private static class RoomReadLoopTask extends AsyncTask<Void, Void, Void> {

        private RoomItem roomItem;
        private KnxServiceRepository knxServiceRepository;

        RoomReadLoopTask(RoomItem roomItem, KnxServiceRepository knxServiceRepository){
            this.roomItem = roomItem;
            this.knxServiceRepository = knxServiceRepository;
        }


        @Override
        protected Void doInBackground(Void... voids) {
            if(roomItem != null) {
                Print.debug(TAG, "[XXX] --- Room Read loop launched for room: " + roomItem.getName());
                DeviceItem deviceItem;

                int txType;

                for (int j = 0; j < roomItem.getDevices().size(); j++) {
                    deviceItem = roomItem.getDevices().get(j);
                    if (Constants.DeviceType.isDeviceUpdateable(deviceItem.getDeviceType()) && !deviceItem.isUpdated()) {
                        txType = cEMIFrame.TX_DEVICES_OF_ROOM;
                        if (Constants.DeviceType.isDeviceALight(deviceItem.getDeviceType())) {
                            txType = cEMIFrame.TX_LIGHT_OF_ROOM;
                        }
                        for (int k = 0; k < deviceItem.getUpdatableAddresses().size(); k++) {
                            if (deviceItem.isUpdateableAddressAtValid(k)) {
                                knxServiceRepository.sendReadWriteRequest(txType, cEMIFrame.READ, 1, new int[]{0, 0, 0, 0}, deviceItem.getUpdatableAddresses().get(k));
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid){
            Print.debug(TAG, "[ ROOM READ LOOP FINISHED ]");
        }
    }

    /**
     * Project & Device list
     */
    private MutableLiveData<HashMap<Integer, DeviceItem>> deviceUpdateLiveData = new MutableLiveData<>();
    /**
     * Same format for favourite devices. The key is the device's position within its own room.
     */
    private MutableLiveData<HashMap<Integer, DeviceItem>> deviceFavsUpdateLiveData = new MutableLiveData<>();
    /**
     * Rooms whose lights-on state flipped, keyed by room position in the project.
     */
    private MutableLiveData<HashMap<Integer, RoomItem>> roomUpdateLiveData = new MutableLiveData<>();

    /**
     * Merges one bus value into the cached project on a background thread. Devices are matched by
     * comparing the string form of each updatable address with the incoming address, so one
     * telegram can update several devices. Changed devices are collected for the selected room and
     * for favourites, and rooms for light-state changes; onPostExecute publishes the non-empty
     * sets on the main thread. The maps are fresh for each task, so every publication holds only
     * that telegram's changes.
     */
    private static class UpdateProjectItemTask extends AsyncTask<SystemData, Void, Void> {

        private ProjectItem mProjectItem;
        private MutableLiveData<ProjectItem> projectItemObservable;
        private MutableLiveData<AlarmItem> alarmItemObservable;
        private HashMap<Integer, DeviceItem> updateMap;
        private HashMap<Integer, DeviceItem> favUpdateMap;
        private HashMap<Integer, RoomItem> roomItemHashMap;
        private RoomItem cachedRoomItem;
        private MutableLiveData<HashMap<Integer, DeviceItem>> deviceItemsLiveData;
        private MutableLiveData<HashMap<Integer, DeviceItem>> favDeviceItemsLiveData;
        private MutableLiveData<HashMap<Integer, RoomItem>> roomsItemsLiveData;

        UpdateProjectItemTask(ProjectItem projectItem, MutableLiveData<ProjectItem> projectItemObservable, MutableLiveData<AlarmItem> alarmItemObservaable, RoomItem cachedRoomItem, MutableLiveData<HashMap<Integer, DeviceItem>> deviceItemsLiveData, MutableLiveData<HashMap<Integer, DeviceItem>> favDeviceItemsLiveData, MutableLiveData<HashMap<Integer, RoomItem>> roomsItemsLiveData){
            updateMap = new HashMap<>();
            favUpdateMap = new HashMap<>();
            roomItemHashMap = new HashMap<>();
            mProjectItem = projectItem;
            this.projectItemObservable = projectItemObservable;
            this.alarmItemObservable = alarmItemObservaable;
            this.cachedRoomItem = cachedRoomItem;
            this.deviceItemsLiveData = deviceItemsLiveData;
            this.favDeviceItemsLiveData = favDeviceItemsLiveData;
            this.roomsItemsLiveData = roomsItemsLiveData;
        }

        @Override
        protected Void doInBackground(SystemData... systemData) {
            // Only the first argument is used; execute is always called here with a single
            // SystemData.
            SystemData mSystemData = systemData[0];
            if(mProjectItem != null && mProjectItem.getRooms() != null){
                for(int i = 0; i < mProjectItem.getRooms().size(); i++){
                    if(mProjectItem.getRooms().get(i) == null || mProjectItem.getRooms().get(i).getDevices() == null)
                        continue;

                    for(int j = 0; j < mProjectItem.getRooms().get(i).getDevices().size(); j++){
                        for(int k = 0; k < mProjectItem.getRooms().get(i).getDevices().get(j).getUpdatableAddresses().size(); k++){
                            // A device can match on several of its addresses. Each matching
                            // position k is processed, and k picks which status slot and updated
                            // flag apply.
                            if(mProjectItem.getRooms().get(i).getDevices().get(j).getUpdatableAddresses().get(k).toString().equals(mSystemData.getAddress().toString())){
                                // status values before the update, only filled for default devices
                                Integer [] previousValues = new Integer[4];

                                Print.debug(TAG, "[ " + "UPDATE RECEIVED" + " ] - There is an update for room: " + mProjectItem.getRooms().get(i).getName());
                                Print.debug(TAG, "[ " + "UPDATE RECEIVED FOR DEVICE" + " ] - " + mProjectItem.getRooms().get(i).getDevices().get(j).toString());

                                // Captured before the device is updated, so the light block below
                                // can tell whether the room's lights-on state changed.
                                boolean isOldRoomTurnedOnForLights = mProjectItem.getRooms().get(i).isHasLightsOn();

                                // inverted values: address 0 -> index 3, address 1 -> index 2
                                if (mProjectItem.getRooms().get(i).getDevices().get(j).getDeviceType() == Constants.DeviceType.TYPE_BLIND_VENETIAN) {
                                    int [] systemValues = mSystemData.getValue();
                                    Integer [] statusValues = mProjectItem.getRooms().get(i).getDevices().get(j).getStatusValues();
                                    Boolean [] currentUpdatedValues = mProjectItem.getRooms().get(i).getDevices().get(j).getIsUpdatedValues();

                                    // first subAddress, first scan
                                    if(!currentUpdatedValues[0] && k == 0) {
                                        statusValues[3] = 255 - systemValues[3];
                                        currentUpdatedValues[0] = true;
                                        mProjectItem.getRooms().get(i).getDevices().get(j).setIsUpdatedValues(currentUpdatedValues);

                                        mProjectItem.getRooms().get(i).getDevices().get(j).setStatusValues(statusValues);

                                        // The selected room is matched by both id and name, so a
                                        // same-id room from another project does not count.
                                        if(cachedRoomItem != null) {
                                            if (mProjectItem.getRooms().get(i).getId() == cachedRoomItem.getId() && mProjectItem.getRooms().get(i).getName().equals(cachedRoomItem.getName()))
                                                updateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                        }

                                        if(mProjectItem.getRooms().get(i).getDevices().get(j).isFavourite())
                                            favUpdateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                    }
                                    // second subAddress, second scan
                                    else if(!currentUpdatedValues[1] && k == 1) {
                                        statusValues[2] = 255 - systemValues[3];
                                        currentUpdatedValues[1] = true;
                                        mProjectItem.getRooms().get(i).getDevices().get(j).setIsUpdatedValues(currentUpdatedValues);

                                        mProjectItem.getRooms().get(i).getDevices().get(j).setStatusValues(statusValues);

                                        if(cachedRoomItem != null) {
                                            if (mProjectItem.getRooms().get(i).getId() == cachedRoomItem.getId() && mProjectItem.getRooms().get(i).getName().equals(cachedRoomItem.getName()))
                                                updateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                        }

                                        if(mProjectItem.getRooms().get(i).getDevices().get(j).isFavourite())
                                            favUpdateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                    }
                                    // not first scan -- some status changed
                                    else if(k == 0 && currentUpdatedValues[0] && 255 - systemValues[3] != statusValues[3]){
                                        statusValues[3] = 255 - systemValues[3];
                                        currentUpdatedValues[0] = true;
                                        mProjectItem.getRooms().get(i).getDevices().get(j).setIsUpdatedValues(currentUpdatedValues);

                                        mProjectItem.getRooms().get(i).getDevices().get(j).setStatusValues(statusValues);

                                        if(cachedRoomItem != null) {
                                            if (mProjectItem.getRooms().get(i).getId() == cachedRoomItem.getId() && mProjectItem.getRooms().get(i).getName().equals(cachedRoomItem.getName()))
                                                updateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                        }

                                        if(mProjectItem.getRooms().get(i).getDevices().get(j).isFavourite())
                                            favUpdateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                    }
                                    else if(k == 1 && currentUpdatedValues[1] && 255 - systemValues[3] != statusValues[2]){
                                        statusValues[2] = 255 - systemValues[3];
                                        currentUpdatedValues[1] = true;
                                        mProjectItem.getRooms().get(i).getDevices().get(j).setIsUpdatedValues(currentUpdatedValues);

                                        mProjectItem.getRooms().get(i).getDevices().get(j).setStatusValues(statusValues);

                                        if(cachedRoomItem != null) {
                                            if (mProjectItem.getRooms().get(i).getId() == cachedRoomItem.getId() && mProjectItem.getRooms().get(i).getName().equals(cachedRoomItem.getName()))
                                                updateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                        }

                                        if(mProjectItem.getRooms().get(i).getDevices().get(j).isFavourite())
                                            favUpdateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                    }
                                }
                                // address 0 holds the state, address 1 reports it inverted
                                else if(mProjectItem.getRooms().get(i).getDevices().get(j).getDeviceType() == Constants.DeviceType.TYPE_HOT_COLD) {
                                    int [] systemValues = mSystemData.getValue();
                                    Integer [] statusValues = mProjectItem.getRooms().get(i).getDevices().get(j).getStatusValues();
                                    Boolean [] currentUpdatedValues = mProjectItem.getRooms().get(i).getDevices().get(j).getIsUpdatedValues();
                                    if (!currentUpdatedValues[0]) {
                                        if (k == 0)
                                            statusValues[3] = systemValues[3];
                                        else if (k == 1) {
                                            if (systemValues[3] == 0)
                                                statusValues[3] = 1;
                                            else if (systemValues[3] == 1) {
                                                statusValues[3] = 0;
                                            }
                                        }
                                        currentUpdatedValues[0] = true;
                                        mProjectItem.getRooms().get(i).getDevices().get(j).setIsUpdatedValues(currentUpdatedValues);

                                        mProjectItem.getRooms().get(i).getDevices().get(j).setStatusValues(statusValues);

                                        if(cachedRoomItem != null) {
                                            if (mProjectItem.getRooms().get(i).getId() == cachedRoomItem.getId() && mProjectItem.getRooms().get(i).getName().equals(cachedRoomItem.getName()))
                                                updateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                        }

                                        if(mProjectItem.getRooms().get(i).getDevices().get(j).isFavourite())
                                            favUpdateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                    } else if (k == 0 && currentUpdatedValues[0] && statusValues[3] != systemValues[3]) {
                                        statusValues[3] = systemValues[3];
                                        currentUpdatedValues[0] = true;
                                        mProjectItem.getRooms().get(i).getDevices().get(j).setIsUpdatedValues(currentUpdatedValues);

                                        mProjectItem.getRooms().get(i).getDevices().get(j).setStatusValues(statusValues);

                                        if(cachedRoomItem != null) {
                                            if (mProjectItem.getRooms().get(i).getId() == cachedRoomItem.getId() && mProjectItem.getRooms().get(i).getName().equals(cachedRoomItem.getName()))
                                                updateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                        }

                                        if(mProjectItem.getRooms().get(i).getDevices().get(j).isFavourite())
                                            favUpdateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                    } else if (k == 1 && currentUpdatedValues[0] && statusValues[3] == systemValues[3]) {
                                        if (systemValues[3] == 0)
                                            statusValues[3] = 1;
                                        else if (systemValues[3] == 1) {
                                            statusValues[3] = 0;
                                        }
                                        currentUpdatedValues[0] = true;
                                        mProjectItem.getRooms().get(i).getDevices().get(j).setIsUpdatedValues(currentUpdatedValues);

                                        mProjectItem.getRooms().get(i).getDevices().get(j).setStatusValues(statusValues);

                                        if(cachedRoomItem != null) {
                                            if (mProjectItem.getRooms().get(i).getId() == cachedRoomItem.getId() && mProjectItem.getRooms().get(i).getName().equals(cachedRoomItem.getName()))
                                                updateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                        }

                                        if(mProjectItem.getRooms().get(i).getDevices().get(j).isFavourite())
                                            favUpdateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                    }
                                }
                                // three addresses mapped to indexes 1, 2 and 3
                                else if(mProjectItem.getRooms().get(i).getDevices().get(j).getDeviceType() == Constants.DeviceType.TYPE_RGB) {
                                    int [] systemValues = mSystemData.getValue();
                                    Integer [] statusValues = mProjectItem.getRooms().get(i).getDevices().get(j).getStatusValues();
                                    Boolean [] currentUpdatedValues = mProjectItem.getRooms().get(i).getDevices().get(j).getIsUpdatedValues();

                                    // Unlike the blinds, RGB values are stored without inversion.
                                    // Each of the three addresses keeps its own updated flag,
                                    // indexed by k.
                                    if(!currentUpdatedValues[0] && k == 0) {
                                        statusValues[1] = systemValues[3];
                                        currentUpdatedValues[0] = true;
                                        mProjectItem.getRooms().get(i).getDevices().get(j).setIsUpdatedValues(currentUpdatedValues);

                                        mProjectItem.getRooms().get(i).getDevices().get(j).setStatusValues(statusValues);

                                        if(cachedRoomItem != null) {
                                            if (mProjectItem.getRooms().get(i).getId() == cachedRoomItem.getId() && mProjectItem.getRooms().get(i).getName().equals(cachedRoomItem.getName()))
                                                updateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                        }

                                        if(mProjectItem.getRooms().get(i).getDevices().get(j).isFavourite())
                                            favUpdateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                    }
                                    else if(!currentUpdatedValues[1] && k == 1) {
                                        statusValues[2] = systemValues[3];
                                        currentUpdatedValues[1] = true;
                                        mProjectItem.getRooms().get(i).getDevices().get(j).setIsUpdatedValues(currentUpdatedValues);

                                        mProjectItem.getRooms().get(i).getDevices().get(j).setStatusValues(statusValues);

                                        if(cachedRoomItem != null) {
                                            if (mProjectItem.getRooms().get(i).getId() == cachedRoomItem.getId() && mProjectItem.getRooms().get(i).getName().equals(cachedRoomItem.getName()))
                                                updateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                        }

                                        if(mProjectItem.getRooms().get(i).getDevices().get(j).isFavourite())
                                            favUpdateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                    }
                                    else if(!currentUpdatedValues[2] && k == 2) {
                                        statusValues[3] = systemValues[3];
                                        currentUpdatedValues[2] = true;
                                        mProjectItem.getRooms().get(i).getDevices().get(j).setIsUpdatedValues(currentUpdatedValues);

                                        mProjectItem.getRooms().get(i).getDevices().get(j).setStatusValues(statusValues);

                                        if(cachedRoomItem != null) {
                                            if (mProjectItem.getRooms().get(i).getId() == cachedRoomItem.getId() && mProjectItem.getRooms().get(i).getName().equals(cachedRoomItem.getName()))
                                                updateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                        }

                                        if(mProjectItem.getRooms().get(i).getDevices().get(j).isFavourite())
                                            favUpdateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                    }
                                    else if (k == 0 && currentUpdatedValues[0] && statusValues[1] != systemValues[3]) {
                                        statusValues[1] = systemValues[3];
                                        currentUpdatedValues[0] = true;
                                        mProjectItem.getRooms().get(i).getDevices().get(j).setIsUpdatedValues(currentUpdatedValues);

                                        mProjectItem.getRooms().get(i).getDevices().get(j).setStatusValues(statusValues);

                                        if(cachedRoomItem != null) {
                                            if (mProjectItem.getRooms().get(i).getId() == cachedRoomItem.getId() && mProjectItem.getRooms().get(i).getName().equals(cachedRoomItem.getName()))
                                                updateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                        }

                                        if(mProjectItem.getRooms().get(i).getDevices().get(j).isFavourite())
                                            favUpdateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                    }
                                    else if (k == 1 && currentUpdatedValues[1] && statusValues[2] != systemValues[3]) {
                                        statusValues[2] = systemValues[3];
                                        currentUpdatedValues[1] = true;
                                        mProjectItem.getRooms().get(i).getDevices().get(j).setIsUpdatedValues(currentUpdatedValues);

                                        mProjectItem.getRooms().get(i).getDevices().get(j).setStatusValues(statusValues);

                                        if(cachedRoomItem != null) {
                                            if (mProjectItem.getRooms().get(i).getId() == cachedRoomItem.getId() && mProjectItem.getRooms().get(i).getName().equals(cachedRoomItem.getName()))
                                                updateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                        }

                                        if(mProjectItem.getRooms().get(i).getDevices().get(j).isFavourite())
                                            favUpdateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                    }
                                    else if (k == 2 && currentUpdatedValues[2] && statusValues[3] != systemValues[3]) {
                                        statusValues[3] = systemValues[3];
                                        currentUpdatedValues[2] = true;
                                        mProjectItem.getRooms().get(i).getDevices().get(j).setIsUpdatedValues(currentUpdatedValues);

                                        mProjectItem.getRooms().get(i).getDevices().get(j).setStatusValues(statusValues);

                                        if(cachedRoomItem != null) {
                                            if (mProjectItem.getRooms().get(i).getId() == cachedRoomItem.getId() && mProjectItem.getRooms().get(i).getName().equals(cachedRoomItem.getName()))
                                                updateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                        }

                                        if(mProjectItem.getRooms().get(i).getDevices().get(j).isFavourite())
                                            favUpdateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                    }
                                }
                                // inverted value at index 3
                                else if(mProjectItem.getRooms().get(i).getDevices().get(j).getDeviceType() == Constants.DeviceType.TYPE_BLIND_REGULABLE) {
                                    int [] systemValues = mSystemData.getValue();
                                    Integer [] statusValues = mProjectItem.getRooms().get(i).getDevices().get(j).getStatusValues();
                                    Boolean [] currentUpdatedValues = mProjectItem.getRooms().get(i).getDevices().get(j).getIsUpdatedValues();

                                    if(!currentUpdatedValues[0]) {
                                        statusValues[3] = 255 - systemValues[3];
                                        currentUpdatedValues[0] = true;
                                        mProjectItem.getRooms().get(i).getDevices().get(j).setIsUpdatedValues(currentUpdatedValues);

                                        mProjectItem.getRooms().get(i).getDevices().get(j).setStatusValues(statusValues);

                                        if(cachedRoomItem != null) {
                                            if (mProjectItem.getRooms().get(i).getId() == cachedRoomItem.getId() && mProjectItem.getRooms().get(i).getName().equals(cachedRoomItem.getName()))
                                                updateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                        }

                                        if(mProjectItem.getRooms().get(i).getDevices().get(j).isFavourite())
                                            favUpdateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                    }
                                    else if (currentUpdatedValues[0] && 255 - systemValues[3] != statusValues[3]) {
                                        statusValues[3] = 255 - systemValues[3];
                                        currentUpdatedValues[0] = true;
                                        mProjectItem.getRooms().get(i).getDevices().get(j).setIsUpdatedValues(currentUpdatedValues);

                                        mProjectItem.getRooms().get(i).getDevices().get(j).setStatusValues(statusValues);

                                        if(cachedRoomItem != null) {
                                            if (mProjectItem.getRooms().get(i).getId() == cachedRoomItem.getId() && mProjectItem.getRooms().get(i).getName().equals(cachedRoomItem.getName()))
                                                updateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                        }

                                        if(mProjectItem.getRooms().get(i).getDevices().get(j).isFavourite())
                                            favUpdateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                    }
                                }
                                // Default case
                                else {
                                    // The whole payload replaces the stored status as a new array.
                                    // The old array stays in previousValues for the alarm check.
                                    int [] systemValues = mSystemData.getValue();
                                    Integer [] newValues = new Integer[systemValues.length];
                                    for(int m = 0; m < systemValues.length; m++){
                                        newValues[m] = systemValues[m];
                                    }

                                    previousValues = mProjectItem.getRooms().get(i).getDevices().get(j).getStatusValues();
                                    Boolean [] currentUpdatedValues  = mProjectItem.getRooms().get(i).getDevices().get(j).getIsUpdatedValues();

                                    // first loop, assign values
                                    if(!currentUpdatedValues[k]){
                                        mProjectItem.getRooms().get(i).getDevices().get(j).setStatusValues(newValues);
                                        currentUpdatedValues[k] = true;
                                        mProjectItem.getRooms().get(i).getDevices().get(j).setIsUpdatedValues(currentUpdatedValues);

                                        if(cachedRoomItem != null) {
                                            if (mProjectItem.getRooms().get(i).getId() == cachedRoomItem.getId() && mProjectItem.getRooms().get(i).getName().equals(cachedRoomItem.getName()))
                                                updateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                        }

                                        if(mProjectItem.getRooms().get(i).getDevices().get(j).isFavourite())
                                            favUpdateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                    }else{
                                        // if device right now is different than value stored device
                                        if (!Objects.equals(newValues[0], previousValues[0])
                                                || !Objects.equals(newValues[1], previousValues[1])
                                                || !Objects.equals(newValues[2], previousValues[2])
                                                || !Objects.equals(newValues[3], previousValues[3])) {

                                            mProjectItem.getRooms().get(i).getDevices().get(j).setStatusValues(newValues);
                                            currentUpdatedValues[k] = true;
                                            mProjectItem.getRooms().get(i).getDevices().get(j).setIsUpdatedValues(currentUpdatedValues);

                                            if(cachedRoomItem != null) {
                                                if (mProjectItem.getRooms().get(i).getId() == cachedRoomItem.getId() && mProjectItem.getRooms().get(i).getName().equals(cachedRoomItem.getName()))
                                                    updateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                            }

                                            if(mProjectItem.getRooms().get(i).getDevices().get(j).isFavourite())
                                                favUpdateMap.put(j, mProjectItem.getRooms().get(i).getDevices().get(j));
                                        }
                                    }
                                }

                                /** Light On/Off status -- if it is a light it has to be check for light on off status OUTSIDE FAVOURITE ROOM */
                                if(!mProjectItem.getRooms().get(i).isFavourite() && Constants.DeviceType.isDeviceALight(mProjectItem.getRooms().get(i).getDevices().get(j).getDeviceType())){
                                    if(mProjectItem.getRooms().get(i).getDevices().get(j).isLightOnOff()){
                                        mProjectItem.getRooms().get(i).setHasLightsOn(true);
                                        if(!isOldRoomTurnedOnForLights)
                                            roomItemHashMap.put(i, mProjectItem.getRooms().get(i));
                                    }
                                    else {
                                        mProjectItem.getRooms().get(i).checkForLightsOnRoom();
                                        // room lights were on and are now off
                                        if(isOldRoomTurnedOnForLights && !mProjectItem.getRooms().get(i).isHasLightsOn()) {
                                            roomItemHashMap.put(i, mProjectItem.getRooms().get(i));
                                        } else if(!isOldRoomTurnedOnForLights && mProjectItem.getRooms().get(i).isHasLightsOn()){
                                            roomItemHashMap.put(i, mProjectItem.getRooms().get(i));
                                        }
                                    }
                                }

                                /** Check if device is alarm */
                                if(Constants.DeviceType.isDeviceAnAlarm(mProjectItem.getRooms().get(i).getDevices().get(j).getDeviceType())) {
                                    Integer [] statusValues = mProjectItem.getRooms().get(i).getDevices().get(j).getStatusValues();
                                    // An alarm is raised only on a 0 to 1 transition in slot 3.
                                    // postValue is used because this runs on the background
                                    // thread.
                                    if(statusValues[3] != null && previousValues[3] != null && previousValues[3] == 0 && statusValues[3] == 1){
                                        if(alarmItemObservable != null){
                                            alarmItemObservable.postValue(new AlarmItem(mProjectItem.getRooms().get(i).getName(), mProjectItem.getRooms().get(i).getDevices().get(j).getName(), mProjectItem.getRooms().get(i).getDevices().get(j).getDeviceType()));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Runs on the main thread, so setValue is allowed. Empty sets are not published, so
         * observers never receive a no-op update.
         */
        @Override
        protected void onPostExecute(Void aVoid){
            if(updateMap.size() != 0){
                deviceItemsLiveData.setValue(updateMap);
            }

            if(favUpdateMap.size() != 0){
                favDeviceItemsLiveData.setValue(favUpdateMap);
            }

            if(roomItemHashMap.size() != 0){
                roomsItemsLiveData.setValue(roomItemHashMap);
            }
        }
    }

    /**
     * Accepts the posted project only if its name and MAC address match the cached one. It then
     * re-publishes the lists and keeps the current selection (canReload false). A non-null project
     * requires a cached project, since the cached name is read unconditionally.
     */
    private Observer<ProjectItem> updateProjectObserver = new Observer<ProjectItem>() {
        @Override
        public void onChanged(ProjectItem projectItem) {
            if(projectItem != null && projectItem.getName().equals(getCachedProjectItem().getName()) && projectItem.getMacAddress().equals(getCachedProjectItem().getMacAddress())){
                loadNewProjectItem(projectItem, false);
            }
        }
    };

    /**
     * Tablet: the project name, plus " - " and the room name when a room is selected, e.g. "Home -
     * Kitchen". Phone: the room name, or the project name when none is selected. Empty when no
     * project is cached.
     */
    private String getTopBarTitle(){
        String topBarTitle;
        if(getCachedProjectItem() != null){
            if(isTabletMode()){
                topBarTitle = getCachedProjectItem().getName();
                if(getCachedSelectedRoom() != null)
                    topBarTitle += " - " + getCachedSelectedRoom().getName();
            } else {
                if(getCachedSelectedRoom() != null)
                    topBarTitle = getCachedSelectedRoom().getName();
                else
                    topBarTitle = getCachedProjectItem().getName();
            }
        }
        else topBarTitle = "";

        return topBarTitle;
    }

    /**
     * Clears the given project's data off the main thread, then posts the same instance.
     * updateProjectObserver re-publishes the lists only while that source is attached.
     */
    private static class ResetProjectItemTask extends AsyncTask<Void, Void, Void> {

        private ProjectItem mProjectItem;
        private MutableLiveData<ProjectItem> projectItemObservable;

        ResetProjectItemTask(ProjectItem projectItem, MutableLiveData<ProjectItem> projectItemObservable){
            mProjectItem = projectItem;
            this.projectItemObservable = projectItemObservable;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Print.debug(TAG, "[ CLEARING PROJECT ]");
            if(mProjectItem != null){
                mProjectItem.clearData();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid){
            Print.debug(TAG, "[ FINISHED CLEARING THE PROJECT ]");
            projectItemObservable.postValue(mProjectItem);
        }
    }

    /**
     * Demo-mode write without the bus. Up to four values are copied, and unfilled slots stay null.
     * A non-favourite write changes the device at positionIndex in the selected room. A favourite
     * write changes the device in the last room, then copies the value to every device in any room
     * with the same name, type and favourite flag, and rechecks each touched room's lights.
     * Nothing changes without a selected room, but the lists are still re-published from the
     * cached project, which must be non-null.
     */
    public void writeValueOnDemoMode(int positionIndex, boolean isFavRoom, int[] value) {
        Integer [] newValue = new Integer[4];
        for(int k = 0; k < value.length; k++){
            newValue[k] = value[k];
        }

        if(getCachedSelectedRoom() != null) {
            if (!isFavRoom) {
                getCachedProjectItem().getRooms().get(getCachedSelectedRoom().getId()).getDevices().get(positionIndex).setStatusValues(newValue);
                getCachedProjectItem().getRooms().get(getCachedSelectedRoom().getId()).checkForLightsOnRoomForDemoMode();
            } else {
                getCachedProjectItem().getRooms().get(getCachedProjectItem().getRooms().size() - 1).getDevices().get(positionIndex).setStatusValues(newValue);
                getCachedProjectItem().getRooms().get(getCachedProjectItem().getRooms().size() - 1).checkForLightsOnRoomForDemoMode();

                DeviceItem favDevice =  getCachedProjectItem().getRooms().get(getCachedProjectItem().getRooms().size() - 1).getDevices().get(positionIndex);
                for(int i = 0; i < getCachedProjectItem().getRooms().size(); i++){
                    for(int j = 0; j < getCachedProjectItem().getRooms().get(i).getDevices().size(); j++){
                        if(favDevice.getName().equals(getCachedProjectItem().getRooms().get(i).getDevices().get(j).getName()) && (favDevice.getDeviceType()) == getCachedProjectItem().getRooms().get(i).getDevices().get(j).getDeviceType() && favDevice.isFavourite() == getCachedProjectItem().getRooms().get(i).getDevices().get(j).isFavourite()){
                            getCachedProjectItem().getRooms().get(i).getDevices().get(j).setStatusValues(newValue);
                            getCachedProjectItem().getRooms().get(i).checkForLightsOnRoomForDemoMode();
                        }
                    }
                }
            }
        }

        // Re-publishes the lists without reselecting. The project stays the cached instance, so
        // projectItemObserver's reload rules do not apply.
        loadNewProjectItem(getCachedProjectItem(), false);
    }

    /** ================= External Management of [ KNX SERVICE ] ===========================*/
    public void sendReadWriteRequest(int priority, String requestType, int dtpType, int[] value, KnxAddress knxAddress, int positionIndex, Boolean[] updatedValues, boolean isFavRoom) {
        if(isKnxStatus()) {
            if (requestType.equals(cEMIFrame.WRITE) && positionIndex != -1) {
                int deviceType;
                int roomIndex;
                if (!isFavRoom) {
                    deviceType = getCachedProjectItem().getRooms().get(getCachedSelectedRoom().getId()).getDevices().get(positionIndex).getDeviceType();
                    roomIndex = getCachedSelectedRoom().getId();
                    // The caller's flags replace the device's updated flags. The venetian case
                    // below reads the same array to decide which address is being written.
                    getCachedProjectItem().getRooms().get(getCachedSelectedRoom().getId()).getDevices().get(positionIndex).setIsUpdatedValues(updatedValues);

                } else {
                    deviceType = getCachedProjectItem().getRooms().get(getCachedProjectItem().getRooms().size() - 1).getDevices().get(positionIndex).getDeviceType();
                    roomIndex = getCachedProjectItem().getRooms().size() - 1;
                    getCachedProjectItem().getRooms().get(getCachedProjectItem().getRooms().size() - 1).getDevices().get(positionIndex).setIsUpdatedValues(updatedValues);
                }
                // Zero-padded, so shorter inputs still fill all four slots (unlike the demo path,
                // which leaves them null).
                Integer[] newValue = {0, 0, 0, 0};
                for (int k = 0; k < value.length; k++) {
                    newValue[k] = value[k];
                }

                switch (deviceType) {
                    case Constants.DeviceType.TYPE_BLIND_REGULABLE:
                        // Only a write to the address at index 3 updates the local status,
                        // inverted to match how UpdateProjectItemTask stores it. For example, a
                        // value of 200 is stored as 55.
                        KnxAddress writeAddress = getCachedProjectItem().getRooms().get(roomIndex).getDevices().get(positionIndex).getWriteAddresses().get(3);
                        if (writeAddress.toString().equals(knxAddress.toString())) {
                            newValue[3] = 255 - newValue[3];
                            getCachedProjectItem().getRooms().get(roomIndex).getDevices().get(positionIndex).setStatusValues(newValue);
                        }
                        break;
                    case Constants.DeviceType.TYPE_BLIND_VENETIAN:
                        Integer[] stValues = getCachedProjectItem().getRooms().get(roomIndex).getDevices().get(positionIndex).getStatusValues();
                        // The flags select the sub-address. With [true,false] and write address 4,
                        // slot 2 gets the inverted value while slot 3 keeps its stored value. For
                        // example, value {0,0,0,55} stores 200 in slot 2. With [false,true] and
                        // write address 3, slot 3 is inverted and slot 2 is kept. Any other flag
                        // combination changes nothing locally.
                        if (updatedValues[0] && !updatedValues[1]) {
                            writeAddress = getCachedProjectItem().getRooms().get(roomIndex).getDevices().get(positionIndex).getWriteAddresses().get(4);
                            if (writeAddress.toString().equals(knxAddress.toString())) {
                                newValue[2] = 255 - newValue[3];
                                newValue[3] = stValues[3];
                                getCachedProjectItem().getRooms().get(roomIndex).getDevices().get(positionIndex).setStatusValues(newValue);
                            }
                        } else if (!updatedValues[0] && updatedValues[1]) {
                            writeAddress = getCachedProjectItem().getRooms().get(roomIndex).getDevices().get(positionIndex).getWriteAddresses().get(3);
                            if (writeAddress.toString().equals(knxAddress.toString())) {
                                newValue[2] = stValues[2];
                                newValue[3] = 255 - newValue[3];
                                getCachedProjectItem().getRooms().get(roomIndex).getDevices().get(positionIndex).setStatusValues(newValue);
                            }
                        }
                        break;
                    case Constants.DeviceType.TYPE_LIGHT_REGULABLE:
                    case Constants.DeviceType.TYPE_VANES_6STEPS:
                    case Constants.DeviceType.TYPE_FANCOIL:
                    case Constants.DeviceType.TYPE_FAN_3STEPS:
                    case Constants.DeviceType.TYPE_FAN_4STEPS:
                    case Constants.DeviceType.TYPE_FAN_5STEPS:
                    case Constants.DeviceType.TYPE_SLIDER_3STEPS:
                    case Constants.DeviceType.TYPE_SLIDER_4STEPS:
                    case Constants.DeviceType.TYPE_SLIDER_5STEPS:
                    case Constants.DeviceType.TYPE_SLIDER_GENERIC:
                    case Constants.DeviceType.TYPE_FAN_3STEPS_0255:
                    case Constants.DeviceType.TYPE_FAN_4STEPS_0255:
                    case Constants.DeviceType.TYPE_FAN_5STEPS_0255:
                        // For these types, the padded value is stored verbatim.
                        getCachedProjectItem().getRooms().get(roomIndex).getDevices().get(positionIndex).setStatusValues(newValue);
                        break;
                    // Other types keep their stored status, but the device is still published
                    // below and the request is still sent.
                    default:
                        break;
                }

                // update device observables
                HashMap<Integer, DeviceItem> deviceToUpdate = new HashMap<>();
                HashMap<Integer, DeviceItem> deviceFavsToUpdate = new HashMap<>();
                if (!isFavRoom) {
                    // The device is published only when the room at roomIndex matches the selected
                    // room by id and name. Favourite writes always publish to the favourites set.
                    if (getCachedSelectedRoom() != null && (getCachedProjectItem().getRooms().get(roomIndex).getId() == getCachedSelectedRoom().getId() && getCachedProjectItem().getRooms().get(roomIndex).getName().equals(getCachedSelectedRoom().getName()))) {
                        deviceToUpdate.put(positionIndex, getCachedProjectItem().getRooms().get(roomIndex).getDevices().get(positionIndex));
                        deviceUpdateLiveData.setValue(deviceToUpdate);
                    }
                } else {
                    deviceFavsToUpdate.put(positionIndex, getCachedProjectItem().getRooms().get(roomIndex).getDevices().get(positionIndex));
                    deviceFavsUpdateLiveData.setValue(deviceFavsToUpdate);
                }
            }

            knxServiceRepository.sendReadWriteRequest(priority, requestType, dtpType, value, knxAddress);
        }
    }

    /**
     * These three getters expose the index-keyed change sets; observers receive only the entries
     * that changed, not full lists.
     */
    public LiveData<HashMap<Integer, DeviceItem>> getDeviceItemsUpdate(){return deviceUpdateLiveData;}

    public LiveData<HashMap<Integer, DeviceItem>> getFavsDeviceItemUpdate() {
        return deviceFavsUpdateLiveData;
    }

    public LiveData<HashMap<Integer, RoomItem>> getRoomItemUpdate(){
        return roomUpdateLiveData;
    }
}
