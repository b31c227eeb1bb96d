/*
 * Holds one KNX device's configuration and live state: its name, a type code, three group-address
 * lists (read, write, updatable), string parameters, a favourite flag, a room id, and two arrays
 * of per-position status values and freshness flags, each sized 4 by default. The status values
 * and freshness flags feed isUpdated, isIconOnOff and the DeviceUtils calls that turn them into
 * the shown value and icon name suffix. Static helpers pick icon and text colors from a theme code
 * plus the connection and demo flags. Equality and hashing cover configuration only, not live
 * status.
 */
package knx.insidecontrol.model;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.BaseObservable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import knx.insidecontrol.R;
import knx.insidecontrol.model.utils.DeviceUtils;
import knx.insidecontrol.utils.debug.Print;

public class DeviceItem extends BaseObservable implements Serializable {
    private static final String TAG = DeviceItem.class.getSimpleName();

    private String name;

    /**
     * Type code that Constants.DeviceType checks for light and updatable behaviour and that is
     * passed on to DeviceUtils.
     */
    private int deviceType;

    private ArrayList<KnxAddress> readAddresses;

    private ArrayList<KnxAddress> writeAddresses;

    private ArrayList<KnxAddress> updatableAddresses;

    private HashMap<String, String> params;

    private boolean isFavourite;

    /**
     * One integer per status position; the no-arg constructor makes four zeros and
     * initStatusStaticArray can resize it.
     */
    private Integer[] statusValues;

    /**
     * Per-position freshness flags read by isUpdated; sized like statusValues by the no-arg
     * constructor, resized by initUpdatedStaticArray.
     */
    private Boolean[] isUpdatedValues;

    private int roomId;


    /**
     * Starts with empty lists and map and four zeroed positions all marked false, so both
     * isUpdated and isIconOnOff return false until values arrive.
     */
    public DeviceItem() {
        this.readAddresses = new ArrayList<>();
        this.writeAddresses = new ArrayList<>();
        this.updatableAddresses = new ArrayList<>();
        this.params = new HashMap<>();
        this.statusValues = new Integer[4];
        this.statusValues[0] = 0;
        this.statusValues[1] = 0;
        this.statusValues[2] = 0;
        this.statusValues[3] = 0;
        this.isUpdatedValues = new Boolean[4];
        this.isUpdatedValues[0] = false;
        this.isUpdatedValues[1] = false;
        this.isUpdatedValues[2] = false;
        this.isUpdatedValues[3] = false;
    }

    /**
     * Stores every argument as given, nulls and array lengths included; the lists, map and arrays
     * are the caller's own references, not copies.
     */
    public DeviceItem(String name, int deviceType, ArrayList<KnxAddress> readAddresses, ArrayList<KnxAddress> writeAddresses, ArrayList<KnxAddress> updatableAddresses, HashMap<String, String> params, boolean isFavourite, Integer[] statusValues, Boolean[] isUpdatedValues, int roomId) {
        this.name = name;
        this.deviceType = deviceType;
        this.readAddresses = readAddresses;
        this.writeAddresses = writeAddresses;
        this.updatableAddresses = updatableAddresses;
        this.params = params;
        this.isFavourite = isFavourite;
        this.statusValues = statusValues;
        this.isUpdatedValues = isUpdatedValues;
        this.roomId = roomId;
    }

    /**
     * Creates the map on first use if it was set to null; an existing key has its value
     * overwritten.
     */
    public void addParam(String key, String value) {
        if (params != null) {
            params.put(key, value);
        } else {
            params = new HashMap<>();
            params.put(key, value);
        }
    }

    /**
     * Appends in call order, creating the list if it was set to null; duplicates are kept.
     */
    public void addReadAddress(KnxAddress address) {
        if (readAddresses != null) {
            readAddresses.add(address);
        } else {
            readAddresses = new ArrayList<>();
            readAddresses.add(address);
        }
    }

