package knx.insidecontrol;

import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the app from its launcher as a phone on the
 * installation's Wi-Fi would, with the gateway stand-in running, and writes a screenshot and the
 * texts of each screen it reaches to target/start. Not a test: surefire runs it only when asked
 * by name.
 * <p>
 * -Dstart.project=FILE puts a project (plain text, or a .knx file as is) into the app folder first;
 * -Dstart.tap=TEXT,TEXT taps these texts in turn once they show; -Dstart.seconds=N runs N seconds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        File out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();
        for (File old : out.listFiles())
            old.delete();
        try (AppDriver phone = new AppDriver()) {
            String project = System.getProperty("start.project", "");
            if (!project.isEmpty()) {
                String text = Files.readString(Paths.get(project)).trim();
                if (text.startsWith("{"))
                    phone.putProject(text);
                else
                    phone.putProjectFile(text);
            }
            String[] taps = System.getProperty("start.tap", "").split(",");
            int tapped = 0;
            int shots = 0;
            String shown = "";
            phone.launch();
            long end = Long.getLong("start.seconds", 15) * 10;
            for (long tick = 0; tick < end; tick++) {
                phone.run(100);
                if (!screen(phone).equals(shown)) {
                    phone.run(300);
                    shown = screen(phone);
                    String name = String.format("%02d-%s", ++shots, phone.activity().getClass().getSimpleName());
                    phone.screenshot(new File(out, name + ".png"));
                    Files.writeString(new File(out, name + ".txt").toPath(), shown);
                    System.out.println("[start] " + name + "\n" + shown);
                } else if (tapped < taps.length && !taps[tapped].isEmpty()) {
                    View view = phone.find(taps[tapped]);
                    if (view != null) {
                        System.out.println("[start] tap " + taps[tapped]);
                        phone.tap(taps[tapped++]);
                    }
                }
            }
        }
    }

    private static String screen(AppDriver phone) {
        return phone.activity().getClass().getSimpleName() + "\n" + phone.texts();
    }
}
