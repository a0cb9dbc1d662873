/*
 * Builds a zip in memory holding one entry of 5000 tab-separated lines, writes only its first half
 * to a file in a temporary directory, and expects UnZip.unzip to throw IOException instead of
 * returning normally.
 */
package com.eltelor.apps.dts.kbimport.gui;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A content zip cut short (an interrupted copy) is reported to the import wizard, not taken as unzipped. */
class UnZipTest {

	@TempDir
	Path work;

	@Test
	void aZipCutShortFails() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("data/5001/dts_concept.txt"));
			for (int i = 0; i < 5000; i++)
				zip.write((i + "\tA1T" + i * 7919 + "\tConcept " + i + "\n").getBytes("UTF-8"));
		}
		byte[] whole = bytes.toByteArray();
		Path zip = work.resolve("content.zip");
		// Keeping half the bytes drops the zip's closing central directory and cuts the entry's
		// compressed data off mid-stream.
		Files.write(zip, Arrays.copyOf(whole, whole.length / 2));
		assertThrows(IOException.class, () -> new UnZip().unzip(zip.toFile(), work.toFile()));
	}
}
