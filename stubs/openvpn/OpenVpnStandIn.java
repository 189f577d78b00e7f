// Stand-in for the OpenVPN program (libvpn5.so, a host program that is not rebuilt here).
// Usage: java OpenVpnStandIn.java <config>. Reads the config, connects to the unix socket its
// "management <path> unix" line names (as with management-client), says >HOLD when the config
// has management-hold, and after "hold release" reports CONNECTING, then, after the time a
// handshake takes, CONNECTED with the config's first remote (real-time >STATE lines only after
// "state on"). "signal SIGINT" reports EXITING and ends it; a config without a remote line gets >FATAL and ends. It opens no tunnel
// and sends nothing to the remote.
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class OpenVpnStandIn {
    /** The time the TLS handshake with the remote takes here. */
    private static final long HANDSHAKE_MS = 300;
    private static SocketChannel channel;
    private static boolean stateOn;

    public static void main(String[] args) throws IOException {
        String management = null;
        String[] remote = null;
        boolean hold = false;
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("management") && words.length >= 3 && words[2].equals("unix")) {
                management = words[1];
            } else if (words[0].equals("management-hold")) {
                hold = true;
            } else if (words[0].equals("remote") && words.length >= 2 && remote == null) {
                remote = words;
            }
        }
        if (management == null) {
            System.out.println("Options error: no management unix socket in " + args[0]);
            System.exit(1);
        }
        channel = SocketChannel.open(StandardProtocolFamily.UNIX);
        channel.connect(UnixDomainSocketAddress.of(management));
        send(">INFO:OpenVPN Management Interface Version 5 -- type 'help' for more info");
        if (remote == null) {
            send(">FATAL:Options error: no remote host given in " + args[0]);
            channel.close();
            System.exit(1);
        }
        String host = remote[1];
        String port = remote.length >= 3 ? remote[2] : "1194";
        if (hold) {
            send(">HOLD:Waiting for hold release:0");
        } else {
            connect(host, port);
        }
        BufferedReader in = new BufferedReader(
                new InputStreamReader(Channels.newInputStream(channel), StandardCharsets.UTF_8));
        String command;
        while ((command = in.readLine()) != null) {
            switch (command.trim()) {
                case "state on":
                    stateOn = true;
                    send("SUCCESS: real-time state notification set to ON");
                    break;
                case "hold release":
                    send("SUCCESS: hold release succeeded");
                    if (hold) {
                        hold = false;
                        connect(host, port);
                    }
                    break;
                case "signal SIGINT":
                    send("SUCCESS: signal SIGINT thrown");
                    state("EXITING,SIGINT,,,,,");
                    channel.close();
                    return;
                default:
                    send("ERROR: unknown command, enter 'help' for more options");
            }
        }
        // The management connection closed: nothing is left to control this process.
    }

    /**
     * Reports CONNECTING, then CONNECTED once the handshake with the remote is done: on a thread of
     * its own, as the program keeps answering its management interface meanwhile.
     */
    private static void connect(String host, String port) {
        Thread handshake = new Thread(() -> {
            try {
                state("CONNECTING,,,,,,");
                Thread.sleep(HANDSHAKE_MS);
                // No tunnel address is assigned here, so the local ip field stays empty.
                state("CONNECTED,SUCCESS,," + host + "," + port + ",,");
            } catch (IOException | InterruptedException e) {
                // The management connection closed: nothing is left to report to.
            }
        });
        // A SIGINT meanwhile ends the program, handshake and all.
        handshake.setDaemon(true);
        handshake.start();
    }

    private static void state(String fields) throws IOException {
        if (stateOn) {
            send(">STATE:" + System.currentTimeMillis() / 1000 + "," + fields);
        }
    }

    private static synchronized void send(String line) throws IOException {
        ByteBuffer buffer = ByteBuffer.wrap((line + "\r\n").getBytes(StandardCharsets.UTF_8));
        while (buffer.hasRemaining()) {
            channel.write(buffer);
        }
    }
}
