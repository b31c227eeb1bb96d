package knx.insidecontrol.utils;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import knx.insidecontrol.utils.security.Aes256Constants;

/**
 * Test helper and command that writes a project file as AES256Cipher.AES_Decode reads it: Base64 of
 * a random 16-byte IV and the AES/CBC/PKCS5Padding cipher text of the plain text, whose line breaks
 * are dropped as ProcessKNXFile drops them. After mvn test-compile:
 * java -cp target/classes:target/test-classes knx.insidecontrol.utils.ProjectFileEncoder plain.txt out.knx
 */
public class ProjectFileEncoder {

    public static String encode(String plain, String key) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"), new IvParameterSpec(iv));
        byte[] text = cipher.doFinal(plain.replaceAll("\\R", "").getBytes(UTF_8));

        byte[] data = Arrays.copyOf(iv, iv.length + text.length);
        System.arraycopy(text, 0, data, iv.length, text.length);
        return Base64.getEncoder().encodeToString(data);
    }

    public static void main(String[] args) throws Exception {
        String plain = new String(Files.readAllBytes(Paths.get(args[0])), UTF_8);
        Files.write(Paths.get(args[1]), encode(plain, Aes256Constants.key).getBytes(UTF_8));
    }
}
