/*
 * Defines the fixed vocabulary for reading a project configuration and classifying its devices.
 * This covers integer device-type codes, the marker and key strings of the config text, and two
 * placeholder MAC strings. DeviceType keeps small Integer arrays of type codes and answers
 * membership questions about a single code through three static checks. DeviceParameters links
 * each type code, written as a decimal string, to the FileParameters key names that type needs.
 * Nothing is computed beyond the static initialisers, but the arrays are mutable: their references
 * are final, yet their elements, and all of DEVICE_PARAMETERS, can be changed by any code that can
 * reach them.
 */
package knx.insidecontrol.model;

import java.util.Arrays;

/**
 * Constants are split into four nested static classes, so callers refer to them as
 * Constants.DeviceType.TYPE_RGB, Constants.FileParameters.DEVICE_TYPE and so on; the outer class
 * holds no fields of its own.
 */
public class Constants {

    /**
     * Type codes are plain ints compared by value, and the three helper arrays below are Integer[]
     * rather than int[] for the reason given inside isDeviceUpdateable.
     */
    public static class DeviceType {

        /**
         * Two constants with the same value would compile without complaint and make both names
         * match the same device in every check and table row, so compare a new code against every
         * value in this list before adding it.
         */
        public static final int TYPE_LIGHT_ONOFF = 1;
        public static final int TYPE_LIGHT_REGULABLE = 2;
        public static final int TYPE_RGB=3;
        public static final int TYPE_BLIND_UP_DOWN=4;
        public static final int TYPE_BLIND_VENETIAN=5;
        public static final int TYPE_BLIND_REGULABLE=6;
        public static final int TYPE_SCENE_1BIT=7;
        public static final int TYPE_SCENE_8BIT=8;
        public static final int TYPE_READ_TEMPERATURE=9;
        public static final int TYPE_WRITE_TEMPERARTURE=10;
        public static final int TYPE_MODE_CONTROL_OLD=11;
        public static final int TYPE_MODE_CONTROL_NEW=12;
        public static final int TYPE_FAN_3STEPS=13;
        public static final int TYPE_FAN_4STEPS=14;
        public static final int TYPE_FAN_5STEPS=15;
        public static final int TYPE_AC_CONTROL_DTP=16;
        public static final int TYPE_AC_CONTROL_INT=17;
        public static final int TYPE_VANES_6STEPS=18;
        public static final int TYPE_DAYNIGHT=19;
        public static final int TYPE_ONOFF=20;
        public static final int TYPE_LUMINOSITY=21;
        public static final int TYPE_WIND=22;
        public static final int TYPE_HOT_COLD=23;
        public static final int TYPE_RAIN=24;
        public static final int TYPE_SLIDER_3STEPS=25;
        public static final int TYPE_SLIDER_4STEPS=26;
        public static final int TYPE_SLIDER_5STEPS=27;
        public static final int TYPE_SLIDER_GENERIC=28;
        public static final int TYPE_FAN_3STEPS_0255=29;
        public static final int TYPE_FAN_4STEPS_0255=30;
        public static final int TYPE_FAN_5STEPS_0255=31;
        public static final int TYPE_ONOFF_FREAD=32;
        public static final int TYPE_BLIND_SGRADHERMETIC=33;
        public static final int TYPE_CURRENT_METER=34;
        public static final int TYPE_VOLTAGE_METER=35;
        public static final int TYPE_HUMIDITY=36;
        public static final int TYPE_CO2=37;
        public static final int TYPE_FIRE=38;
        public static final int TYPE_FLOOD=39;
        public static final int TYPE_GAS=40;
        public static final int TYPE_WINDALARM = 41;
        public static final int TYPE_PRESENCE = 42;
        /**
         * Numbering skips 43 here and 49 after TYPE_FANCOIL, so the next free code is not simply
         * the previous constant plus one.
         */
        public static final int TYPE_LIGHT_ONOFF_FUPDATE=44;
        public static final int TYPE_POWERMETER =45;
        public static final int TYPE_WRITE_TEMPERATURE_1DEGREE=46;
        public static final int TYPE_HUMIDITY_1BYTE=47;
        public static final int TYPE_FANCOIL=48;
        /**
         * Camera codes are declared out of numeric order: AXIS is 51, AXIS_PTZ is 50 and PELCO is
         * 53, with 52 held by no constant. Go by the assigned value, never by the position of the
         * declaration.
         */
        public static final int TYPE_CAMERA_AXIS =51;
        public static final int TYPE_CAMERA_AXIS_PTZ =50;
        public static final int TYPE_CAMERA_PELCO =53;
        public static final int TYPE_CUSTOMICONS=67;
        /**
         * The DTP constants are not numbered in name order: DTP7 is 63, DTP8 68, DTP9 64, DTP12
         * 65, DTP13 69 and DTP14 66, with TYPE_CUSTOMICONS taking 67 between them. For example, a
         * device stored with code 68 is DTP8, not DTP13.
         */
        public static final int TYPE_DTP7=63;
        public static final int TYPE_DTP8=68;
        public static final int TYPE_DTP9=64;
        public static final int TYPE_DTP12=65;
        public static final int TYPE_DTP13=69;
        public static final int TYPE_DTP14=66;
        public static final int TYPE_CAMERA_HIKVISION = 70;
        /**
         * Codes 60 to 62 are declared last but sit numerically below the DTP block; once they are
         * counted, 54 through 59 are the only values between 53 and 70 with no constant.
         */
        public static final int TYPE_ONOFF_NOFEEDBACK = 60;
        public static final int TYPE_PERCENT_IND =61;
        public static final int TYPE_TEXTDISPLAY =62;

