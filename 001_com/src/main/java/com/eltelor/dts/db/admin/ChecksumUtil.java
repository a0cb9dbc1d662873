package com.eltelor.dts.db.admin;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * Checksums of the content files. ConfigFileGenerator writes one property per file into the
 * import configuration, and DTSBaseTable.checksumCheck compares them before an import.
 */
public class ChecksumUtil {

	private static final String KEY_PREFIX = "checksum.";

	/** @return the CRC-32 of the file's bytes */
	public static long getFileChecksum(String fileName) throws IOException {
		CRC32 crc = new CRC32();
		InputStream in = new BufferedInputStream(new FileInputStream(fileName));
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				crc.update(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return crc.getValue();
	}

	/** @return the name of the configuration property holding the file's checksum: by file name, so the folder may move */
	public static String getChecksumKey(String fileName) {
		return KEY_PREFIX + new File(fileName).getName();
	}
}
