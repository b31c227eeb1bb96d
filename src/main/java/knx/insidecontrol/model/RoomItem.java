/*
 * Holds one room's display state: its id, name, icon base name, device list and flags for lights
 * on, favourite, selected and fully updated. getIcon combines connectivity, selection and the
 * lights-on flag with a theme number to build a drawable name, then resolves it through the app
 * resources. The lights-on flag is derived from the device list by checkForLightsOnRoom or its
 * demo counterpart, so one of them has to run after device states change for getIcon to show the
 * light icon. clearData resets the room flags and each device's update flags and status values.
 */
package knx.insidecontrol.model;

import android.content.Context;

import androidx.databinding.BaseObservable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class RoomItem extends BaseObservable implements Serializable {

    private int id;
    private String name;
    private String icon;
    /**
     * Stored separately from devices: addDevice and setDevices never change it, so it can differ
     * from devices.size().
     */
    private int numberOfDevices;
    /**
     * Null after the no-argument constructor until setDevices or addDevice supplies a list.
     */
    private ArrayList<DeviceItem> devices;
    private boolean hasLightsOn;
    private boolean isFavourite;
    private boolean isSelected;
    private boolean isCompletelyUpdated;

    public RoomItem() {}

    public RoomItem(int id, String name, String icon, int numberOfDevices, ArrayList<DeviceItem> devices, boolean hasLightsOn, boolean isFavourite, boolean isSelected, boolean isCompletelyUpdated) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.numberOfDevices = numberOfDevices;
        this.devices = devices;
        this.hasLightsOn = hasLightsOn;
        this.isFavourite = isFavourite;
        this.isSelected = isSelected;
        this.isCompletelyUpdated = isCompletelyUpdated;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() { return icon; }

    /**
     * Builds a drawable name by adding a colour suffix to icon and returns its resource id. The
     * isCompletelyUpdated field never affects the result.
     */
    public int getIcon(Context context, int theme, boolean isOnline, boolean ignoreSelection, boolean isDemoMode) {
        // Example: online, not selected, hasLightsOn true, theme 1 and icon "sofa" give
        // "sofadarkgrayyellow"; the same room offline gives "sofalightgray".
        String iconName;
        // Either being online or being in demo mode is enough to pick the connected
        // variants.
        if(isOnline || isDemoMode){
            // With ignoreSelection the selected state is ignored and the lights-on or active icon
            // is used.
            if(isSelected && !ignoreSelection){
                iconName = getSelectedConnectedIcon(theme);
            }else{
                if (hasLightsOn) {
                    iconName = getLightIsOnIcon(theme);
                } else {
                    iconName = getActiveIcon(theme);
                }
            }
        }else{
            if(isSelected && !ignoreSelection){
                iconName = getSelectedDisconnectedIcon(theme);
            }else{
                iconName = getInactiveIcon(theme);
            }
        }

        // getIdentifier returns 0 when no drawable matches. A theme other than 0 or 1 leaves
        // the name empty, so it also yields 0.
        return context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
    }

    /**
     * Themes 0 and 1 share one suffix here, as they do for the disconnected and inactive names;
     * only the active and lights-on names differ by theme. Any other theme returns an empty
     * string.
     */
    private String getSelectedConnectedIcon(int theme) {
        String iconName = "";
        switch(theme){
            case 0:
            case 1:
                iconName = icon+"green";
                break;
            default:
                break;
        }
        return iconName;
    }
    private String getSelectedDisconnectedIcon(int theme) {
        String iconName = "";
        switch(theme){
            case 0:
            case 1:
                iconName = icon+"fucsia";
                break;
            default:
                break;
        }
        return iconName;
    }

    /**
     * Theme 0 adds "white" and theme 1 adds "darkgray", which the lights-on variant extends with
     * "yellow".
     */
    private String getActiveIcon(int theme){
        String iconName = "";
        switch(theme){
            case 0:
                iconName = icon+"white";
                break;
            case 1:
                iconName = icon+"darkgray";
                break;
            default:
                break;
        }
        return iconName;
    }

    private String getInactiveIcon(int theme){
        String iconName = "";
        switch(theme){
            case 0:
            case 1:
                iconName = icon+"lightgray";
                break;
            default:
                break;
        }
        return iconName;
    }

    private String getLightIsOnIcon(int theme) {
        String iconName = "";
        switch(theme){
            case 0:
                iconName = icon+"whiteyellow";
                break;
            case 1:
                iconName = icon+"darkgrayyellow";
                break;
            default:
                break;
        }
        return iconName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getNumberOfDevices() {
        return numberOfDevices;
    }

    public void setNumberOfDevices(int numberOfDevices) {
        this.numberOfDevices = numberOfDevices;
    }

    public ArrayList<DeviceItem> getDevices() { return devices; }

    public void setDevices(ArrayList<DeviceItem> devices) { this.devices = devices; }

    public boolean isHasLightsOn() {
        return hasLightsOn;
    }

    public void setHasLightsOn(boolean hasLightsOn) {
        this.hasLightsOn = hasLightsOn;
    }

    /**
     * Reads devices.size() directly, so devices must be set first. The loop stops at the first
     * light that is on and updated; the result is false for an empty list or when no device
     * matches.
     */
    public void checkForLightsOnRoom(){
        boolean lightCheck = false;
        for(int i = 0; i < devices.size(); i++){
            //Check only for updated lights that are on
            if(Constants.DeviceType.isDeviceALight(devices.get(i).getDeviceType()) && devices.get(i).isLightOnOff() && devices.get(i).isUpdated()){
                lightCheck = true;
                break;
            }
        }
        setHasLightsOn(lightCheck);
    }

    /**
     * Same search as checkForLightsOnRoom, but it reads the demo light state and does not require
     * the device to be updated.
     */
    public void checkForLightsOnRoomForDemoMode(){
        boolean lightCheck = false;
        for(int i = 0; i < devices.size(); i++){
            if(Constants.DeviceType.isDeviceALight(devices.get(i).getDeviceType()) && devices.get(i).isLightOnOffForDemoMode()){
                lightCheck = true;
                break;
            }
        }
        setHasLightsOn(lightCheck);
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public void setFavourite(boolean favourite) {
        isFavourite = favourite;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isCompletelyUpdated() {
        return isCompletelyUpdated;
    }

    public void setCompletelyUpdated(boolean completelyUpdated) {
        isCompletelyUpdated = completelyUpdated;
    }

    /**
     * Creates the list on first use, so a room built with the no-argument constructor can take
     * devices without setDevices.
     */
    public void addDevice(DeviceItem device) {
        if(devices != null){
            devices.add(device);
        }else{
            devices = new ArrayList<>();
            devices.add(device);
        }
    }

    /**
     * Only resets state and never removes devices; hasLightsOn stays false until one of the light
     * checks runs again.
     */
    public void clearData (){
        setHasLightsOn(false);
        setCompletelyUpdated(false);

        if(devices != null){
            for(int i = 0; i < devices.size(); i++){
                //Reset Is Updated Values
                Boolean[] isUpdatedValues = devices.get(i).getIsUpdatedValues();
                // These four zeros become the new status array for the device.
                Integer firstValue = 0;
                Integer secondValue = 0;
                Integer thirdValue = 0;
                Integer fourthValue = 0;
                // A device with no update-flag array keeps its status values as well, since both
                // resets happen only inside this branch.
                if(isUpdatedValues != null){
                    // Arrays.fill clears the array in place; it is then passed back to the device
                    // through the setter.
                    Arrays.fill(isUpdatedValues,false);
                    devices.get(i).setIsUpdatedValues(isUpdatedValues);
                    //Reset Status Values
                    Integer[] statusValues = new Integer[]{firstValue, secondValue, thirdValue, fourthValue};
                    devices.get(i).setStatusValues(statusValues);
                }
            }
        }

    }

   @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() means a subclass instance never equals a RoomItem.
        if (o == null || getClass() != o.getClass()) return false;
        RoomItem roomItem = (RoomItem) o;
        // Only id, name, icon and devices take part, so rooms differing only in flags or
        // numberOfDevices are equal; the list comparison uses DeviceItem.equals on each element in
        // order.
        return  (Objects.equals(id, roomItem.id)
               && Objects.equals(name, roomItem.name)
               && Objects.equals(icon, roomItem.icon)
               && Objects.equals(devices, roomItem.devices));
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal rooms get equal hash codes.
        return Objects.hash(id, name, icon, devices);
    }

    @Override
    public String toString(){
        return "RoomItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", numberOfDevices=" + numberOfDevices +
                ", devices=" + devices +
                ", hasLightsOn=" + hasLightsOn +
                ", isFavourite=" + isFavourite +
                ", isSelected=" + isSelected +
                ", isCompletelyUpdated=" + isCompletelyUpdated +
                '}';
    }
}
