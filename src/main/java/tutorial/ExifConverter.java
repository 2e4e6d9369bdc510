/*
 * Turns selected EXIF fields of a JPEG's metadata into display strings, a Date or GPS degrees. The
 * aperture, exposure and focal length getters all start from extractMetadata, which gives a
 * rational tag as "numerator/divisor" text. Each getter then splits that text on "/" and divides
 * the two parts. A missing tag gives null for strings and dates, and 0.0 for coordinates. No state
 * is kept, and each static method works on its own.
 */
package tutorial;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.common.RationalNumber;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.tiff.TiffField;
import org.apache.sanselan.formats.tiff.TiffImageMetadata;
import org.apache.sanselan.formats.tiff.constants.TagInfo;
import org.apache.sanselan.formats.tiff.constants.TiffConstants;

public class ExifConverter {
	
	/**
	 * Rationals are split and divided as floating-point numbers, so "28/10" gives "F/2.8".
	 */
	public static String getAperture(JpegImageMetadata meta) {
		String aper = extractMetadata(meta, TiffConstants.EXIF_TAG_FNUMBER);
		if(aper == null) return null;
		String[] temp = aper.split("/");
		try {
			if(temp.length > 1) {
				aper = new Double(temp[0]) / new Double(temp[1]) + "";
			} else {
				aper = temp[0];
			}
			aper = "F/" + aper;
		} catch(NumberFormatException e) {}
		return aper;
	}
	
	public static String getExposureTime(JpegImageMetadata meta) {
		String exposure = extractMetadata(meta, TiffConstants.EXIF_TAG_EXPOSURE_TIME);
		if(exposure == null) return null;
		String[] temp = exposure.split("/");
		try {
			if(temp.length > 1) {
				// This divides the divisor by the numerator in integer arithmetic, so "1/250"
				// gives 250/1 = 250 and the result is "1/250s", and "10/2500" also gives "1/250s".
				exposure = new Integer(temp[1]) / new Integer(temp[0]) + "";
			} else {
				exposure = temp[0];
			}
			exposure = "1/" + exposure + "s";	// Format in Sekunden
		} catch(NumberFormatException | ArithmeticException e) {
		}
		// If a part is not an integer or the numerator is zero, the raw extracted text is returned
		// without the "1/" prefix or the "s" suffix.
		return exposure;
	}

	public static String getFocalLength(JpegImageMetadata meta) {
		String flength = extractMetadata(meta, TiffConstants.EXIF_TAG_FOCAL_LENGTH);
		if(flength == null) return null;
		String[] temp = flength.split("/");
		try {
			if(temp.length > 1) {
				// Integer division truncates, so "185/10" gives 18 and the result is "18mm".
				flength = new Integer(temp[0]) / new Integer(temp[1]) + "";
			} else {
				flength = temp[0];
			}
			flength =  flength + "mm";	// Format in Millimetern
		} catch(NumberFormatException | ArithmeticException e) {}
		return flength;
	}
	
	public static Date getCreationDate(JpegImageMetadata meta) {
		String date = extractMetadata(meta, TiffConstants.EXIF_TAG_DATE_TIME_ORIGINAL);
		if(date == null) return null;
		// Strips single quotes so that only the date text has to match the pattern below.
		date = date.replaceAll("'", "");
		if(date == null) return new Date();
		try {
			DateFormat parser = new java.text.SimpleDateFormat ("yyyy:MM:dd HH:mm:ss");
			return parser.parse(date);
		} catch(ParseException pe) {}
		// Text that can't be parsed falls back to the current time instead of null.
		return new Date();
	}
	
	public static double getGPSLatitude(JpegImageMetadata meta) {
			// Both coordinate getters return 0.0 when there is no EXIF block or GPS directory, or
			// when the GPS data can't be read, so 0.0 is also returned when the position is
			// unknown.
			TiffImageMetadata exif = meta.getExif();
			if (exif == null) {
				return 0.0;
			}
			try {
				TiffImageMetadata.GPSInfo gps = exif.getGPS();
				if (gps == null) {
					return 0.0;
				}
				return gps.getLatitudeAsDegreesNorth();
			} catch (ImageReadException e) {
				return 0.0;
			}
		}

	
	public static double getGPSLongitude(JpegImageMetadata meta) {
			TiffImageMetadata exif = meta.getExif();
			if (exif == null) {
				return 0.0;
			}
			try {
				TiffImageMetadata.GPSInfo gps = exif.getGPS();
				if (gps == null) {
					return 0.0;
				}
				return gps.getLongitudeAsDegreesEast();
			} catch (ImageReadException e) {
				return 0.0;
			}
		}
	
	
	
	/**
	 * Returns one EXIF tag as text: null if the tag is absent, "numerator/divisor" for a single
	 * rational, and otherwise the library's value description, which is also used when reading the
	 * value fails.
	 */
	protected static String extractMetadata(JpegImageMetadata metadata, TagInfo metatag) {
		TiffField rawEntry = metadata.findEXIFValue(metatag);
		if (rawEntry != null) {
			try {
			//extract the right formatting
				Object o = rawEntry.getValue();
				if (o instanceof RationalNumber) {
					return ((RationalNumber)o).numerator + "/" + ((RationalNumber)o).divisor;
				}
			} catch(ImageReadException ire) {
				ire.printStackTrace();
			}

			return rawEntry.getValueDescription();
		} else {
			return null;
		}
	}
	
	
}
