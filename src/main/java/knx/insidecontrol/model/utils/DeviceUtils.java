/*
 * Static helpers that turn a device's feedback bytes into the icon name and value text shown for
 * it, and encode temperatures into the two-byte float those bytes use. getDeviceStatusIcon first
 * picks a color suffix from connection state, theme, the bytes and a mode name, then adds a prefix
 * chosen by device type. getDeviceStatusValue formats the bytes as text by type through private
 * decoders. Feedback arrives as four entries read big-endian, with the two-byte formats in data[2]
 * and data[3], which is also where calculateTempBytes and calculateIntTempBytes put their result
 * for getDTP9 and getTemp to read back. Localized words come from the txt map by key, and no state
 * is kept between calls.
 */
package knx.insidecontrol.model.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;

import knx.insidecontrol.model.Constants;
import knx.insidecontrol.model.DeviceItem;

/**
 * Holds no fields, so its methods can be called in any order; every feedback array is indexed from
 * 0 to 3 with data[0] as the most significant byte.
 */
public class DeviceUtils {

    /*
        Devuelve el icono correspondiente segun el estado, tipo y displays configurados.
     */
    public static String getDeviceStatusIcon(boolean demoMode, boolean connected, int type, int theme, HashMap<String, String> txt, Integer[] data, boolean hexval , String mode) {

        // The icon stays empty for any type the second switch does not list, so callers get an
        // empty string rather than null for those types.
        String icon = "";
        // The color is only a suffix; the second switch appends it to a type prefix or, for some
        // types, returns it alone as the whole icon name.
        String color = "darkgray"; //color por defecto, se conserva con el estado 1
        // demoMode alone is enough to reach the type switch, so in demo mode data and mode are
        // read even when hexval is false.
        if (demoMode || connected) {

            // Reached only when connected outside demo mode with no real value, so neither type
            // nor data is consulted.
            if (!hexval && !demoMode) {

                if (theme == 0) color = "white";
                else if (theme != 1) color = "";

            } else {

                    // Reached when demoMode is set or a real value is present. Theme 0 gives
                    // white, theme 1 keeps darkgray, and any other theme clears the color,
                    // leaving the bare prefix.
                    switch (type) {

                        // These types take the theme color without looking at data or mode.
                        case Constants.DeviceType.TYPE_BLIND_UP_DOWN:
                        case Constants.DeviceType.TYPE_BLIND_VENETIAN:
                        case Constants.DeviceType.TYPE_BLIND_REGULABLE:
                        case Constants.DeviceType.TYPE_SCENE_1BIT:
                        case Constants.DeviceType.TYPE_SCENE_8BIT:
                        case Constants.DeviceType.TYPE_WRITE_TEMPERARTURE:
                        case Constants.DeviceType.TYPE_FAN_3STEPS:
                        case Constants.DeviceType.TYPE_FAN_4STEPS:
                        case Constants.DeviceType.TYPE_FAN_5STEPS:
                        case Constants.DeviceType.TYPE_DAYNIGHT:
                        case Constants.DeviceType.TYPE_RAIN:
                        case Constants.DeviceType.TYPE_FAN_3STEPS_0255:
                        case Constants.DeviceType.TYPE_FAN_4STEPS_0255:
                        case Constants.DeviceType.TYPE_FAN_5STEPS_0255:
                        case Constants.DeviceType.TYPE_BLIND_SGRADHERMETIC:
                        case Constants.DeviceType.TYPE_WRITE_TEMPERATURE_1DEGREE:
                        case Constants.DeviceType.TYPE_FANCOIL:
                        case Constants.DeviceType.TYPE_CAMERA_AXIS_PTZ:
                        case Constants.DeviceType.TYPE_CAMERA_AXIS:
                        case Constants.DeviceType.TYPE_CAMERA_PELCO:
                        case Constants.DeviceType.TYPE_ONOFF_NOFEEDBACK:
                        case Constants.DeviceType.TYPE_CUSTOMICONS:
                        case Constants.DeviceType.TYPE_CAMERA_HIKVISION:
                            if (theme == 0) color = "white";
                            else if (theme != 1) color = "";
                            break;

                        case Constants.DeviceType.TYPE_LIGHT_ONOFF:
                        case Constants.DeviceType.TYPE_LIGHT_REGULABLE:
                        case Constants.DeviceType.TYPE_RGB:
                        case Constants.DeviceType.TYPE_ONOFF:
                        case Constants.DeviceType.TYPE_ONOFF_FREAD:
                        case Constants.DeviceType.TYPE_LIGHT_ONOFF_FUPDATE:
                            // The lit variant depends on isIconOnOff(data); for example, with
                            // theme 0 the color becomes whiteyellow, which the second switch turns
                            // into lightwhiteyellow for TYPE_LIGHT_ONOFF or onoffwhiteyellow for
                            // TYPE_ONOFF.
                            if (DeviceItem.isIconOnOff(data)) {

                                if (theme == 0) color = "whiteyellow";
                                else if (theme == 1) color = "darkgrayyellow";
                                else color = "";

                            } else {
                                if (theme == 0) color = "white";
                                else if (theme != 1) color = "";
                            }
                            break;

                        case Constants.DeviceType.TYPE_HOT_COLD: {
                            // Types 23, 11, 12, 16 and 17 read data[3] and switch on mode. data
                            // therefore needs four elements, and a null mode throws
                            // NullPointerException. A matching value gives green ahead of theme,
                            // and an unknown mode clears the color.
                            int value = data[3]; //valor real del estado
                            switch (mode) {
                                // value is compared without a mask, so heatplus turns green only
                                // when data[3] is exactly 1 and cool only when it is exactly 0.
                                case "heatplus": {
                                    if (value == 1) color = "green";
                                    else if (theme == 0) color = "white";
                                    else if (theme != 1) color = "";
                                }
                                break;
                                case "cool": {
                                    if (value == 0) color = "green";
                                    else if (theme == 0) color = "white";
                                    else if (theme != 1) color = "";
                                }
                                break;
                                default:
                                    color = "";
                                    break;
                            }
                        }
                        break;

                        case Constants.DeviceType.TYPE_MODE_CONTROL_OLD:
                        case Constants.DeviceType.TYPE_MODE_CONTROL_NEW: {
                            // Only the low four bits of data[3] are compared, so any upper bits
                            // are ignored; for example, data[3] = 0x12 gives aux 2, which turns
                            // standby green while the other modes keep the theme color.
                            int aux = (data[3] & 0xF); //valor real del estado
                            switch (mode) { // comfort, standby, night or protection
                                case "protection": {
                                    if (aux == 8) color = "green";
                                    else if (theme == 0) color = "white";
                                    else if (theme != 1) color = "";
                                }
                                break;
                                case "standby": {
                                    if (aux == 2) color = "green";
                                    else if (theme == 0) color = "white";
                                    else if (theme != 1) color = "";
                                }
                                break;
                                case "comfort": {
                                    if (aux == 1) color = "green";
                                    else if (theme == 0) color = "white";
                                    else if (theme != 1) color = "";
                                }
                                break;
                                case "night": {
                                    if (aux == 4) color = "green";
                                    else if (theme == 0) color = "white";
                                    else if (theme != 1) color = "";
                                }
                                break;
                                default:
                                    color = "";
                                    break;
                            }

                        }
                        break;
                        // The same mode names map to different codes here than in
                        // TYPE_AC_CONTROL_INT, so a code only means something together with its
                        // type; for example, aux 3 turns cool green here but fanbig green there.
                        case Constants.DeviceType.TYPE_AC_CONTROL_DTP: {
                            int aux = (data[3] & 0xF); //valor real del estado

                            switch (mode) {
                                case "auto": {
                                    if (aux == 0) color = "green";
                                    else if (theme == 0) color = "white";
                                    else if (theme != 1) color = "";
                                }
                                break;
                                case "heatplus": {
                                    if (aux == 1) color = "green";
                                    else if (theme == 0) color = "white";
                                    else if (theme != 1) color = "";
                                }
                                break;
                                case "cool": {
                                    if (aux == 3) color = "green";
                                    else if (theme == 0) color = "white";
                                    else if (theme != 1) color = "";
                                }
                                break;
                                case "fanbig": {
                                    if (aux == 9) color = "green";
                                    else if (theme == 0) color = "white";
                                    else if (theme != 1) color = "";
                                }
                                break;
                                case "dry": {
                                    if (aux == 14) color = "green";
                                    else if (theme == 0) color = "white";
                                    else if (theme != 1) color = "";
                                }
                                break;
                                default:
                                    color = "";
                                    break;
                            }

                        }
                        break;
                        // Codes run 0 to 4 in the order auto, heatplus, cool, fanbig, dry, each
                        // compared against the low four bits of data[3].
                        case Constants.DeviceType.TYPE_AC_CONTROL_INT: {
                            int aux = (data[3] & 0xF); //valor real del estado

                            switch (mode) {
                                case "auto": {
                                    if (aux == 0) color = "green";
                                    else if (theme == 0) color = "white";
                                    else if (theme != 1) color = "";
                                }
                                break;
                                case "heatplus": {
                                    if (aux == 1) color = "green";
                                    else if (theme == 0) color = "white";
                                    else if (theme != 1) color = "";
                                }
                                break;
                                case "cool": {
                                    if (aux == 2) color = "green";
                                    else if (theme == 0) color = "white";
                                    else if (theme != 1) color = "";
                                }
                                break;
                                case "fanbig": {
                                    if (aux == 3) color = "green";
                                    else if (theme == 0) color = "white";
                                    else if (theme != 1) color = "";
                                }
                                break;
                                case "dry": {
                                    if (aux == 4) color = "green";
                                    else if (theme == 0) color = "white";
                                    else if (theme != 1) color = "";
                                }
                                break;
                                default:
                                    color = "";
                                    break;
                            }
                        }
                        break;

                        // An active alarm gets the fucsia variant of the theme color; an inactive
                        // one falls back to the plain theme color.
                        case Constants.DeviceType.TYPE_FIRE:
                        case Constants.DeviceType.TYPE_FLOOD:
                        case Constants.DeviceType.TYPE_GAS:
                        case Constants.DeviceType.TYPE_WINDALARM:
                        case Constants.DeviceType.TYPE_PRESENCE:
                            if (DeviceItem.isIconOnOff(data)) {
                                if (theme == 0) color = "whitefucsia";
                                else if (theme == 1) color = "darkgrayfucsia";
                                else color = "";

                            } else {
                                if (theme == 0) color = "white"; //off
                                else if (theme != 1) color = "";
                            }
                            break;

                        // A type with no case here ends with an empty suffix, and the second
                        // switch then decides whether it gets any icon at all.
                        default:
                            color = "";
                            break;

                    }
            }

        } else {
            // Outside demo mode and offline, themes 0 and 1 both show as lightgray. Other themes
            // clear the color.
            if (theme == 0 || theme == 1) color = "lightgray";
            else color = "";
        }


    // This switch runs in every connection state, so the types that call isIconOnOff still pass
    // data to it even when offline.
    switch(type){

        case Constants.DeviceType.TYPE_LIGHT_ONOFF:
        case Constants.DeviceType.TYPE_LIGHT_REGULABLE:
        case Constants.DeviceType.TYPE_RGB:
        case Constants.DeviceType.TYPE_LIGHT_ONOFF_FUPDATE:
            icon = "light" + color;
            break;

        case Constants.DeviceType.TYPE_BLIND_UP_DOWN:
        case Constants.DeviceType.TYPE_BLIND_VENETIAN:
        case Constants.DeviceType.TYPE_BLIND_REGULABLE:
        case Constants.DeviceType.TYPE_WRITE_TEMPERARTURE:
        case Constants.DeviceType.TYPE_MODE_CONTROL_OLD:
        case Constants.DeviceType.TYPE_MODE_CONTROL_NEW:
        case Constants.DeviceType.TYPE_FAN_3STEPS:
        case Constants.DeviceType.TYPE_FAN_4STEPS:
        case Constants.DeviceType.TYPE_FAN_5STEPS:
        case Constants.DeviceType.TYPE_AC_CONTROL_DTP:
        case Constants.DeviceType.TYPE_AC_CONTROL_INT:
        case Constants.DeviceType.TYPE_HOT_COLD:
        case Constants.DeviceType.TYPE_FAN_3STEPS_0255:
        case Constants.DeviceType.TYPE_FAN_4STEPS_0255:
        case Constants.DeviceType.TYPE_FAN_5STEPS_0255:
        case Constants.DeviceType.TYPE_BLIND_SGRADHERMETIC:
        case Constants.DeviceType.TYPE_WRITE_TEMPERATURE_1DEGREE:
        case Constants.DeviceType.TYPE_FANCOIL:
            // These types return only the color word, such as green, white or lightgray, with no
            // prefix; under a theme other than 0 or 1 with no green match, the icon is an empty
            // string.
            icon = color;
            break;

        case Constants.DeviceType.TYPE_SCENE_1BIT:
        case Constants.DeviceType.TYPE_SCENE_8BIT:
            icon = "scene" + color;
            break;

        // Day/night and rain ignore the computed color altogether, so their icon is the same under
        // every theme and connection state.
        case Constants.DeviceType.TYPE_DAYNIGHT:
        {
            icon = DeviceItem.isIconOnOff(data) ? "night" : "sun";
        }
        break;

        case Constants.DeviceType.TYPE_ONOFF:
        case Constants.DeviceType.TYPE_ONOFF_FREAD:
        case Constants.DeviceType.TYPE_ONOFF_NOFEEDBACK:
            icon = "onoff" + color;
            break;

        case Constants.DeviceType.TYPE_RAIN: //Sol
            icon = DeviceItem.isIconOnOff(data) ? "rain" : "sun";
            break;

        // An inactive alarm shows houseok with the color suffix, so offline every alarm type shows
        // houseoklightgray under themes 0 and 1 unless isIconOnOff reports it active.
        case Constants.DeviceType.TYPE_FIRE:
            icon = DeviceItem.isIconOnOff(data) ? "fire" + color : "houseok" + color;
            break;
        case Constants.DeviceType.TYPE_FLOOD:
            icon = DeviceItem.isIconOnOff(data) ? "water" + color : "houseok" + color;
            break;
        case Constants.DeviceType.TYPE_GAS:
            icon = DeviceItem.isIconOnOff(data) ? "gas" + color : "houseok" + color;
            break;
        case Constants.DeviceType.TYPE_WINDALARM:
            icon = DeviceItem.isIconOnOff(data) ? "wind" + color : "houseok" + color;
            break;
        case Constants.DeviceType.TYPE_PRESENCE:
            icon = DeviceItem.isIconOnOff(data) ? "presence" + color : "houseok" + color;
            break;

        case Constants.DeviceType.TYPE_CAMERA_AXIS_PTZ:
        case Constants.DeviceType.TYPE_CAMERA_AXIS:
        case Constants.DeviceType.TYPE_CAMERA_PELCO:
        case Constants.DeviceType.TYPE_CAMERA_HIKVISION:
            icon = "camera" + color;
            break;

        case Constants.DeviceType.TYPE_CUSTOMICONS:
        {

            // Both icon names come from txt, so a missing DEVICE_ICON key produces the text null
            // followed by the color, because string concatenation turns a null reference into that
            // text.
            icon = DeviceItem.isIconOnOff(data) ? txt.get("DEVICE_ICON_1")+color : txt.get("DEVICE_ICON_0")+color;
        }
        break;

    }
        return icon;
}


/*
        Devuelve el texto del device segun su estado, tipo y displays configurados.
 */
public static String getDeviceStatusValue(boolean demoMode, boolean connected, int type, HashMap<String, String> txt, Integer[] data, boolean hexval) {
// The placeholder stands in for the number when there is no real value, so the unit stays visible.
String placeholder = ". "; //point. length = 2

// This branch never reads data, so data may be null here.
if (!hexval && !demoMode) { //sin valor real se muestra solo el tipo

        switch (type) {
        case Constants.DeviceType.TYPE_READ_TEMPERATURE: //temperaturas
            // Here the unit follows the placeholder directly, whereas the decoded branch below
            // puts a space before the unit.
            return  placeholder + "\u00baC";
        case Constants.DeviceType.TYPE_WRITE_TEMPERARTURE:
        case Constants.DeviceType.TYPE_WRITE_TEMPERATURE_1DEGREE:
        return placeholder + "\u00baC";
        case Constants.DeviceType.TYPE_PERCENT_IND: //Percentage
        return placeholder + "%";

        case Constants.DeviceType.TYPE_TEXTDISPLAY:
        return placeholder;

        case Constants.DeviceType.TYPE_DTP7:
        case Constants.DeviceType.TYPE_DTP9:
        case Constants.DeviceType.TYPE_DTP12:
        case Constants.DeviceType.TYPE_DTP14:
        case Constants.DeviceType.TYPE_DTP8:
        case Constants.DeviceType.TYPE_DTP13:
        // A missing DEVICE_VAL2 key yields the text null after the placeholder, because
        // concatenation prints a null reference that way.
        return placeholder + txt.get("DEVICE_VAL2");

        default:
        return "";
        }

} else {
        // Every case that reads data needs at least four entries, and a null element throws
        // NullPointerException when it is unboxed to int.
        switch (type) {
        case Constants.DeviceType.TYPE_TEXTDISPLAY:
        // data[3] acts only as a selector for getDisplayText, where 0 and 1 pick a text and any
        // other value gives an empty string.
        return getDisplayText(data[3], txt);

        case Constants.DeviceType.TYPE_READ_TEMPERATURE: //temperaturas
        case Constants.DeviceType.TYPE_WRITE_TEMPERARTURE:
        case Constants.DeviceType.TYPE_WRITE_TEMPERATURE_1DEGREE:
        // All three temperature types decode data[2] and data[3] as the two-byte float; for
        // example, bytes 0x00 and 0x96 give 150 hundredths, which prints as 1.5 followed by the
        // unit.
        return getDTP9(data[2], data[3]) +" \u00baC";
        case Constants.DeviceType.TYPE_PERCENT_IND: //Percentage
        // The percentage reads only data[3] and appends no txt label.
        return calculatePercent(data[3]);

        // From here on each integer or float format appends a space and DEVICE_VAL2; the two-byte
        // ones read data[2] and data[3], and the four-byte ones read all of data[0] to data[3].
        case Constants.DeviceType.TYPE_DTP8:
        return getDTP8(data[2], data[3]) + " " + txt.get("DEVICE_VAL2");

        case Constants.DeviceType.TYPE_DTP13:
        return getDTP13(data[0], data[1], data[2], data[3]) + " " + txt.get("DEVICE_VAL2");

        case Constants.DeviceType.TYPE_DTP7:
        return getDTP7(data[2], data[3]) + " " + txt.get("DEVICE_VAL2");

        case Constants.DeviceType.TYPE_DTP9:
        return getDTP9(data[2], data[3]) + " " + txt.get("DEVICE_VAL2") ;
        case Constants.DeviceType.TYPE_DTP12:
        return getDTP12(data[0], data[1], data[2], data[3]) + " " + txt.get("DEVICE_VAL2");

        case Constants.DeviceType.TYPE_DTP14:
        return getDTP14(data[0], data[1], data[2], data[3]) + " " + txt.get("DEVICE_VAL2");

        default:
        return "";
        }
        }

        }

/**
 * Returns an empty string for any selector other than 0 or 1, and null when the chosen key is
 * absent from txt; getDeviceStatusValue returns that result unchanged.
 */
private static String getDisplayText(int i, HashMap<String, String> txt){
        String str = "";

        switch(i){

        case 0:
        str = txt.get("DEVICE_VAL1");
        break;

        case 1:
        str = txt.get("DEVICE_VAL2");
        break;

default:
        break;
        }

        return str;
        }

