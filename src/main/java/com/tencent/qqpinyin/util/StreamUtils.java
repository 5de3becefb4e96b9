package com.tencent.qqpinyin.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a skin package (.qis), a zip archive, into a folder. Entries keep their relative paths;
 * files already there are overwritten.
 */
public final class StreamUtils {

	private StreamUtils() {
	}

	public static void extract(String archivePath, String destDir) throws IOException {
		InputStream in = new FileInputStream(archivePath);
		try {
			extract(in, destDir);
		} finally {
			in.close();
		}
	}

	/** Reads the archive to its end; the caller closes the stream. */
	public static void extract(InputStream in, String destDir) throws IOException {
		ZipInputStream zip = new ZipInputStream(in);
		byte[] buffer = new byte[8192];
		String root = new File(destDir).getCanonicalPath();
		String rootPrefix = root.endsWith(File.separator) ? root : root + File.separator;
		ZipEntry entry;
		while ((entry = zip.getNextEntry()) != null) {
			File target = new File(destDir, entry.getName());
			String targetPath = target.getCanonicalPath();
			if (!targetPath.equals(root) && !targetPath.startsWith(rootPrefix)) {
				throw new IOException("Entry outside destination folder: " + entry.getName());
			}
			if (entry.isDirectory()) {
				target.mkdirs();
				continue;
			}
			File parent = target.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			OutputStream out = new FileOutputStream(target);
			try {
				int n;
				while ((n = zip.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
			zip.closeEntry();
		}
	}
}