        //Device types that receive no updates from the server
        static final Integer[] TYPE_NOTUPDATEABLE={
                TYPE_BLIND_UP_DOWN,
                TYPE_BLIND_SGRADHERMETIC,
                TYPE_SCENE_1BIT,
                TYPE_SCENE_8BIT,
                TYPE_CAMERA_AXIS,
                TYPE_CAMERA_AXIS_PTZ,
                TYPE_CAMERA_HIKVISION,
                TYPE_CAMERA_PELCO
        };

       /**
        * Private, so isDeviceALight is the only way to test light membership.
        * TYPE_LIGHT_ONOFF_FUPDATE (44) counts as a light even though its number sits outside the 1
        * to 3 run, while TYPE_ONOFF (20) does not.
        */
       private static final Integer[] TYPE_GLOBAL_LIGHT = {
                TYPE_LIGHT_ONOFF,
                TYPE_LIGHT_REGULABLE,
                TYPE_RGB,
                TYPE_LIGHT_ONOFF_FUPDATE
        };

       /**
        * Private and read only by isDeviceAnAlarm. The five codes 38 to 42 happen to be
        * contiguous, but the check matches listed values rather than a range, so a code added
        * inside that range is not an alarm until it is also listed here.
        */
       private static final Integer[] TYPE_GLOBAL_ALARM = {
               TYPE_GAS,
               TYPE_FIRE,
               TYPE_FLOOD,
               TYPE_WINDALARM,
               TYPE_PRESENCE
       };

        /**
         * Unlike the other groups this is a public int[], so Arrays.asList on it would give a
         * one-element list holding the whole array; a membership test needs a loop or an IntStream
         * instead. Every code listed here also has a row in DEVICE_PARAMETERS, so these types
         * still keep their read address.
         */
        public static final int[] TYPE_DEPRECATED = {
                TYPE_HUMIDITY,
                TYPE_HUMIDITY_1BYTE,
                TYPE_READ_TEMPERATURE,
                TYPE_LUMINOSITY,
                TYPE_WIND,
                TYPE_CURRENT_METER,
                TYPE_VOLTAGE_METER,
                TYPE_CO2,
                TYPE_POWERMETER,
                TYPE_MODE_CONTROL_OLD,
                TYPE_RAIN,
                TYPE_DAYNIGHT
        };