    private static String calculatePercent(int valor){

        DecimalFormat dFormat = new DecimalFormat("#");
        // Dividing by 255f keeps the division in float so the fraction survives, and the # pattern
        // rounds to a whole number; for example, 128 gives 50.196 and prints 50 %, while 255
        // prints 100 %.
        return dFormat.format(valor*100/255f) + " %";
    }

    private static String getDTP7(int m, int l) {
        // Joins the bytes as an unsigned 16-bit value with m as the high byte; for example, m =
        // 0x01 and l = 0x2C give 300.
        float real = (m << 8) + l;
        //check
        int check = (int) real;
        // Whole values take the %d form, so 300 prints without the .0 that Float.toString would
        // add.
        return real == check ? String.format("%d", check) : String.format("%s", real);

    }

    private static String getDTP8(int d0, int d1) {
        // The short cast reinterprets the 16 bits as signed; for example, 0xFF and 0xFE give
        // 65534, which becomes -2, while 0x7F and 0xFF stay 32767.
        short real2 = (short) ((d0 << 8) + d1); //casting del int a short
        return ""+real2;
    }

    /**
     * Decodes the two-byte float: bit 7 of m is the sign, bits 6 to 3 are a power-of-two exponent,
     * and the low three bits of m above all of l form an 11-bit mantissa counted in hundredths.
     */
    public static String getDTP9(int m, int l) {
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMaximumFractionDigits(2);

        boolean neg = (m >> 7) != 0;
        // For byte inputs, (m << 1) >> 4 equals m >> 3, so e also carries the sign bit as its
        // fifth bit; the negative branch masks it off with & 15.
        int e = ((m << 1) >> 4);
        int f = ((m & 7) << 8 | l);
        // A negative mantissa is 11-bit two's complement, and decrementing, inverting and masking
        // yields its magnitude; for example, bytes 0x87 and 0xCE give f = 0x7CE = 1998, then 1997,
        // then ~1997 & 2047 = 50, and the result prints as -0.5.
        if (neg) {
            f--;
            f = ~f;
            f = f & 2047;
            e = e & 15;
        }
        double javapot = Math.pow(2, e);

        float res = (float) (f * javapot);
        // Mantissa times 2^e is in hundredths, hence the division by 100.
        res = res / 100;
        if (neg)
            res = -res;

        // Whole results print without a fraction, so 2000 hundredths print as 20; others use
        // Float.toString, so bytes 0x00 and 0x7B print as 1.23.
        int finalres = (int) res;
        return (res - finalres != 0) ? ("" + (res)) : ("" + (finalres));

    }

