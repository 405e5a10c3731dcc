// Stand-in for the app's update server: answers every GET on 127.0.0.1 with {"version": <given>}.
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class UpdateServer {

	private final HttpServer server;

	private UpdateServer(HttpServer server) {
		this.server = server;
	}

	/** Starts on a free port of 127.0.0.1. */
	public static UpdateServer start(String version) throws IOException {
		final byte[] body = ("{\"version\": \"" + version + "\"}").getBytes(StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().add("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return new UpdateServer(server);
	}

	/** The URL to put in WebLinks.UPDATE_PROJECT_URL. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/update/updateinfo.php";
	}

	public void stop() {
		server.stop(0);
	}
}