    /**
     * Same lazy creation; write addresses are later checked by index in isWriteableAddressValid,
     * so order matters.
     */
    public void addWriteAddress(KnxAddress address) {
        if (writeAddresses != null) {
            writeAddresses.add(address);
        } else {
            writeAddresses = new ArrayList<>();
            writeAddresses.add(address);
        }
    }

    /**
     * Same lazy creation; these addresses are checked by index in isUpdateableAddressAtValid.
     */
    public void addUpdatableAddress(KnxAddress address) {
        if (updatableAddresses != null) {
            updatableAddresses.add(address);
        } else {
            updatableAddresses = new ArrayList<>();
            updatableAddresses.add(address);
        }
    }

    /**
     * Shows the check icon when the device is updated and connected, or in demo mode, otherwise the
     * close icon. A background is set only for theme 0 or 1; other values keep the current one.
     */
    public static void setUpdatedIcon(int deviceType, boolean isUpdated, boolean isConnected, boolean isDemoMode, int theme, ImageView imageUpdatedIcon, Context context) {
        if (Constants.DeviceType.isDeviceUpdateable(deviceType)) {
            if ((isUpdated && isConnected) || isDemoMode) {
                imageUpdatedIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check));
            }else {
                imageUpdatedIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_close));
            }
            if (theme == 0) {
                imageUpdatedIcon.setBackgroundColor(context.getResources().getColor(R.color.black));
            } else if (theme == 1) {
                imageUpdatedIcon.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        } else {
            // Non-updatable types get no check or close icon; a transparent image is set only when
            // the view has no drawable, and an existing drawable is left untouched.
            if (imageUpdatedIcon.getDrawable() == null) {
                imageUpdatedIcon.invalidate();
                imageUpdatedIcon.setImageResource(android.R.color.transparent);
            }
        }
    }

    /**
     * Returns a color resource id, not a resolved color. Every theme gives light_gray when
     * disconnected outside demo mode; otherwise theme 1 gives dark_gray, and theme 0 or any other
     * value gives white.
     */
    public static int getIconColor(boolean isConnected, boolean isDemoMode, int theme) {
        if (theme == 0) {
            if (!isConnected && !isDemoMode) {
                return R.color.light_gray;
            } else {
                return R.color.white;
            }
        } else if (theme == 1) {
            if (!isConnected && !isDemoMode) {
                return R.color.light_gray;
            } else {
                return R.color.dark_gray;
            }
        } else {
            if (!isConnected && !isDemoMode) {
                return R.color.light_gray;
            } else {
                return R.color.white;
            }
        }
    }

    /**
     * True only for an array of exactly four non-null entries with at least one positive:
     * {0,0,3,0} gives true, {0,0,0,0} false, and a three-entry array false even when all entries
     * are positive.
     */
    public static boolean isIconOnOff(Integer[] statusValues) {
        return statusValues != null && statusValues.length == 4 && statusValues[3] != null && statusValues[2] != null && statusValues[1] != null && statusValues[0] != null && (statusValues[3] > 0 || statusValues[2] > 0 || statusValues[1] > 0 || statusValues[0] > 0);
    }


    /**
     * Uses the same colors as getIconColor but only for themes 0 and 1; any other theme leaves the
     * text color unchanged.
     */
    public static void setTextColor(boolean isConnected, TextView textName, int theme, boolean isDemoMode, Context context) {
        if (theme == 0) {
            if (!isConnected && !isDemoMode) {
                textName.setTextColor(context.getResources().getColor(R.color.light_gray));
            } else {
                textName.setTextColor(context.getResources().getColor(R.color.white));
            }
        } else if (theme == 1) {
            if (!isConnected && !isDemoMode) {
                textName.setTextColor(context.getResources().getColor(R.color.light_gray));
            } else {
                textName.setTextColor(context.getResources().getColor(R.color.dark_gray));
            }
        }
    }

    /**
     * Needs a light type, a positive status position and no false freshness flag, so a light whose
     * values are stale reads as off.
     */
    public boolean isLightOnOff() {
        return Constants.DeviceType.isDeviceALight(deviceType) && isIconOnOff(statusValues) && isUpdated();
    }

    /**
     * Same test as isLightOnOff without the isUpdated requirement.
     */
    public boolean isLightOnOffForDemoMode() {
        return Constants.DeviceType.isDeviceALight(deviceType) && isIconOnOff(statusValues);
    }

    /**
     * Replaces statusValues with a new zero-filled array of the given size; any size other than 4
     * makes isIconOnOff return false, and a negative size throws NegativeArraySizeException.
     */
    public void initStatusStaticArray(int deviceStatusSize) {
        statusValues = new Integer[deviceStatusSize];
        for (int i = 0; i < statusValues.length; i++) {
            statusValues[i] = 0;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public ArrayList<KnxAddress> getReadAddresses() {
        return readAddresses;
    }

    public void setReadAddresses(ArrayList<KnxAddress> readAddresses) {
        this.readAddresses = readAddresses;
    }

    public ArrayList<KnxAddress> getWriteAddresses() {
        return writeAddresses;
    }

    public void setWriteAddresses(ArrayList<KnxAddress> writeAddresses) {
        this.writeAddresses = writeAddresses;
    }

    public ArrayList<KnxAddress> getUpdatableAddresses() {
        return updatableAddresses;
    }

    public void setUpdatableAddresses(ArrayList<KnxAddress> updatableAddresses) {
        this.updatableAddresses = updatableAddresses;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public void setFavourite(boolean favourite) {
        isFavourite = favourite;
    }

    /**
     * Returns the live array, so writes through it change this device's state.
     */
    public Integer[] getStatusValues() {
        return statusValues;
    }

    public void setStatusValues(Integer[] statusValues) {
        this.statusValues = statusValues;
    }

    public Boolean[] getIsUpdatedValues() {
        return isUpdatedValues;
    }

    public void setIsUpdatedValues(Boolean[] isUpdatedValues) {
        this.isUpdatedValues = isUpdatedValues;
    }

    /**
     * Replaces the flags with deviceStatusSize false entries, so isUpdated stays false until each
     * one is set true; size 0 yields an empty array, which isUpdated reports as true.
     */
    public void initUpdatedStaticArray(int deviceStatusSize) {
        isUpdatedValues = new Boolean[deviceStatusSize];
        for (int i = 0; i < isUpdatedValues.length; i++) {
            isUpdatedValues[i] = false;
        }
    }

    /**
     * A null array counts as not updated, while an empty array or one holding only true or null
     * entries counts as updated: {true,null,true} gives true, {true,false} gives false.
     */
    public boolean isUpdated() {
        if (isUpdatedValues != null) {
            for (int i = 0; i < isUpdatedValues.length; i++) {
                // null entries are skipped, only an explicit false counts as not updated
                if (isUpdatedValues[i] != null && !isUpdatedValues[i]) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    public String getStatusValue(boolean isDemoMode, boolean isConnected) {
        // Hands formatting to DeviceUtils along with the current freshness from isUpdated.
        return DeviceUtils.getDeviceStatusValue(isDemoMode, isConnected, deviceType, params, statusValues, isUpdated());
    }

    /**
     * Builds a drawable name from iconName plus the DeviceUtils suffix and resolves it in this
     * context's package. getIdentifier returns 0 when no such drawable exists.
     */
    public int getStatusIcon(Context context, int theme, boolean isConnected, boolean isDemoMode, String iconName) {
        // position if the theme - 0: black theme( white color vor the icons) and 1: white theme (dark grey color )
        return context.getResources().getIdentifier(iconName + DeviceUtils.getDeviceStatusIcon(isDemoMode, isConnected, getDeviceType(), theme, getParams(), getStatusValues(), isUpdated(), iconName), "drawable", context.getPackageName());
    }

    /**
     * True only when position is inside the list and the address's first two entries are not both
     * 0; a position past the end returns false instead of throwing. Position must be non-negative
     * and each address needs at least two entries.
     */
    public boolean isUpdateableAddressAtValid(int position) {
        if (getUpdatableAddresses().size() > position) {
            if (getUpdatableAddresses().get(position).getBytes()[0] == 0 && getUpdatableAddresses().get(position).getBytes()[1] == 0) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Same check on writeAddresses: entries {0,0} give false, {20,5} give true, and an index past
     * the end gives false.
     */
    public boolean isWriteableAddressValid(int position) {
        if (getWriteAddresses().size() > position) {
            if (getWriteAddresses().get(position).getBytes()[0] == 0 && getWriteAddresses().get(position).getBytes()[1] == 0) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    @Override
    public boolean equals(Object o) {
        // Compares only configuration; statusValues, isUpdatedValues and updatableAddresses are
        // left out, so a device stays equal to itself across status refreshes.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceItem that = (DeviceItem) o;
        return   Objects.equals(name, that.name) &&
                Objects.equals(deviceType, that.deviceType) &&
                Objects.equals(readAddresses, that.readAddresses) &&
                Objects.equals(writeAddresses, that.writeAddresses) &&
                Objects.equals(isFavourite, that.isFavourite) &&
                Objects.equals(roomId, that.roomId) &&
                Objects.equals(params, that.params);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, keeping the two consistent.
        return Objects.hash(name, deviceType, readAddresses, writeAddresses, isFavourite, roomId, params);
    }

    @Override
    public String toString() {
        return "DeviceItem{" +
                "name='" + name + '\'' +
                ", deviceType=" + deviceType +
                ", readAddresses=" + readAddresses +
                ", writeAddresses=" + writeAddresses +
                ", updatableAddresses=" + updatableAddresses +
                ", params=" + params +
                ", isFavourite=" + isFavourite +
                ", statusValues=" + Arrays.toString(statusValues) +
                ", isUpdatedValues=" + Arrays.toString(isUpdatedValues) +
                ", roomId=" + roomId +
                '}';
    }

    /**
     * Logs every field through Print.debug. The three address lists and params are iterated
     * without null checks, so they must be non-null here; only the two status arrays are
     * null-checked.
     */
    public void print() {
        Print.debug(TAG, "-------------------------");
        Print.debug(TAG, "----> Name: " + getName());
        Print.debug(TAG, "----> Is Favourite: " + isFavourite());
        Print.debug(TAG, "----> Device Type: " + getDeviceType());
        Print.debug(TAG, "----> Read addresses: -----------------------");
        for (int i = 0; i < readAddresses.size(); i++) {
            Print.debug(TAG, "---> read address " + i + ": " + readAddresses.get(i).toString());
        }
        Print.debug(TAG, "----> Write addresses: ");
        for (int i = 0; i < writeAddresses.size(); i++) {
            Print.debug(TAG, "---> write address " + i + ": " + writeAddresses.get(i).toString());
        }
        Print.debug(TAG, "----> Updetable addresses: ");
        for (int i = 0; i < updatableAddresses.size(); i++) {
            Print.debug(TAG, "---> updatable address " + i + ": " + updatableAddresses.get(i).toString());
        }
        if (statusValues != null)
            for (int i = 0; i < statusValues.length; i++) {
                Print.debug(TAG, "---> status positions " + i + " size:" + statusValues.length + ": " + statusValues[i]);
            }

        Print.debug(TAG, "----> Is updated: ");
        if (isUpdatedValues != null)
            for (int i = 0; i < isUpdatedValues.length; i++) {
                Print.debug(TAG, "---> is updated positions " + i + " size:" + isUpdatedValues.length + ": " + isUpdatedValues[i]);
            }
        Print.debug(TAG, "----> Params: ");
        ArrayList<String> paramKeys = new ArrayList<>(params.keySet());
        for (int i = 0; i < paramKeys.size(); i++) {
            Print.debug(TAG, "---> params " + i + ": " + paramKeys.get(i) + "@@" + params.get(paramKeys.get(i)));
        }
        Print.debug(TAG, "--------------------------");
    }
}
