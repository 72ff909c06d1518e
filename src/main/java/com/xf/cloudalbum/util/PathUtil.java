/*
 * Static helpers for file paths. They read the working directory, build and create a yyyy/MM/dd
 * directory under it, and split paths into folder, name and extension. They also normalize
 * separators so paths can be merged, and wrap File for existence checks, deletion and directory
 * creation.
 */
package com.xf.cloudalbum.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**文件路径操作  **/
public class PathUtil {
	/**当前工作路径 **/
	public final static String getCurrentPath() {
		return System.getProperty("user.dir");
	}

	/**按 年/月/日 格式返回路径**/
	public final static String getDatePath() {
		Date date = new Date();
		// The date part always uses '/', and the resulting absolute directory is created if
		// missing, so every call may touch the file system.
		String path = String.format("%s/%s",
				System.getProperty("user.dir"),
				new SimpleDateFormat("yyyy/MM/dd").format(date));
		File f = new File(path);
		if (f.exists() == false)
			f.mkdirs();
		return path;
	}
	
	/**获取文件路径的文件夹 **/
	public final static String getFolder(String filePath) {
		File file = new File(filePath);
		// Drops the file name plus one separator character, so "/a/b/c.txt" gives "/a/b".
		return filePath.substring(0, filePath.length() - file.getName().length() - 1);
	}

	/**将指定路径转换成规范化的路径 **/
	public static final String unifyPath(String path) {
		String result = "";
		// A blank or whitespace-only path returns the empty string. A null path throws on trim.
		if (!path.trim().isEmpty()) {
			// Backslashes become File.separator, and a separator is appended when the last
			// character is not '/'. For example, "a\\b" on a '/' system gives "a/b/".
			result = path.replace("\\", File.separator);
			if (result.charAt(result.length() - 1) != '/')
				result += File.separator;
		}
		return result;
	}
	
	/**将列表中路径转换成规范化路径 **/
	public static final Collection<String> unifyPath(Collection<String> pathes) {
		Collection<String> list = new ArrayList<String>();
		for (String path : pathes) {
			list.add(unifyPath(path));
		}
		return list;
	}
	
	/**判断路径是否是完整的路径（带有盘符） **/
	public static final boolean IsFullPath(String path) {
		// Any colon counts as a drive marker, so "C:\\x" is true and "a/b" is false.
		return path.indexOf(':') != -1;
	}
	
	/**将filePath1路径与 filePath2路径合成一条路径 **/
	public static final String mergePath(String filePath1, String filePath2)
			throws Exception {
		// A second path containing a colon is rejected.
		if (IsFullPath(filePath2)) //FilePath2 必须不是一个完整的路径 
			throw new Exception(String.format(" %s 是一个完整的路径，无法与 %s 合并", filePath2, filePath1));
		else {
			// Both parts end in a separator before joining, so mergePath("a", "b") gives "a/" +
			// "b/", which is "a/b/".
			String result = unifyPath(filePath1);
			return unifyPath(result + unifyPath(filePath2));
		}
	}
	
	/**从路径中取出第一个子路径**/ 
	public static final String removeSubPath(String path, String subPath)
			throws Exception {
		// Only the first occurrence is used. The result is the span of path starting there with
		// subPath's length, and an absent subPath throws.
		int index = path.indexOf(subPath);
		if (index < 0)
			throw new Exception(String.format("子路径：%s 没有被路径: %s 包含！", subPath, path));
		else {
			return path.substring(index, subPath.length() + index);
		}
	}

	/**判断指定路径在文件系统中是否存在 **/
	public static final boolean existsPath(String strPath) {
		File file = new File(strPath);
		return file.exists();
	}

	/**删除指定的路径**/
	public static final boolean deletePath(String strPath) {
		File file = new File(strPath);
		// File.delete removes only files or empty directories and reports failure as false.
		return file.delete();
	}

	/**创建指定路径**/
	public static final boolean createPath(String strPath) {
		File file = new File(strPath);
		// mkdirs also creates missing parents and returns false when the directory already exists.
		return file.mkdirs();
	}

	/**从文件路径中返回文件名（包括扩展名） **/
	public static final String getFileName(String filePath) {
		File file = new File(filePath);
		return file.getName();
	}
	
	/**获取文件的扩展名 **/
	public static final String getExtensionName(String filename) { 
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            // The text after the last dot is returned only when a dot exists and is not the last
            // character, so "a.b.txt" gives "txt". Input like "abc" or "a." comes back unchanged,
            // and null returns null.
            if ((dot >-1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }
	
	/**去除文件的扩展名 **/
	public static final String getNameNoEx(String filename) { 
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            // Everything before the last dot is kept, so "a.b.txt" gives "a.b" and "a." gives "a".
            // A name without a dot, or null, is returned as is.
            if ((dot >-1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }
}