    //Escribimos el value como entero, multiplicando por 100 y ajustando el byte real del mensaje, solo numero entero
    public static Integer[] calculateTempBytes(float tempcal) {
        // Slots 2 and 3 receive the encoded high and low bytes, matching the indexes
        // getDeviceStatusValue passes to getDTP9.
        Integer[] temp = new Integer[4];

        // The int casts below truncate toward zero, so hundredths beyond what the mantissa holds
        // are dropped rather than rounded; for example, 21.37 gives 2137, which halves to 1068.5,
        // is stored as 1068, and reads back as 21.36.
        float value = tempcal * 100;

        // Values above 2047 hundredths do not fit the 11-bit mantissa, so they are halved until
        // they fit, and the number of halvings is the exponent, bits 6..3 of the high byte.
        // Example 21.0: 2100 halves once to 1050 (0x41A), giving bytes 0x0C and 0x1A, and getDTP9
        // reads that back as 21. The halving drops the hundredths that no longer fit.
        int exp = 0;
        while (Math.abs(value) / (1 << exp) > 2047) exp++;
        // This branch always has exp of at least 1. The exponent has four bits, so inputs are
        // expected to keep exp at 15 or below, which is about 670760 in magnitude.
        if (value > (2047)) { //positivo
            int half = (int) (value / (1 << exp));
            temp[2] = (half >> 8) | (exp << 3); //primera mitad
            temp[3] = half & 0xFF; //segunda mitad

        } else if (value >= 0) { //positivo
            // Values from 0 to 20.47 need no exponent; for example, 1.5 gives 150, so the bytes
            // are 0x00 and 0x96.
            int positive = (int) value;
            temp[2] = positive >> 8; //primera mitad
            temp[3] = positive & 0xFF; //segunda mitad

        } else { //negativo
            // Negative values are halved the same way. Example -1.0: -100 gives 99, and
            // 99 ^ 0xFFFF = 0xFF9C, so the bytes are 0x87 and 0x9C.
            int negative = ((int) (value * -1 / (1 << exp))) - 1; //calculamos su valor en positivo y le restamos uno
            // XOR with 65535 of the magnitude minus one equals the 16-bit two's complement of the
            // negative magnitude, whose low 11 bits are the mantissa getDTP9 expects.
            negative = negative ^ 65535; //invertimos los bits

            temp[3] = negative & 0xFF;
            // Masking with 7 keeps only the three mantissa bits, so the upper complement bits
            // cannot spill into the exponent field.
            temp[2] = ((negative >> 8) & 7) | 128 | (exp << 3); //3 bits altos de la mantisa y el bit de signo a 1
        }

        // The two-byte format uses only slots 2 and 3, so the leading slots are set to zero rather
        // than left null.
        temp[0] = temp[1] = 0; //se inicializan en 0

        return temp;

    }

