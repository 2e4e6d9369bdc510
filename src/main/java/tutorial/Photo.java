/*
 * A session-scoped JSF bean that holds one photo entry's title, description and uploaded image
 * file. setImage resolves the upload to a local File and prints its size. For a JPEG it also
 * prints the EXIF values read through ExifConverter. commitInsert then sends whatever file the
 * last setImage call stored, by HTTP PUT through a Jersey client. The target URI comes from a
 * system property, with a built-in default.
 */
package tutorial;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import java.io.File;
import java.io.IOException;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

import org.apache.sanselan.ImageFormat;
import org.apache.sanselan.ImageInfo;
import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.Sanselan;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.idc.upload.UploadedFile;

/**
 * One instance serves each session, so title, description and image are kept apart for every
 * user.
 */
@ManagedBean(name="Photo")
@SessionScoped
public class Photo {
	private String title;
	private String description;
	/**
	 * Set by setImage and read by commitInsert; it is null when the last upload was null.
	 */
	private File image;
	
	/**
	 * A static field, so it is shared by every session, and commitInsert replaces it on each call.
	 */
	private static Client CLIENT;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setImage(UploadedFile image) {
		if(image == null) { this.image = null; return; }
		// The upload's long file name is used directly as a path on the server.
		this.image = new File(image.getLongFileName());
		// A file that does not exist is still stored in the field; only the metadata printout is
		// skipped.
		if(this.image.exists()) {
			
			try {
				ImageInfo info = Sanselan.getImageInfo(this.image);
				
				System.out.println("Breite: " + info.getWidth());
				System.out.println("Höhe: " + info.getHeight());
				
				// Only JPEGs get EXIF output, and this check is what lets the cast below hold.
				if(info.getFormat() == ImageFormat.IMAGE_FORMAT_JPEG) {
					JpegImageMetadata meta = (JpegImageMetadata) Sanselan.getMetadata(this.image);
					if(meta != null) {
						System.out.println("Aperture: " + ExifConverter.getAperture(meta));
						System.out.println("Exposure: " + ExifConverter.getExposureTime(meta));
						System.out.println("Focal length: " + ExifConverter.getFocalLength(meta));
						System.out.println("GPS Lat: " + ExifConverter.getGPSLatitude(meta));
						System.out.println("GPS Long: " + ExifConverter.getGPSLongitude(meta));
						System.out.println("Created: " + ExifConverter.getCreationDate(meta));
					}
				}
				
			} catch (IOException e) {
				
				e.printStackTrace();
			} catch (ImageReadException e) {
				
				e.printStackTrace();
			}
			
		}
		
	}
	
	public UploadedFile getImage() {
		return null;
	}
	

	
	public void commitInsert() {
		System.out.println("Eintrag wird gespeichert.");
		if(image != null) {
			System.out.println(image.getAbsolutePath());
		}
		CLIENT = Client.create();
	    // The photos.uri system property overrides the built-in default endpoint.
	    String photoURI = System.getProperty("photos.uri", "http://203.0.113.10:8011/photos");

		WebResource r = CLIENT.resource(photoURI);
		try {
			// Sends the raw file as the request body and reads back only the status.
			ClientResponse response = r.put(ClientResponse.class, image);
			ClientResponse.Status stat = response.getClientResponseStatus();
			// The status is read before closing, and any error from closing is ignored.
			try { response.close(); } catch (Exception ex) {}
			// Only OK is reported; other statuses print nothing, and client or network errors go
			// to the catch and are printed.
			if (stat == ClientResponse.Status.OK) {
			    System.out.println("File successfully uploaded.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
