// Stand-in for the host's part of running the OpenVPN program, which Robolectric does not do:
// the app's nativeLibraryDir is the folder the build puts the native libraries in (the JVM's
// java.library.path), which holds the program (stubs/openvpn), and /data/data/<package> leads to
// the app's data folder, so the config's "management /data/data/<package>/cache/mgmtsocket unix"
// reaches the socket the app binds in its cache folder.
package host;

import android.app.Application;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class OpenVpnHost {
    /** Call with the running Application. */
    public static void install(Application app) throws IOException {
        // Points nativeLibraryDir at the JVM's library path, where on a device it is the installed
        // package's own native library folder.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        Path data = Path.of("/data/data", app.getPackageName());
        Files.createDirectories(data.getParent());
        Files.deleteIfExists(data);
        Files.createSymbolicLink(data, app.getDataDir().toPath());
    }
}
