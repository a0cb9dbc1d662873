package com.eltelor.beans.dts.modulemanager;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A module site as InfoManager writes it (ModuleMgrInfo.xml beside the module's kit) is read by
 * its URL, and the Add action installs the kit's jar into lib/modules beside the editor's
 * working directory.
 */
class ModuleInstallTest {

	@Test
	void moduleListedOnTheSiteIsInstalledIntoLibModules(@TempDir Path dir) throws Exception {
		Path site = Files.createDirectories(dir.resolve("site"));
		Module module = new Module();
		module.setName("DTSSample");
		module.setJarname("dtssample.jar");
		Version version = new Version();
		version.setName("1.0");
		version.setDate(InfoIO.getDateString(new Date()));
		version.setKitname("dtssample-1.0.zip");
		module.addVersion(version);
		Info info = new Info();
		info.addModule(module);
		assertTrue(InfoIO.writeInfoToFile(info, site.resolve("ModuleMgrInfo.xml").toFile()));
		byte[] jar = { 'P', 'K', 3, 4 };
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(site.resolve("dtssample-1.0.zip")))) {
			// with its folders, as zip -r writes them (the folders are made from these entries)
			zip.putNextEntry(new ZipEntry("lib/"));
			zip.putNextEntry(new ZipEntry("lib/modules/"));
			zip.putNextEntry(new ZipEntry("lib/modules/dtssample.jar"));
			zip.write(jar);
		}

		String url = site.toUri().toString();
		Module listed = InfoIO.readInfo(url).getModule("DTSSample");
		ArrayList<UpdateObject> updates = new ArrayList<UpdateObject>();
		updates.add(new UpdateObject(ModuleTable.Action.Add, listed.getName(), listed.getJarname(),
				listed.getVersions().get(0).getKitname()));
		Path bin = Files.createDirectories(dir.resolve("install").resolve("bin"));
		String userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", bin.toString());
		try {
			// -1: no module failed
			assertEquals(-1, new UpdateProcessor(url, updates, ae -> {}).doInBackground());
		} finally {
			System.setProperty("user.dir", userDir);
		}
		assertArrayEquals(jar, Files.readAllBytes(dir.resolve("install/lib/modules/dtssample.jar")));
	}

	@Test
	void kitWithoutFolderEntriesIsInstalled(@TempDir Path dir) throws Exception {
		Path site = Files.createDirectories(dir.resolve("site"));
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(site.resolve("kit.zip")))) {
			// the jar alone, as zip -D writes it: its folders are made for it
			zip.putNextEntry(new ZipEntry("lib/modules/dtssample.jar"));
			zip.write(new byte[] { 'P', 'K', 3, 4 });
		}
		ArrayList<UpdateObject> updates = new ArrayList<UpdateObject>();
		updates.add(new UpdateObject(ModuleTable.Action.Add, "DTSSample", "dtssample.jar", "kit.zip"));
		Path bin = Files.createDirectories(dir.resolve("install").resolve("bin"));
		String userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", bin.toString());
		try {
			assertEquals(-1, new UpdateProcessor(site.toUri().toString(), updates, ae -> {}).doInBackground());
		} finally {
			System.setProperty("user.dir", userDir);
		}
		assertTrue(Files.exists(dir.resolve("install/lib/modules/dtssample.jar")));
	}
}