       /**
        * Returns true for any code not in TYPE_NOTUPDATEABLE, which includes unknown, zero and
        * negative codes. For example, 4 (TYPE_BLIND_UP_DOWN) gives false, while 1
        * (TYPE_LIGHT_ONOFF) and 999 both give true.
        */
       public static boolean isDeviceUpdateable(int device_type){
           // The int argument is autoboxed to Integer, and List.contains matches it against the
           // Integer elements with equals. This works only because the array is Integer[]; with an
           // int[] the list would hold the array itself and contains would never be true. A new
           // list view is built on each call and scanned linearly, which is cheap for eight
           // entries.
           return !Arrays.asList (TYPE_NOTUPDATEABLE).contains (device_type);
       }

        /**
         * True only for the four codes in TYPE_GLOBAL_LIGHT (1, 2, 3 and 44), using the same
         * boxed-membership test as isDeviceUpdateable; any other code, known or not, gives false.
         */
        public static boolean isDeviceALight(int device_type){return Arrays.asList(TYPE_GLOBAL_LIGHT).contains(device_type);}

        /**
         * True only for codes 38 to 42 (fire, flood, gas, wind alarm and presence); for example,
         * 37 (TYPE_CO2) gives false even though it also has a single read-address row.
         */
        public static boolean isDeviceAnAlarm(int device_type){return Arrays.asList(TYPE_GLOBAL_ALARM).contains(device_type);}

    }

