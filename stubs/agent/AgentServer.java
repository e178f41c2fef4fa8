// Stand-in for the game's agent server (verifySession.php): a loopback HTTP server that answers
// each POST with the body it received. start() points the JVM's HTTP proxy at it, so the URLs in
// the project's code reach it as they are.
package agent;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class AgentServer {
	/** Each request received, as "METHOD path body". */
	public static final List<String> s_requests = new ArrayList<>();
	private static HttpServer s_server;

	public static synchronized void start() throws IOException {
		if (s_server == null) {
			s_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			s_server.createContext("/", exchange -> {
				byte[] body = exchange.getRequestBody().readAllBytes();
				synchronized (s_requests) {
					s_requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + new String(body, "UTF-8"));
				}
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			});
			s_server.start();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s_server.getAddress().getPort()));
	}
}