    private static String getDTP12(int a0, int a1, int a2, int a3) {

        // Each (byte) cast sign-extends, so the masks on each term and the final & 0xFFFFFFFFL
        // remove the extended bits and leave an unsigned 32-bit value; for example, four 0xFF
        // bytes give 4294967295, not -1.
        long valor = (((long) ((byte) (a0 & 0xFF)) << 24 & ~0)
                | ((long) ((byte) (a2 & 0xFF)) << 8 & 0xFFFF)
                | (long) ((byte) (a3 & 0xFF)) & 0xFFL | ((long) ((byte) (a1 & 0xFF)) << 16 & 0xFFFFFF)) & 0xFFFFFFFFL;

        return ""+valor;

    }

    private static String getDTP13(int a0, int a1, int a2, int a3) {
        // The shifts run in int arithmetic, so the four bytes form a signed 32-bit value before
        // widening to long; for example, 0xFF, 0xFF, 0xFF, 0xFE give -2, and 0x00, 0x00, 0x01,
        // 0x00 give 256.
        long aux = (((((a0 << 8) + a1) << 8) + a2) << 8) + a3;

        //check
        int check = (int) aux;
        // Because aux came from an int, check equals it and the %d form is what prints.
        return aux == (float) check ? String.format("%d", check) : String.format("%s", aux);
    }

