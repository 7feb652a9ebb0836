/*
 * Stand-in support: reads stubs/standin.properties, the settings file from which the stand-ins for
 * HMS's services (sign-in, in-app purchase, push, update, game service) answer.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class StandInSettings {
    private static Properties settings;

    private StandInSettings() {
    }

    /**
     * The value of key in standin.properties, or null when the file or the key is missing.
     */
    public static synchronized String get(String key) {
        if (settings == null) {
            settings = new Properties();
            InputStream in = StandInSettings.class.getResourceAsStream("/standin.properties");
            if (in != null) {
                try {
                    settings.load(in);
                } catch (IOException e) {
                    // an unreadable file reads as empty
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // already read
                    }
                }
            }
        }
        return settings.getProperty(key);
    }
}
