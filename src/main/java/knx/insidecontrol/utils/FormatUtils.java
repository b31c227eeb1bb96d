package knx.insidecontrol.utils;

public class FormatUtils {

    /**
     * A dotted IPv4 address: four numbers from 0 to 255, such as 192.168.1.10.
     */
    public static boolean validateIpAddress(String ipAddress) {
        if (ipAddress == null) {
            return false;
        }
        String[] parts = ipAddress.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    /**
     * A UDP port: a number from 1 to 65535.
     */
    public static boolean validatePort(String port) {
        if (port == null || !port.matches("\\d{1,5}")) {
            return false;
        }
        int value = Integer.parseInt(port);
        return value >= 1 && value <= 65535;
    }
}
