// Stand-in for the host's AF_UNIX sockets, which Robolectric lacks: android.net.LocalServerSocket
// made from a bound LocalSocket's descriptor (see ShadowLocalSocket), accepting on its channel.
package host;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import java.io.FileDescriptor;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {
    private ShadowLocalSocket bound;

    @Implementation
    protected void __constructor__(FileDescriptor fd) throws IOException {
        // Only a descriptor that ShadowLocalSocket.bind registered is accepted, and any other,
        // even a listening socket's, throws; Android's constructor wraps whatever descriptor it is
        // given.
        bound = ShadowLocalSocket.BOUND.get(fd);
        if (bound == null) {
            throw new IOException("not the descriptor of a bound LocalSocket");
        }
    }

    @Implementation
    protected LocalSocket accept() throws IOException {
        LocalSocket socket = new LocalSocket();
        ShadowLocalSocket shadow = Shadow.extract(socket);
        shadow.channel = bound.server.accept();
        return socket;
    }

    @Implementation
    protected void close() throws IOException {
        bound.close();
    }
}
