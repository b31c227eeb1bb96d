/*
 * Checks how KnxAddress turns project-file group addresses written x:sub into three-level
 * main/middle/sub text, and back.
 */
package knx.insidecontrol.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KnxAddressTest {

    @Test
    public void projectFileAddressPrintsAsThreeLevels() {
        // "x:sub" with x = main << 3 | middle, as project files write group addresses
        assertEquals("2/4/5", KnxAddress.processKnxAddress("20:5").toString());
        // 20 splits into main 2 and middle 4, since 2 << 3 | 4 is 20.
        assertEquals("0/0/1", KnxAddress.processKnxAddress("0:1").toString());
        // 255 is the largest first part and splits into main 31 and middle 7.
        assertEquals("31/7/255", KnxAddress.processKnxAddress("255:255").toString());
    }

    @Test
    public void threeLevelsJoinBackToTheTwoBytes() {
        int[] split = KnxAddress.get3LevelKNXAddress(20, 5);
        // Splitting 20:5 and joining the three levels again gives back 20 and 5.
        assertArrayEquals(new int[]{20, 5}, KnxAddress.get2LevelKNXAddress(split[0], split[1], split[2]));
    }

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void addressWithoutSubGroupIsRefused() {
        // Without a colon the split has a single part, so reading the sub-group throws.
        KnxAddress.processKnxAddress("20");
    }
}