    /**
     * Each row is one device type. Index 0 holds the type as a decimal string made by
     * String.valueOf, so lookups must compare against String.valueOf(type), not the int. The
     * remaining entries are the parameter key names for that type. Rows range from 2 to 8 entries,
     * so never assume a fixed length. Each type has at most one row; a type without a row keeps
     * none of its addresses or values. The array and its rows are public and not final, so any
     * caller can change the table at runtime.
     */
    public static class DeviceParameters {
        // Device types and the parameters required for them from the config file
        public static String[][] DEVICE_PARAMETERS = {
                { String.valueOf(DeviceType.TYPE_LIGHT_ONOFF), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_WRITE_ADD1 },                                                //DEFAULT
                { String.valueOf(DeviceType.TYPE_LIGHT_ONOFF_FUPDATE), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_WRITE_ADD1 },                                                //DEFAULT
                { String.valueOf(DeviceType.TYPE_WRITE_TEMPERARTURE), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_WRITE_ADD1 },                                            //DEFAULT
                { String.valueOf(DeviceType.TYPE_WRITE_TEMPERATURE_1DEGREE), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_WRITE_ADD1 },                                                         //DEFAULT
                { String.valueOf(DeviceType.TYPE_MODE_CONTROL_NEW), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_WRITE_ADD1 },                                               //DEFAULT
                { String.valueOf(DeviceType.TYPE_MODE_CONTROL_OLD), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_WRITE_ADD1 },                                            //DEFAULT
                { String.valueOf(DeviceType.TYPE_FAN_3STEPS), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_WRITE_ADD1 },                                              //DEFAULT
                { String.valueOf(DeviceType.TYPE_FAN_4STEPS), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_WRITE_ADD1 },                                              //DEFAULT
                { String.valueOf(DeviceType.TYPE_FAN_5STEPS), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_WRITE_ADD1 },                                                          //DEFAULT
                { String.valueOf(DeviceType.TYPE_FAN_3STEPS_0255), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_WRITE_ADD1 },                                         //DEFAULT
                { String.valueOf(DeviceType.TYPE_FAN_4STEPS_0255), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_WRITE_ADD1 },                                         //DEFAULT
                { String.valueOf(DeviceType.TYPE_FAN_5STEPS_0255), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_WRITE_ADD1 },                                         //DEFAULT
                { String.valueOf(DeviceType.TYPE_AC_CONTROL_DTP), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_WRITE_ADD1 },                                                          //DEFAULT
                { String.valueOf(DeviceType.TYPE_AC_CONTROL_INT), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_WRITE_ADD1 },                                                   //DEFAULT
                { String.valueOf(DeviceType.TYPE_VANES_6STEPS), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_WRITE_ADD1 },                                                   //DEFAULT
                { String.valueOf(DeviceType.TYPE_ONOFF), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_WRITE_ADD1 },                                                   //DEFAULT
                { String.valueOf(DeviceType.TYPE_ONOFF_FREAD), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_WRITE_ADD1 },                                                   //DEFAULT
                { String.valueOf(DeviceType.TYPE_SLIDER_3STEPS), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_WRITE_ADD1 },                                          //DEFAULT
                { String.valueOf(DeviceType.TYPE_SLIDER_4STEPS), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_WRITE_ADD1 },                                          //DEFAULT
                { String.valueOf(DeviceType.TYPE_SLIDER_5STEPS), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_WRITE_ADD1 },                                          //DEFAULT
                { String.valueOf(DeviceType.TYPE_SLIDER_GENERIC), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_WRITE_ADD1 },                                                     //DEFAULT

                { String.valueOf(DeviceType.TYPE_SCENE_1BIT), FileParameters.DEVICE_WRITE_ADD1, FileParameters.DEVICE_WRITE_ADD2 },                                                         //SPECIAL
                { String.valueOf(DeviceType.TYPE_BLIND_SGRADHERMETIC), FileParameters.DEVICE_WRITE_ADD1, FileParameters.DEVICE_WRITE_ADD2 },                                                         //SPECIAL

                { String.valueOf(DeviceType.TYPE_LIGHT_REGULABLE), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_WRITE_ADD1, FileParameters.DEVICE_READ_ADD2, FileParameters.DEVICE_WRITE_ADD2 }, //SPECIAL
                { String.valueOf(DeviceType.TYPE_HOT_COLD), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_WRITE_ADD1, FileParameters.DEVICE_READ_ADD2, FileParameters.DEVICE_WRITE_ADD2 }, //SPECIAL

                { String.valueOf(DeviceType.TYPE_READ_TEMPERATURE), FileParameters.DEVICE_READ_ADD1 },       //DEPRECATED
                { String.valueOf(DeviceType.TYPE_DAYNIGHT), FileParameters.DEVICE_READ_ADD1 },               //DEPRECATED
                { String.valueOf(DeviceType.TYPE_LUMINOSITY), FileParameters.DEVICE_READ_ADD1 },             //DEPRECATED
                { String.valueOf(DeviceType.TYPE_WIND), FileParameters.DEVICE_READ_ADD1 },                   //DEPRECATED
                { String.valueOf(DeviceType.TYPE_RAIN), FileParameters.DEVICE_READ_ADD1 },                   //DEPRECATED
                { String.valueOf(DeviceType.TYPE_CURRENT_METER), FileParameters.DEVICE_READ_ADD1 },          //DEPRECATED
                { String.valueOf(DeviceType.TYPE_VOLTAGE_METER), FileParameters.DEVICE_READ_ADD1 },          //DEPRECATED
                { String.valueOf(DeviceType.TYPE_POWERMETER), FileParameters.DEVICE_READ_ADD1 },            //DEPRECATED
                { String.valueOf(DeviceType.TYPE_HUMIDITY), FileParameters.DEVICE_READ_ADD1 },               //DEPRECATED
                { String.valueOf(DeviceType.TYPE_HUMIDITY_1BYTE), FileParameters.DEVICE_READ_ADD1 },         //DEPRECATED
                { String.valueOf(DeviceType.TYPE_CO2), FileParameters.DEVICE_READ_ADD1 },                    //DEPRECATED
                { String.valueOf(DeviceType.TYPE_FIRE), FileParameters.DEVICE_READ_ADD1 },
                { String.valueOf(DeviceType.TYPE_FLOOD), FileParameters.DEVICE_READ_ADD1 },
                { String.valueOf(DeviceType.TYPE_GAS), FileParameters.DEVICE_READ_ADD1 },
                { String.valueOf(DeviceType.TYPE_WINDALARM), FileParameters.DEVICE_READ_ADD1 },
                { String.valueOf(DeviceType.TYPE_PRESENCE), FileParameters.DEVICE_READ_ADD1 },

                { String.valueOf(DeviceType.TYPE_RGB), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_WRITE_ADD1, FileParameters.DEVICE_READ_ADD2, FileParameters.DEVICE_WRITE_ADD2, FileParameters.DEVICE_READ_ADD3, FileParameters.DEVICE_WRITE_ADD3 }, //SPECIAL
                { String.valueOf(DeviceType.TYPE_BLIND_UP_DOWN), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_WRITE_ADD1, FileParameters.DEVICE_WRITE_ADD2, FileParameters.DEVICE_WRITE_ADD3, FileParameters.DEVICE_WRITE_ADD4 }, //SPECIAL
                { String.valueOf(DeviceType.TYPE_BLIND_REGULABLE), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_WRITE_ADD1, FileParameters.DEVICE_WRITE_ADD2, FileParameters.DEVICE_WRITE_ADD3, FileParameters.DEVICE_WRITE_ADD4 }, //SPECIAL
                { String.valueOf(DeviceType.TYPE_BLIND_VENETIAN), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_READ_ADD2, FileParameters.DEVICE_WRITE_ADD1, FileParameters.DEVICE_WRITE_ADD2, FileParameters.DEVICE_WRITE_ADD3, FileParameters.DEVICE_WRITE_ADD4, FileParameters.DEVICE_WRITE_ADD5 }, //SPECIAL

                { String.valueOf(DeviceType.TYPE_FANCOIL), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_WRITE_ADD1, FileParameters.DEVICE_VAL1, FileParameters.DEVICE_VAL2, FileParameters.DEVICE_VAL3},
                { String.valueOf(DeviceType.TYPE_SCENE_8BIT), FileParameters.DEVICE_WRITE_ADD1,FileParameters.DEVICE_VAL1},
                { String.valueOf(DeviceType.TYPE_CAMERA_AXIS), FileParameters.DEVICE_IPADDRESS, FileParameters.DEVICE_PORT, FileParameters.DEVICE_USER, FileParameters.DEVICE_PASSWORD, FileParameters.DEVICE_RESOLUTION },         //NOT UPDATEABLE
                { String.valueOf(DeviceType.TYPE_CAMERA_AXIS_PTZ), FileParameters.DEVICE_IPADDRESS, FileParameters.DEVICE_PORT, FileParameters.DEVICE_USER, FileParameters.DEVICE_PASSWORD, FileParameters.DEVICE_RESOLUTION },    //NOT UPDATEABLE
                { String.valueOf(DeviceType.TYPE_CAMERA_PELCO), FileParameters.DEVICE_IPADDRESS, FileParameters.DEVICE_PORT },                                        //NOT UPDATEABLE
                { String.valueOf(DeviceType.TYPE_CAMERA_HIKVISION), FileParameters.DEVICE_IPADDRESS, FileParameters.DEVICE_PORT, FileParameters.DEVICE_VAL1, FileParameters.DEVICE_URL },                                        //NOT UPDATEABLE
                { String.valueOf(DeviceType.TYPE_ONOFF_NOFEEDBACK), FileParameters.DEVICE_WRITE_ADD1,FileParameters.DEVICE_VAL1},
                { String.valueOf(DeviceType.TYPE_PERCENT_IND), FileParameters.DEVICE_READ_ADD1},
                { String.valueOf(DeviceType.TYPE_TEXTDISPLAY), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_VAL1, FileParameters.DEVICE_VAL2},
                { String.valueOf(DeviceType.TYPE_DTP7), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_VAL1, FileParameters.DEVICE_VAL2},
                { String.valueOf(DeviceType.TYPE_DTP8), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_VAL1, FileParameters.DEVICE_VAL2},
                { String.valueOf(DeviceType.TYPE_DTP9), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_VAL1, FileParameters.DEVICE_VAL2},
                { String.valueOf(DeviceType.TYPE_DTP12), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_VAL1, FileParameters.DEVICE_VAL2},
                { String.valueOf(DeviceType.TYPE_DTP13), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_VAL1, FileParameters.DEVICE_VAL2},
                { String.valueOf(DeviceType.TYPE_DTP14), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_VAL1, FileParameters.DEVICE_VAL2},
                { String.valueOf(DeviceType.TYPE_CUSTOMICONS), FileParameters.DEVICE_READ_ADD1, FileParameters.DEVICE_ICON_0, FileParameters.DEVICE_ICON_1}
        };


    }

