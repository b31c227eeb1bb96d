/*
 * Wraps a two-entry group address and converts it to and from three-level slash notation.
 */
package knx.insidecontrol.model;

import java.io.Serializable;

public class KnxAddress implements Serializable {
    private int[] address;

    public KnxAddress(int[] address) {
        this.address = address;
    }

    public int[] getBytes() {
        return address;
    }

    /**
     * Splits byte1 into byte1/8 and byte1%8: (20,5) gives {2,4,5}, shown as 2/4/5.
     */
    public static int[] get3LevelKNXAddress(int byte1, int byte2) {
        int[] address = new int[3];
        address[2] = byte2;
        address[1] = byte1 % 8;
        address[0] = new Float(byte1 / 8).intValue();
        return address;
    }

    /**
     * Reverses that split: (2,4,5) gives {2*8+4, 5}, which is {20,5}.
     */
    public static int[] get2LevelKNXAddress(int first, int second, int byte2) {
        int[] address = new int[2];
        address[1] = byte2;
        address[0] = first * 8 + second;
        return address;
    }

    /**
     * Parses "20:5" into {20,5}; a non-numeric part throws NumberFormatException.
     */
    public static KnxAddress processKnxAddress(String address) {
        String[] breakAddress = address.split(":");
        int[] intAddress = new int[] {Integer.valueOf(breakAddress[0]), Integer.valueOf(breakAddress[1])};
        return  new KnxAddress(intAddress);
    }

    @Override
    public String toString() {
        int[] bytes = get3LevelKNXAddress(address[0], address[1]);
        return bytes[0] + "/" + bytes[1] + "/" + bytes[2];
    }
}
