// The start: runs the app under Robolectric (the Android host here) with the game server stand-in, reading the
// commands of AppHost from standard input and printing what the app shows after each.
package host;

import com.lorriria.hsjx.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class Start {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {

        @Test
        public void run() throws IOException {
            AppHost host = new AppHost();
            GameServer.start(host.app.getString(R.string.server_address));
            host.launch();
            host.print();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; !host.ended && (line = in.readLine()) != null; ) {
                if (!line.isBlank()) {
                    host.command(line);
                    host.print();
                }
            }
        }
    }
}