    /**
     * Holds the literal strings of the project config text: open and close markers for the
     * project, room and device levels, the key/value separator, the key names used at each level,
     * and a few special characters.
     */
    public static class FileParameters {
        /**
         * Each level has an open marker, a close marker and a close-last variant: braces for the
         * project, square brackets for rooms and angle brackets for devices.
         */
        public static final String PROJECT_OPEN = "{";
        public static final String PROJECT_CLOSE = "}";
        /**
         * Each close-last string ends with the plain close character, so a test that only looks
         * for "}", "]" or ">" inside a line also matches the last variant; the last form has to be
         * checked first to tell them apart.
         */
        public static final String PROJECT_CLOSE_LAST = "/}";
        public static final String ROOM_OPEN = "[";
        public static final String ROOM_CLOSE = "]";
        public static final String ROOM_CLOSE_LAST = "/]";
        public static final String DEVICE_OPEN = "<";
        public static final String DEVICE_CLOSE = ">";
        public static final String DEVICE_CLOSE_LAST = "/>";
        public static final String PARAMETER_SEPARATOR = "=";
        /**
         * Each key string equals its constant name with three exceptions: PROJECT_NUMOFROOMS is
         * NUM_OF_ROOMS, ROOM_NUMOFDEVICES is NUM_OF_DEVICES and PROJECT_MACADDRESS is MAC_ADDRESS.
         * Search the config text by these values, not by the Java names.
         */
        public static final String PROJECT_NAME = "PROJECT_NAME";
        public static final String INTEGRATOR_NAME = "INTEGRATOR_NAME";
        public static final String INTEGRATOR_WEB = "INTEGRATOR_WEB";
        public static final String INTEGRATOR_EMAIL = "INTEGRATOR_EMAIL";
        public static final String PROJECT_NUMOFROOMS = "NUM_OF_ROOMS";
        public static final String ROOM_NUMOFDEVICES = "NUM_OF_DEVICES";
        public static final String ROOMS = "ROOMS";
        public static final String ROOM_NAME = "ROOM_NAME";
        public static final String ROOM_ICON = "ROOM_ICON";
        public static final String DEVICES = "DEVICES";
        public static final String DEVICE_NAME = "DEVICE_NAME";
        public static final String DEVICE_TYPE = "DEVICE_TYPE";
        public static final String DEVICE_ICON = "DEVICE_ICON";
        public static final String DEVICE_ISFAVOURITE = "DEVICE_ISFAVOURITE";

