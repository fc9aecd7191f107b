package com.belremex.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;

class LogsGeneratorTest {

	private static void write(String path, String text) throws Exception {
		Path file = Paths.get(path);
		Files.createDirectories(file.getParent());
		Files.write(file, text.getBytes());
	}

	@Test
	void zipsTodaysServerAndEclipseLogsOfEachVersionedDirectory() throws Exception {
		// Matches the date in the log file names; the files dated in the past are the ones that
		// must be left out.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		write("/jdoe/lgtest-srv/version.txt", "v1\n");
		write("/jdoe/lgtest-srv/v1/server/log/server." + today + ".log", "server today");
		write("/jdoe/lgtest-srv/v1/server/log/server.2001-01-01.log", "server old");
		write("/jdoe/lgtest-cli/version.txt", "v2\n");
		write("/jdoe/lgtest-cli/v2/eclipse/log/client." + today + ".log", "client today");
		write("/jdoe/lgtest-cli/v2/eclipse/log/client.2001-01-01.log", "client old");
		// This directory has today's log but no version.txt, so its log must not be zipped.
		write("/jdoe/lgtest-none/v3/server/log/server." + today + ".log", "no version.txt");
		// a version.txt naming a folder that isn't there, or naming none, is passed over
		write("/jdoe/lgtest-gone/version.txt", "v9\n");
		write("/jdoe/lgtest-blank/version.txt", "");
		write("/jdoe/work/logs-backup/logs/stale.log", "an earlier run");
		File zip = new File("/jdoe/work/logs-backup/LogsFolder_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".zip");
		// Removing an earlier zip makes the assertions read this run's output only.
		zip.delete();

		LogsGenerator.main(new String[0]);

		List<String> entries = new ArrayList<String>();
		try (ZipFile zipFile = new ZipFile(zip)) {
			Enumeration<? extends ZipEntry> e = zipFile.entries();
			while (e.hasMoreElements()) {
				entries.add(e.nextElement().getName());
			}
		}
		List<String> ours = new ArrayList<String>();
		for (String entry : entries) {
			// Other directories on the machine may add entries, so only the ones this test made
			// are compared, sorted first because entry order is not checked.
			if (entry.contains("lgtest")) {
				ours.add(entry);
			}
		}
		ours.sort(null);
		assertEquals(List.of("logs/client." + today + ".log-lgtest-cli", "logs/server." + today + ".log-lgtest-srv"), ours);
		assertFalse(entries.contains("logs/stale.log"));
	}
}
