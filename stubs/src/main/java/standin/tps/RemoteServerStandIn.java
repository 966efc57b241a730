// Stand-in for the remote survey service the total-station remote view logs on to (a host): a TCP server on loopback.
package standin.tps;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes "@LOGIN,user,service,password" first and closes the link unless user and password are
 * the ones it was given; a logged-on client then gets every line passed to send ("@TPANGLE,…",
 * "@TPSTAKE,…"). Empty lines are the clients' keep-alives.
 */
public class RemoteServerStandIn implements AutoCloseable {
    private final ServerSocket server;
    private final String user;
    private final String password;
    private final List<OutputStream> clients = new CopyOnWriteArrayList<>();

    public RemoteServerStandIn(String user, String password) throws IOException {
        this.user = user;
        this.password = password;
        server = new ServerSocket(0, 4, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "remote-server-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public int getClientCount() {
        return clients.size();
    }

    public void send(String line) throws IOException {
        byte[] bytes = (line + "\r\n").getBytes(StandardCharsets.UTF_8);
        for (OutputStream client : clients) {
            client.write(bytes);
            client.flush();
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread reader = new Thread(() -> serve(socket), "remote-server-link");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        OutputStream output = null;
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String[] login = String.valueOf(in.readLine()).split(",", -1);
            if (login.length < 4 || !login[0].equals("@LOGIN") || !login[1].equals(user) || !login[3].equals(password)) {
                return;
            }
            output = s.getOutputStream();
            clients.add(output);
            while (in.readLine() != null) {
                // keep-alives
            }
        } catch (IOException ignored) {
        } finally {
            if (output != null) {
                clients.remove(output);
            }
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
