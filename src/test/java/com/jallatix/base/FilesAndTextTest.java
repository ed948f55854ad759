package com.jallatix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jallatix.base.file.FileUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilesAndTextTest {
	@Rule
	public TemporaryFolder mTemp = new TemporaryFolder();

	@Test
	public void writeReadUnzipAndDeleteFiles() throws IOException {
		File root = mTemp.getRoot();
		File note = new File(root, "a/b/note.txt");
		// The missing folders a/b are created. With false the file is overwritten, so "first" does
		// not survive.
		FileUtils.writeFile(note, "first", false);
		// The non-ASCII round trip needs the same charset for writing and reading.
		FileUtils.writeFile(note, "héllo\nworld", false);
		assertEquals("héllo\nworld", FileUtils.readFile(note));
		// With true the text is appended.
		FileUtils.writeFile(note, "!", true);
		assertEquals("héllo\nworld!", FileUtils.readFile(note));

		File zip = new File(root, "pack.zip");
		// The helper pairs names with contents, and a null content makes a bare directory entry.
		zip(zip, "dir/", null, "dir/inner.txt", "in", "top.txt", "top");
		File out = new File(root, "out");
		FileUtils.unzip(zip, out);
		assertEquals("in", FileUtils.readFile(new File(out, "dir/inner.txt")));
		assertEquals("top", FileUtils.readFile(new File(out, "top.txt")));

		// The zip now holds only an entry that resolves outside "out". unzip must throw
		// IOException and write nothing there.
		zip(zip, "../escape.txt", "x");
		try {
			FileUtils.unzip(zip, out);
			fail("an entry outside the target was written");
		} catch (IOException expected) {
		}
		assertFalse(new File(root, "escape.txt").exists());

		// deleteFile removes the folder with everything in it, the root included.
		assertTrue(FileUtils.deleteFile(root));
		assertFalse(root.exists());
	}

	@Test
	public void closeQuietlyFlushesAndSwallowsErrors() throws IOException {
		ByteArrayOutputStream sink = new ByteArrayOutputStream();
		BufferedOutputStream buffered = new BufferedOutputStream(sink);
		buffered.write('k');
		// The buffered byte reaches the sink only if closeQuietly flushes before closing.
		StreamUtils.closeQuietly(buffered);
		assertEquals("k", sink.toString());

		// A null stream and a close that throws must both pass without an exception.
		StreamUtils.closeQuietly((Reader) null);
		StreamUtils.closeQuietly(new InputStream() {
			@Override
			public int read() {
				return -1;
			}

			@Override
			public void close() throws IOException {
				throw new IOException("broken");
			}
		});
	}

	@Test
	public void truncateCountsBytesAgainstLengthAndIsBlankSeesOnlyWhitespace() {
		assertEquals("short", StringUtils.truncate("short", 10));
		String forty = "0123456789012345678901234567890123456789";
		// A string no longer than the limit is returned unchanged.
		assertEquals(forty, StringUtils.truncate(forty, 50));
		// Twenty characters against 10: seven are kept and "..." makes the total 10.
		assertEquals("0123456...", StringUtils.truncate("01234567890123456789", 10));
		// a Chinese character counts two bytes
		assertEquals("中文字...", StringUtils.truncate("中文字符串测试", 8));

		assertTrue(StringUtils.isBlank(null));
		assertTrue(StringUtils.isBlank(" \t\r\n"));
		assertFalse(StringUtils.isBlank(" a "));
	}

	private static void zip(File file, String... namesAndContents) throws IOException {
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file));
		for (int i = 0; i < namesAndContents.length; i += 2) {
			zos.putNextEntry(new ZipEntry(namesAndContents[i]));
			if (namesAndContents[i + 1] != null) {
				zos.write(namesAndContents[i + 1].getBytes("UTF-8"));
			}
			zos.closeEntry();
		}
		zos.close();
	}
}
