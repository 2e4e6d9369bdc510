// Stand-in for the photo service that Photo.commitInsert PUTs to: a request to /photos stores its
// body as a new file in a folder (first argument, default "photos") and answers 200 OK; an empty
// body stores nothing and answers 400. Start: java stubs/PhotoServer.java [folder] [port]
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PhotoServer {
	public static void main(String[] args) throws Exception {
		Path folder = Files.createDirectories(Paths.get(args.length > 0 ? args[0] : "photos"));
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8011;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/photos", exchange -> {
			byte[] body;
			try (InputStream in = exchange.getRequestBody()) {
				body = in.readAllBytes();
			}
			int status = 400;
			if (body.length > 0) {
				Path file = Files.createTempFile(folder, "photo", "");
				Files.write(file, body);
				System.out.println("Stored " + body.length + " bytes in " + file);
				status = 200;
			}
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		server.start();
		System.out.println("Photo service stand-in on http://localhost:" + port + "/photos, storing in " + folder.toAbsolutePath());
	}
}
