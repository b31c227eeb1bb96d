/*
 * Checks the KNX two-byte float conversion in DeviceUtils in both directions, and how
 * getDeviceStatusValue formats read values by device type, taking units from DEVICE_VAL2 or from
 * the type. Values travel as four ints, and the data sits in the last bytes.
 */
package knx.insidecontrol.model.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

public class DeviceUtilsTest {

    @Test
    public void temperatureSetPointIsWrittenAsKnxTwoByteFloat() {
        // 21.0 needs exponent 1: 2100 / 2 = 0x41A
        assertArrayEquals(new int[]{0, 0, 0x0C, 0x1A}, DeviceUtils.calculateIntTempBytes(21.0f));
        // 10.5 fits the mantissa with exponent 0: 1050 = 0x41A
        assertArrayEquals(new int[]{0, 0, 0x04, 0x1A}, DeviceUtils.calculateIntTempBytes(10.5f));
        // negative values are two's complement with the sign bit
        assertArrayEquals(new int[]{0, 0, 0x87, 0x9C}, DeviceUtils.calculateIntTempBytes(-1.0f));
    }

    @Test
    public void temperatureBytesReadBackAsTheValueShown() {
        // 0x0C33 has exponent 1 and mantissa 0x433 (1075); 1075 times 2 is 2150 hundredths, which
        // is 21.5.
        assertEquals("21", DeviceUtils.getDTP9(0x0C, 0x1A));
        assertEquals("21.5", DeviceUtils.getDTP9(0x0C, 0x33));
        // 0x879C sets the sign bit with exponent 0, and the 12-bit mantissa 0x879C & 0x7FF with
        // the sign is -2048 + 1948 = -100 hundredths.
        assertEquals("-1", DeviceUtils.getDTP9(0x87, 0x9C));
        assertEquals(21.5f, DeviceUtils.getTemp(0x0C, 0x33), 0.001f);
        // the up/down buttons step from what is shown and write it again
        int[] bytes = DeviceUtils.calculateIntTempBytes(DeviceUtils.getTemp(0x0C, 0x1A) + 0.5f);
        assertEquals("21.5", DeviceUtils.getDTP9(bytes[2], bytes[3]));
        // beyond one halving, and at -20.48 and below, the exponent grows with the value
        bytes = DeviceUtils.calculateIntTempBytes(45f);
        assertEquals("45", DeviceUtils.getDTP9(bytes[2], bytes[3]));
        // -2500 hundredths needs exponent 1, giving mantissa -1250, which stays above the lowest
        // value of -2048.
        bytes = DeviceUtils.calculateIntTempBytes(-25f);
        assertEquals("-25", DeviceUtils.getDTP9(bytes[2], bytes[3]));
    }

    @Test
    public void displayValuesFollowTheirDataType() {
        HashMap<String, String> txt = new HashMap<>();
        txt.put("DEVICE_VAL1", "Closed");
        txt.put("DEVICE_VAL2", "Open");
        // Type 62 shows DEVICE_VAL2 for 1 and DEVICE_VAL1 for 0.
        assertEquals("Open", DeviceUtils.getDeviceStatusValue(true, false, 62, txt, new Integer[]{0, 0, 0, 1}, false));
        assertEquals("Closed", DeviceUtils.getDeviceStatusValue(true, false, 62, txt, new Integer[]{0, 0, 0, 0}, false));
        // Type 61 shows 255 as 100 %.
        assertEquals("100 %", DeviceUtils.getDeviceStatusValue(true, false, 61, txt, new Integer[]{0, 0, 0, 255}, false));
        assertEquals("21 \u00baC", DeviceUtils.getDeviceStatusValue(true, false, 9, txt, new Integer[]{0, 0, 0x0C, 0x1A}, false));

        txt.put("DEVICE_VAL2", "W");
        // Type 68 reads FF FF as a signed 16-bit -1, while type 63 reads 01 00 unsigned as 256.
        assertEquals("-1 W", DeviceUtils.getDeviceStatusValue(true, false, 68, txt, new Integer[]{0, 0, 0xFF, 0xFF}, false));
        assertEquals("256 W", DeviceUtils.getDeviceStatusValue(true, false, 63, txt, new Integer[]{0, 0, 0x01, 0x00}, false));
        // Type 65 takes all four bytes unsigned, so FF FF FF FF is 4294967295 rather than -1.
        assertEquals("4294967295 W", DeviceUtils.getDeviceStatusValue(true, false, 65, txt, new Integer[]{0xFF, 0xFF, 0xFF, 0xFF}, false));
        // Type 66 reads the four bytes as an IEEE 754 float; 41 20 00 00 is 10.0.
        assertEquals("10 W", DeviceUtils.getDeviceStatusValue(true, false, 66, txt, new Integer[]{0x41, 0x20, 0, 0}, false));
    }

    @Test
    public void withoutAValueOnlyThePlaceholderAndUnitShow() {
        HashMap<String, String> txt = new HashMap<>();
        txt.put("DEVICE_VAL2", "lux");
        // With the first argument false and no values, types 10 and 64 show a dot and their unit,
        // and type 1 shows nothing.
        assertEquals(". \u00baC", DeviceUtils.getDeviceStatusValue(false, false, 10, txt, null, false));
        assertEquals(". lux", DeviceUtils.getDeviceStatusValue(false, false, 64, txt, null, false));
        assertEquals("", DeviceUtils.getDeviceStatusValue(false, false, 1, txt, null, false));
    }
}