    /**
     * Decodes the four bytes as a single-precision float by hand, with a sign bit, an 8-bit
     * exponent biased by 127 and a 23-bit fraction under an implicit leading 1; for example, 0x3F,
     * 0xC0, 0x00, 0x00 give sign 0, e 127 and fraction 0.5, so 1.5.
     */
    private static String getDTP14(int a0, int a1, int a2, int a3) {

        //bit de signo
        int positivo = (a0 >> 7);
        //Juntamos y en decimal, y calculo el escalado
        int e = ((a0 & 0x7F) << 1) | (a1 >> 7); //res = ( (base^e) * 1.M)
        float escalado = (float) Math.pow(2, e - 127);
        //Juntamos la M para sumarse al 1.M
        float juntarM = (float) ((((((a1 & 0x7F) << 8) + a2) << 8) + a3));
        String s = Integer.toBinaryString((int) juntarM);
        int nceros = 23 - s.length();
        // Padding to 23 characters makes position i weigh 2^-(i+1), so the leftmost fraction bit
        // adds 0.5.
        for (int i = 0; i < nceros; i++) { //rellena con ceros a la izquierda hasta 23 bits
            s = "0" + s;
        }

        float decimales = 0;
        for (int i = 0; i < s.length(); i++) {
            // Subtracting 48 turns the character 0 or 1 into its digit value.
            decimales += Integer.valueOf(s.charAt(i) - 48) * Math.pow(2, -(i + 1));
        }

        float un_m = 1 + decimales; //1.M

        float resultado = (float) ((Math.pow(-1, positivo)) * un_m * escalado); //-1 elevado al signo

        // An exponent of 0 covers zero and the subnormal values, which are shown as 0 instead of
        // the computed product.
        if(e == 256 || e == 0) return "0";

        // The result prints with at most two decimals and no trailing zeros, so pi prints as 3.14
        // and 1.5 as 1.5.
        DecimalFormat dFormat = new DecimalFormat("#");
        dFormat.setMaximumFractionDigits(2);
        return dFormat.format(resultado);
    }

