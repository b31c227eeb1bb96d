package knx.insidecontrol.utils.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Project file text is Base64 of a 16-byte IV followed by the AES/CBC/PKCS5Padding cipher text;
 * the key is the 32 bytes of the key string (AES-256).
 */
public class AES256Cipher {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    /**
     * Text that is not Base64 or not made with this key throws; ProcessKNXFile catches it and
     * returns no project.
     */
    public static String AES_Decode(String str, String key) throws GeneralSecurityException {
        byte[] data = Base64.decode(str, Base64.DEFAULT);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(data, 0, IV_LENGTH));

        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
}
