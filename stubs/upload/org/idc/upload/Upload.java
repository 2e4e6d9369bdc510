// Stand-in for the upload library's JSF upload tag: a file input whose upload is saved as a file on
// the server and handed to the bound property as an UploadedFile (null when no file was chosen).
package org.idc.upload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.faces.component.FacesComponent;
import javax.faces.component.html.HtmlInputFile;
import javax.faces.context.FacesContext;
import javax.faces.convert.ConverterException;
import javax.servlet.http.Part;

@FacesComponent(value = "org.idc.upload.Upload", createTag = true, namespace = "http://idc.org/upload", tagName = "upload")
public class Upload extends HtmlInputFile {
	@Override
	protected Object getConvertedValue(FacesContext context, Object submittedValue) {
		Part part = (Part) super.getConvertedValue(context, submittedValue);
		if (part == null) return null;
		try (InputStream in = part.getInputStream()) {
			File file = File.createTempFile("upload", null);
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return new UploadedFile(file.getAbsolutePath());
		} catch (IOException e) {
			throw new ConverterException(e);
		}
	}
}
