/*
 * Tests that Photo.setImage prints an uploaded image's size and EXIF values to standard output,
 * and that commitInsert sends the held file by HTTP PUT to the address in the photos.uri system
 * property. Printed text is captured by temporarily swapping System.out. Uploads are built from
 * the paths of test resources. A local HttpServer records each PUT body and answers with a status
 * the test can change.
 */
package tutorial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.faces.bean.SessionScoped;

import com.sun.net.httpserver.HttpServer;

import org.idc.upload.UploadedFile;
import org.junit.Test;

public class PhotoTest {
	private final Photo photo = new Photo();

	/**
	 * The finally block restores the real System.out even when the action throws, so later output
	 * is not silently swallowed.
	 */
	private static String printed(Runnable action) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			action.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	/**
	 * A missing resource makes getResource return null, so the test fails with a
	 * NullPointerException.
	 */
	private static UploadedFile upload(String resource) throws Exception {
		return new UploadedFile(new File(PhotoTest.class.getResource(resource).toURI()).getPath());
	}

	@Test
	public void jpegPrintsSizeAndExif() throws Exception {
		UploadedFile file = upload("/exif.jpg");
		String out = printed(() -> photo.setImage(file));
		assertTrue(out, out.contains("Breite: 40\nHöhe: 30\n"));
		assertTrue(out, out.contains("Aperture: F/2.8\n"));
		assertTrue(out, out.contains("Exposure: 1/200s\n"));
		assertTrue(out, out.contains("Focal length: 50mm\n"));
		assertTrue(out, out.contains("GPS Lat: 52.5\nGPS Long: 13.25\n"));
		assertTrue(out, out.contains("Created: ") && out.contains("12:34:56"));
	}

	@Test
	public void jpegWithoutTagsGivesNullAndZero() throws Exception {
		UploadedFile file = upload("/bare.jpg");
		String out = printed(() -> photo.setImage(file));
		// Absent tags print null for the text values.
		assertTrue(out, out.contains("Aperture: null\nExposure: null\nFocal length: null\n"));
		// Absent coordinates print 0.0.
		assertTrue(out, out.contains("GPS Lat: 0.0\nGPS Long: 0.0\nCreated: null\n"));
	}

	@Test
	public void zeroDivisorsAreShownRaw() throws Exception {
		UploadedFile file = upload("/zero.jpg");
		String out = printed(() -> photo.setImage(file));
		// A zero divisor is printed as the raw fraction instead of being computed.
		assertTrue(out, out.contains("Exposure: 0/1\nFocal length: 0/0\n"));
	}

	@Test
	public void eachSessionKeepsItsOwnEntry() {
		assertTrue(Photo.class.isAnnotationPresent(SessionScoped.class));
	}

	@Test
	public void noImageIsKeptAndNullClears() throws Exception {
		File text = File.createTempFile("photo", ".txt");
		Files.write(text.toPath(), "no image".getBytes());
		// This points to a port where nothing is expected to listen, so the test checks only the
		// printed output, which still names the held file.
		System.setProperty("photos.uri", "http://localhost:1/photos");
		photo.setImage(new UploadedFile(text.getPath()));
		assertTrue(printed(photo::commitInsert).contains(text.getAbsolutePath()));
		photo.setImage(null);
		assertFalse(printed(photo::commitInsert).contains(text.getAbsolutePath()));
	}

	@Test
	public void commitInsertPutsTheFileAndReportsOnlyOk() throws Exception {
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		// The status is kept in a one-element array so the handler lambda sees later changes.
		int[] status = {200};
		// Port 0 lets the system pick a free port, which is read back when photos.uri is set.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/photos", exchange -> {
			try (InputStream in = exchange.getRequestBody()) {
				// Resetting keeps only the latest body, and a non-PUT request records nothing, so
				// the byte comparison fails.
				received.reset();
				received.write(exchange.getRequestMethod().equals("PUT") ? in.readAllBytes() : new byte[0]);
			}
			// A length of -1 sends no response body.
			exchange.sendResponseHeaders(status[0], -1);
			exchange.close();
		});
		server.start();
		try {
			System.setProperty("photos.uri", "http://localhost:" + server.getAddress().getPort() + "/photos");
			UploadedFile file = upload("/exif.jpg");
			photo.setImage(file);
			assertTrue(printed(photo::commitInsert).contains("File successfully uploaded."));
			assertArrayEquals(Files.readAllBytes(new File(file.getLongFileName()).toPath()), received.toByteArray());
			// With a non-200 answer, the success message must not be printed.
			status[0] = 500;
			assertFalse(printed(photo::commitInsert).contains("File successfully uploaded."));
		} finally {
			server.stop(0);
		}
	}
}
