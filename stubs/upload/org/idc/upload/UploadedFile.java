// Stand-in for the upload library's UploadedFile: only what the project calls.
package org.idc.upload;

public class UploadedFile {
	private final String longFileName;

	public UploadedFile(String longFileName) {
		this.longFileName = longFileName;
	}

	/** The full path of the uploaded file as saved on the server's disk. */
	public String getLongFileName() {
		return longFileName;
	}
}