    /**
     * Performs the same decode as getDTP9 but returns the raw float without formatting; for
     * example, 0x87 and 0xCE give -0.5f.
     */
    public static float getTemp(int m, int l){
        int e;
        int f;
        boolean neg = (m >> 7) != 0;
        e = ((m << 1) >> 4);
        f = ((m & 7) << 8 | l);
        if(neg){
            f--;
            f = ~f;;
            f = f & 2047;
            e = e & 15;
        }
        double javapot = Math.pow(2, e);

        float res = (float) (f * javapot);
        res = res/100; //100
        if(neg) res = -res;
        return res;
    }

    //Escribimos el value como entero, multiplicando por 100 y ajustando el byte real del mensaje, solo numero entero
    public static int[] calculateIntTempBytes(float tempcal) {
        // Produces the same encoding as calculateTempBytes, returned as primitive ints, so the
        // slots need no boxing.
        int[] temp = new int[4];

        float value = tempcal * 100;

        // exp counts how many halvings bring the magnitude to 2047 hundredths or less; for
        // example, 20.5 gives 2050, so exp is 1, the mantissa is 1025, and the bytes are 0x0C and
        // 0x01.
        int exp = 0;
        while (Math.abs(value) / (1 << exp) > 2047) exp++;
        if (value > (2047)) { //positivo
            int half = (int) (value / (1 << exp));
            temp[2] = (half >> 8) | (exp << 3); //primera mitad
            temp[3] = half & 0xFF; //segunda mitad

        } else if (value >= 0) { //positivo
            int positive = (int) value;
            temp[2] = positive >> 8; //primera mitad
            temp[3] = positive & 0xFF; //segunda mitad

        } else { //negativo
            // The halved magnitude minus one, once inverted, gives the two's complement mantissa;
            // for example, -0.5 gives 49, which becomes 0xFFCE, so the bytes are 0x87 and 0xCE.
            int negative = ((int) (value * -1 / (1 << exp))) - 1; //calculamos su valor en positivo y le restamos uno
            negative = negative ^ 65535; //invertimos los bits

            temp[3] = negative & 0xFF;
            temp[2] = ((negative >> 8) & 7) | 128 | (exp << 3); //3 bits altos de la mantisa y el bit de signo a 1
        }

        // Slots 0 and 1 are set to zero explicitly, keeping the same layout as calculateTempBytes.
        temp[0] = temp[1] = 0; //se inicializan en 0

        return temp;

    }



}
