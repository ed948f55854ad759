/*
 * Static helpers for text files, recursive deletion, the external storage root and zip extraction.
 * unzip checks each entry's canonical path with isWithinDirectory so nothing is written outside
 * the target directory, and it throws IOException at the first entry that would be.
 */
package com.jallatix.base.file;

import android.os.Environment;

import com.jallatix.base.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件操作工具类
 */
public final class FileUtils {

	/**
	 * 读取文件
	 * 
	 * @param file
	 * @return 读取后的字符串
	 * @throws IOException
	 */
	public static String readFile(File file) throws IOException {
		// Reads in 1024-char chunks with FileReader, which uses the platform default charset.
		StringBuffer sb = new StringBuffer();
		char[] buf = new char[1024];
		FileReader reader = null;
		reader = new FileReader(file);
		int cnt;
		while ((cnt = reader.read(buf)) != -1) {
			sb.append(buf, 0, cnt);
		}
		StreamUtils.closeQuietly(reader);
		return sb.toString();
	}

	/**
	 * 将内容写入到文件中，append为false时会覆盖之前的内容
	 * 
	 * @param content
	 * @param file
	 */
	public static boolean writeFile(File file, String content, boolean append) throws IOException {
		// Without append, the old file is deleted first and then recreated empty, along with any
		// missing parent directories.
		if (!append && file.exists()) {
			file.delete();
		}
		File dir = file.getParentFile();
		if (!dir.exists()) dir.mkdirs();
		if (!file.exists()) file.createNewFile();
		boolean success = true;
		FileWriter writer = null;
		writer = new FileWriter(file, append);
		writer.write(content);
		writer.flush();
		try {
			writer.close();
		} catch (IOException e) {
		}
		// Returns true whenever no exception was thrown.
		return success;
	}

	/**
	 * 删除文件或目录（递归删除）
	 * 
	 * @param target
	 *            文件或目录
	 * @return Whether delete successfully.
	 */
	public static boolean deleteFile(File target) {
		boolean result = true;
		// A null target counts as success.
		if (target != null) {
			// Children are deleted first because a directory must be empty before it can be
			// deleted; a failed child makes the result false, but the remaining children are still
			// tried.
			if (target.isDirectory()) {
				File[] children = target.listFiles();
				if (children != null && children.length > 0) {
					for (File eachChild : children) {
						result &= deleteFile(eachChild);
					}
				}
			}
			result &= target.delete();
		}
		return result;
	}

	public static String getStorageDirectory(int model) {
		// The returned path ends with the separator, so a file name can be appended directly.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}

	public static void unzip(File input, File targetFilePath) throws IOException {

		if (!targetFilePath.exists()) targetFilePath.mkdirs();

		FileInputStream is = null;
		ZipInputStream zis = null;
		FileOutputStream fos = null;

		is = new FileInputStream(input);
		zis = new ZipInputStream(is);
		ZipEntry entry = null;
		while ((entry = zis.getNextEntry()) != null) {

			String entryName = entry.getName();

			if (entry.isDirectory()) {

				// 文件夹
				entryName = entryName.substring(0, entryName.length() - 1);

				File entryDirectory = new File(targetFilePath, entryName);
				// An entry such as "../x" resolves outside the target, which aborts the whole
				// extraction; files already written stay in place.
				if (!isWithinDirectory(targetFilePath, entryDirectory)) {
					StreamUtils.closeQuietly(zis);
					StreamUtils.closeQuietly(is);
					throw new IOException("Entry is outside of the target dir: " + entry.getName());
				}
				if (!entryDirectory.exists()) {
					entryDirectory.mkdirs();
				}

			} else {

				// 文件
				File targetFile = new File(targetFilePath, entryName);
				if (!isWithinDirectory(targetFilePath, targetFile)) {
					StreamUtils.closeQuietly(zis);
					StreamUtils.closeQuietly(is);
					throw new IOException("Entry is outside of the target dir: " + entryName);
				}

				// 如果文件的路径不存在，创建目录
				File parentFile = targetFile.getParentFile();
				if (!parentFile.exists()) parentFile.mkdirs();

				// 如果已存在
				if (targetFile.exists()) targetFile.delete();

				fos = new FileOutputStream(targetFile);

				// copy
				byte[] contentBytes = new byte[1024];
				int readCnt;
				// zis.read stops at the end of the current entry, so each file gets only its own
				// bytes.
				while ((readCnt = zis.read(contentBytes)) != -1) {
					fos.write(contentBytes, 0, readCnt);
				}

				fos.flush();

				StreamUtils.closeQuietly(fos);

			}
		}

		StreamUtils.closeQuietly(fos);
		StreamUtils.closeQuietly(zis);
		StreamUtils.closeQuietly(is);
	}

	private static boolean isWithinDirectory(File baseDir, File target) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The separator suffix stops sibling names from matching: base "/data/out" rejects
		// "/data/out2/a" because that path does not start with "/data/out/".
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}
}
