/*
 * Makes new file names under a date directory and resolves paths under "files" in the working
 * directory. It deletes, renames or creates files and directories there, throwing FastDFSException
 * when a source is missing, is not a file, or a rename target already exists.
 */
package com.xf.cloudalbum.util;

import com.xf.cloudalbum.exception.FastDFSException;

import java.io.File;
import java.util.Random;

public final class FileUtil {
	public final static String FILE_PATH = "files";
	private static Random random = new Random();
	
	public final static String getNewFileName() {
		// The suffix is always four digits: nextInt(9999) gives 0..9998, % 9000 maps that to
		// 0..8999, and + 1000 gives 1000..9999. For example, 9500 becomes 500 and then 1500. The
		// date directory is created as a side effect of PathUtil.getDatePath.
		return String.format("%s/%s%04d.jpg",
				PathUtil.getDatePath(),
				System.currentTimeMillis(),
				(random.nextInt(9999) % 9000 + 1000));
	}
	public final static String getNewFileName(String extName) {
		return String.format("%s/%s%04d%s",
				PathUtil.getDatePath(),
				System.currentTimeMillis(),
				(random.nextInt(9999) % 9000 + 1000),
				extName);
	}
	
	/**
	 * Joins each argument with File.separator, so ("a", "b") yields <cwd>/files/a/b, and no
	 * arguments yield <cwd>/files.
	 */
	public final static String getFilePath(String... path) {
		String filePath = String.format("%s%s%s",
				PathUtil.getCurrentPath(),
				File.separator,
				FILE_PATH);
		for(String p : path) {
			filePath = String.format("%s%s%s",
					filePath,
					File.separator,
					p);
		}
		return filePath;
	}
	
	/**
	 * Throws before deleting when the path is absent or is not a regular file, and otherwise
	 * returns File.delete's result.
	 */
	public final static boolean deleteFilie(String... path) throws Exception {
		String filePath = getFilePath(path);
		File file = new File(filePath);
		if (file.exists() == false) 
			throw new FastDFSException(filePath);
		if (file.isFile() == false)
			throw new FastDFSException(filePath);
		return file.delete();
	}

	public final static boolean renameFile(String path, String oldName, String newName) throws Exception {
		String filePath = String.format("%s%s%s%s%s%s",
				PathUtil.getCurrentPath(),
				File.separator,
				FILE_PATH,
				File.separator,
				path,
				File.separator);
		filePath = filePath.replace(String.format("%s%s", File.separator, File.separator), File.separator); // 去掉重复的 /
		// Equal names return true without touching the disk or checking that the file exists.
		if (oldName.equals(newName) == false) {
			File oldfile = new File(String.format("%s%s", filePath, oldName));
			File newfile = new File(String.format("%s%s", filePath,	newName));
			if (oldfile.exists() == false) 
				throw new FastDFSException(String.format("%s%s", filePath, oldName));
			// An existing target is refused rather than overwritten.
			if (newfile.exists() == true)
				throw new FastDFSException(String.format("%s%s", filePath, newName));
			else {
				return oldfile.renameTo(newfile);
			}
		}
		return true;
	}
	
	public static boolean createDir(String... path){
		String filePath = getFilePath(path);
		File file = new File(filePath);
		// An existing path returns true; otherwise the result comes from mkdirs, which also
		// creates missing parents.
		if (file.exists() == false) 
			return file.mkdirs();
		else
			return true;
	}
}
