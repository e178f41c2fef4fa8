// Stand-in for the game's agent server (verifySession.php): a loopback HTTPS server that answers
// each POST with the body it received. start() makes it a certificate for agent.example with the
// JDK's keytool, has the JVM's HTTPS connections trust that certificate, and points the JVM's HTTPS
// proxy at a loopback tunnel to the server, so the URLs in the project's code reach it as they are.
package agent;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class AgentServer {
	/** Each request received, as "METHOD path body". */
	public static final List<String> s_requests = new ArrayList<>();
	private static HttpsServer s_server;
	private static ServerSocket s_proxy;

	public static synchronized void start() throws Exception {
		if (s_server == null) {
			SSLContext tls = selfSigned();
			s_server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			s_server.setHttpsConfigurator(new HttpsConfigurator(tls));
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
			HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
			s_proxy = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
			daemon(AgentServer::tunnel);
		}
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(s_proxy.getLocalPort()));
	}

	private static SSLContext selfSigned() throws Exception {
		char[] pass = "agent-stand-in".toCharArray();
		File store = File.createTempFile("agent", ".p12");
		store.delete();
		store.deleteOnExit();
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
				"-dname", "CN=agent.example", "-ext", "SAN=dns:agent.example", "-validity", "1",
				"-keystore", store.getPath(), "-storepass", new String(pass)).inheritIO().start().waitFor();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, pass);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, pass);
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagers.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		return tls;
	}

	// Answers each CONNECT, whatever host it names, and joins the connection to the HTTPS server.
	private static void tunnel() {
		while (true) {
			try {
				Socket client = s_proxy.accept();
				InputStream in = client.getInputStream();
				for (int c, n = 0; n < 4 && (c = in.read()) >= 0; ) {
					n = c == "\r\n\r\n".charAt(n) ? n + 1 : (c == '\r' ? 1 : 0);
				}
				Socket server = new Socket(InetAddress.getLoopbackAddress(), s_server.getAddress().getPort());
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				InputStream answers = server.getInputStream();
				daemon(() -> pipe(in, server));
				daemon(() -> pipe(answers, client));
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void pipe(InputStream in, Socket to) {
		try {
			in.transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
		}
	}

	private static void daemon(Runnable run) {
		Thread thread = new Thread(run);
		thread.setDaemon(true);
		thread.start();
	}
}
