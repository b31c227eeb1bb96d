/*
 * Plain holder for a priority, a type number, an int array of values and a KnxAddress, with
 * dataSystemComparator to order instances by priority.
 */
package knx.insidecontrol.knxstack.protocol;

import java.util.Comparator;

import knx.insidecontrol.model.KnxAddress;

public class SystemData {
    private int priority;
    private int dtpType;
    private int[] value;
    private KnxAddress address;

    /**
     * Sorts by ascending priority: priorities 1 and 3 give 1 - 3 = -2, so the priority-1 item
     * comes first; equal priorities return 0, leaving their order to the sorting or queueing code.
     */
    public static Comparator<SystemData> dataSystemComparator = new Comparator<SystemData>() {
        @Override
        public int compare(SystemData o1, SystemData o2) {
            return o1.getPriority() - o2.getPriority();
        }
    };

    public SystemData(int priority, int dtpType, int[] value, KnxAddress address) {
        this.priority = priority;
        this.dtpType = dtpType;
        // Stores the caller's array itself, so later changes to that array show through getValue.
        this.value = value;
        this.address = address;
    }

    public int getPriority() {
        return priority;
    }

    public void serPriority(int priority) {
        this.priority = priority;
    }

    public int getDTPType() {
        return dtpType;
    }

    public void setDTPType(int dtp) {
        this.dtpType = dtp;
    }

    public int[] getValue() {
        return value;
    }

    public void setValue(int[] value) {
        this.value = value;
    }

    public KnxAddress getAddress() {
        return address;
    }

    public void setAddress(KnxAddress address) {
        this.address = address;
    }


}