        public static final String BUILDER_VERSION = "BUILDER_VERSION";
        public static final String MIN_APP_VERSION = "MIN_APP_VERSION";
        public static final String PROJECT_MACADDRESS = "MAC_ADDRESS";

        /**
         * These are written as Unicode escapes, so the characters come out the same whatever
         * encoding the source file is saved in; they are single-character strings, not chars.
         */
        public static final String SQUARE_SYMBOL = "\u00b2";
        public static final String CUBE_SYMBOL = "\u00b3";
        public static final String OHM_SYMBOL = "\u2126";
        /**
         * U+0424 is the Cyrillic capital letter Ef, not the Greek phi, so it will not equal a
         * Greek phi read from elsewhere even though the two look alike.
         */
        public static final String PHI_SYMBOL = "\u0424";
        public static final String MICRO_SYMBOL = "\u00b5";


        /**
         * Address and value keys that fill the rows of DEVICE_PARAMETERS. Rows list them in
         * differing orders; TYPE_BLIND_VENETIAN, for instance, puts DEVICE_READ_ADD2 before
         * DEVICE_WRITE_ADD1, so read keys by name rather than by position within a row.
         */
        public static final String DEVICE_READ_ADD1 = "DEVICE_READ_ADD1";
        public static final String DEVICE_WRITE_ADD1 = "DEVICE_WRITE_ADD1";
        /**
         * DEVICE_VAL1 appears in many rows, DEVICE_VAL2 in the fancoil, text display and DTP rows,
         * and DEVICE_VAL3 only in the TYPE_FANCOIL row.
         */
        public static final String DEVICE_VAL1 = "DEVICE_VAL1";
        public static final String DEVICE_VAL2 = "DEVICE_VAL2";
        public static final String DEVICE_VAL3 = "DEVICE_VAL3";
        /**
         * These two icon keys appear only in the TYPE_CUSTOMICONS row, after its read address.
         */
        public static final String DEVICE_ICON_0 = "DEVICE_ICON_0";
        public static final String DEVICE_ICON_1 = "DEVICE_ICON_1";
        public static final String DEVICE_READ_ADD2 = "DEVICE_READ_ADD2";
        public static final String DEVICE_WRITE_ADD2 = "DEVICE_WRITE_ADD2";
        public static final String DEVICE_READ_ADD3 = "DEVICE_READ_ADD3";
        public static final String DEVICE_WRITE_ADD3 = "DEVICE_WRITE_ADD3";
        public static final String DEVICE_READ_ADD4 = "DEVICE_READ_ADD4";
        public static final String DEVICE_WRITE_ADD4 = "DEVICE_WRITE_ADD4";
        public static final String DEVICE_READ_ADD5 = "DEVICE_READ_ADD5";
        public static final String DEVICE_WRITE_ADD5 = "DEVICE_WRITE_ADD5";
        /**
         * DEVICE_IPADDRESS and DEVICE_PORT appear in all four camera rows. DEVICE_USER,
         * DEVICE_PASSWORD and DEVICE_RESOLUTION appear only in the two Axis rows, and DEVICE_URL
         * only in the Hikvision row, which also carries DEVICE_VAL1.
         */
        public static final String DEVICE_IPADDRESS = "DEVICE_IPADDRESS";
        public static final String DEVICE_URL = "DEVICE_URL";
        public static final String DEVICE_PORT = "DEVICE_PORT";
        public static final String DEVICE_USER = "DEVICE_USER";
        public static final String DEVICE_PASSWORD = "DEVICE_PASSWORD";
        public static final String DEVICE_RESOLUTION = "DEVICE_RESOLUTION";



        public static final String ADDRESS_SEPARATOR = ":";
        /**
         * Same string as MacAddress.MAC_NO_LICENSE. An equals test against either constant gives
         * the same answer, so changing one without the other makes the two disagree.
         */
        public static final String DEFAULT_MACADDRESS = "ZZZZZZZZZZZZ";
    }


    /**
     * Both values are twelve characters long, and neither Z nor G is a hexadecimal digit, so
     * neither can equal an address written as twelve hex digits.
     */
    public static class MacAddress {
        public static final String MAC_NO_LICENSE = "ZZZZZZZZZZZZ";
        /**
         * Differs from MAC_NO_LICENSE and DEFAULT_MACADDRESS, so a single equals test tells this
         * value apart from the other placeholder.
         */
        public static final String MAC_DEMOMODE = "GGGGGGGGGGGG";
    }
}
