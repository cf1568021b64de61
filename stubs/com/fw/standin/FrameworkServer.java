// Stand-in for the framework's servers (config, referrer, stats; hosts in AppConfig, ".example"): answers on loopback.
// Point the app at it with the system property fw.server=http://127.0.0.1:PORT (see net.HttpRequest.serverUrl).
package com.fw.standin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FrameworkServer {

    /** Each request received: "path?body". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final ServerSocket socket;

    public FrameworkServer(int port) throws java.io.IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "framework-server");
        t.setDaemon(true);
        t.start();
    }

    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    /** The body answered for a path (without the leading slash); other paths get "ok". */
    public void answer(String path, String body) {
        answers.put(path, body);
    }

    public void close() throws java.io.IOException {
        socket.close();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket s = socket.accept()) {
                InputStream in = s.getInputStream();
                String head = readHead(in);
                String path = head.split(" ")[1].replaceFirst("^/+", "");
                int length = 0;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-length:")) {
                        length = Integer.parseInt(line.substring(15).trim());
                    }
                }
                byte[] body = new byte[length];
                int read = 0;
                while (read < length) {
                    int n = in.read(body, read, length - read);
                    if (n < 0) break;
                    read += n;
                }
                requests.add(path + "?" + new String(body, 0, read, StandardCharsets.UTF_8));
                String answer = answers.containsKey(path) ? answers.get(path) : "ok";
                byte[] out = answer.getBytes(StandardCharsets.UTF_8);
                OutputStream os = s.getOutputStream();
                os.write(("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + out.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                os.write(out);
                os.flush();
            } catch (Exception e) {
                // a closed socket ends the loop; a bad request is dropped
            }
        }
    }

    private static String readHead(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            buf.write(c);
            byte[] b = buf.toByteArray();
            int n = b.length;
            if (n >= 4 && b[n - 4] == '\r' && b[n - 3] == '\n' && b[n - 2] == '\r' && b[n - 1] == '\n') {
                break;
            }
        }
        return new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    public static void main(String[] args) throws Exception {
        FrameworkServer server = new FrameworkServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("framework stand-in server on " + server.url());
        Thread.currentThread().join();
    }
}
