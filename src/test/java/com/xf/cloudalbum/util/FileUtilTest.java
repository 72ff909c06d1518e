/*
 * Checks FileUtil and PathUtil inside a fresh temporary directory. setUp points the user.dir
 * system property at that directory, and the tests expect every path FileUtil builds to lie under
 * it. tearDown restores the previous user.dir after each test.
 */
package com.xf.cloudalbum.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.xf.cloudalbum.exception.FastDFSException;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FileUtilTest {
	private String userDir;
	private File work;

	@Before
	public void setUp() throws Exception {
		userDir = System.getProperty("user.dir");
		work = Files.createTempDirectory("fileutil").toFile();
		System.setProperty("user.dir", work.getPath());
	}

	@After
	public void tearDown() {
		System.setProperty("user.dir", userDir);
	}

	@Test
	public void filesLiveUnderTheWorkingDirectory() throws Exception {
		assertTrue(FileUtil.createDir("a", "b"));
		File dir = new File(work, "files" + File.separator + "a" + File.separator + "b");
		assertEquals(dir.getPath(), FileUtil.getFilePath("a", "b"));
		assertTrue(dir.isDirectory());
		assertTrue(new File(dir, "x.jpg").createNewFile());
		assertTrue(FileUtil.renameFile("a/b", "x.jpg", "y.jpg"));
		assertTrue(new File(dir, "y.jpg").exists());
		assertTrue(FileUtil.deleteFilie("a", "b", "y.jpg"));
		try {
			// Deleting the same file a second time is expected to throw FastDFSException rather
			// than return false.
			FileUtil.deleteFilie("a", "b", "y.jpg");
			fail("deleted a missing file");
		} catch (FastDFSException expected) {
		}
		String name = FileUtil.getNewFileName(".png");
		String day = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		// The new name is expected to be the work directory plus today's yyyy/MM/dd folder, joined
		// with '/' rather than File.separator.
		assertTrue(name, name.startsWith(work.getPath() + "/" + day + "/"));
		assertTrue(name.endsWith(".png"));
		// getNewFileName is expected to create the day folder too, not only return its name.
		assertTrue(new File(PathUtil.getFolder(name)).isDirectory());
	}

	@Test
	public void pathsAreSplitAndMerged() throws Exception {
		assertEquals("jpg", PathUtil.getExtensionName("a.b.jpg"));
		assertEquals("a.b", PathUtil.getNameNoEx("a.b.jpg"));
		assertEquals("a/b/", PathUtil.mergePath("a", "b"));
		assertFalse(PathUtil.existsPath(new File(work, "none").getPath()));
		try {
			// A second part that looks like a full path with a drive letter must be rejected, and
			// any Exception counts as a rejection.
			PathUtil.mergePath("a", "c:/b");
			fail("merged a full path");
		} catch (Exception expected) {
		}
	}
}
