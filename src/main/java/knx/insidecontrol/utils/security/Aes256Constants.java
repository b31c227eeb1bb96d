package knx.insidecontrol.utils.security;

/**
 * This project's own project-file key: 32 ASCII characters, so 32 key bytes for AES-256. The demo
 * resource and every project file used here are encrypted with it.
 */
public class Aes256Constants {

    public static final String key = "HvQGN3SKYOH6pDo9/jOQ7hRQ6Y6BRVPt";
}
