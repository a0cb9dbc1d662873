package com.eltelor.dts.db.admin;

import com.eltelor.common.log4j.Categories;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the outside processes DbContentMgr is given with -pre and -post. The process file holds
 * one process a line, "executable, working directory"; blank lines and lines starting with # are
 * passed over, and a missing directory is the process file's own.
 */
public class ProcessManager {

	/** @return String[] {executable, directory} for each process of the file, in file order */
	public static List getProcesses(String fileName) throws IOException {
		List list = new ArrayList();
		File file = new File(fileName);
		String defaultDir = file.getAbsoluteFile().getParent();
		BufferedReader in = new BufferedReader(new FileReader(file));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				int comma = line.indexOf(',');
				String exe = comma < 0 ? line : line.substring(0, comma).trim();
				String dir = comma < 0 ? defaultDir : line.substring(comma + 1).trim();
				list.add(new String[] { exe, dir });
			}
		} finally {
			in.close();
		}
		return list;
	}

	/**
	 * Runs the executable with the arguments (may be null) in the directory and waits for it; its
	 * output goes to this program's output.
	 * 
	 * @return the exit value
	 */
	public static int invoke(String executable, String[] args, String workDir) throws IOException, InterruptedException {
		List command = new ArrayList();
		command.add(executable);
		if (args != null) {
			for (int i = 0; i < args.length; i++)
				command.add(args[i]);
		}
		ProcessBuilder pb = new ProcessBuilder(command);
		pb.directory(new File(workDir));
		pb.inheritIO();
		int exit = pb.start().waitFor();
		Categories.dataDb().debug("Process " + executable + " ended with " + exit);
		return exit;
	}
}
