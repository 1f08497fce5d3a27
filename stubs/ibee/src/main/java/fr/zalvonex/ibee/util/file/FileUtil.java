// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.util.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * File system helpers. Only {@link #copyFile(InputStream, OutputStream)} throws a checked exception.
 */
public final class FileUtil {

	private FileUtil() {
	}

	/** True if a file or a directory exists at {@code path}. */
	public static boolean fileExists(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * Lists the regular files under {@code dir} whose name matches {@code regex} (find, null = all), each as
	 * {@code prefix + relative path}. Sorted by name, mutable, empty when {@code dir} is missing.
	 */
	public static List<String> readFiles(String dir, boolean recursive, String regex, String prefix) {
		List<String> result = new ArrayList<>();
		if (dir != null)
			collect(new File(dir), "", recursive, regex == null ? null : Pattern.compile(regex),
					prefix == null ? "" : prefix, false, result);
		return result;
	}

	/**
	 * Lists the subdirectories of {@code dir} (the same way as {@link #readFiles}); mutable, empty when
	 * {@code dir} is null or missing.
	 */
	public static List<String> readDirs(String dir, boolean recursive, String regex, String prefix) {
		List<String> result = new ArrayList<>();
		if (dir != null)
			collect(new File(dir), "", recursive, regex == null ? null : Pattern.compile(regex),
					prefix == null ? "" : prefix, true, result);
		return result;
	}

	private static void collect(File dir, String rel, boolean recursive, Pattern pattern, String prefix,
			boolean dirs, List<String> result) {
		File[] children = dir.listFiles();
		if (children == null)
			return;
		Arrays.sort(children, (a, b) -> a.getName().compareTo(b.getName()));
		for (File f : children) {
			String path = rel.isEmpty() ? f.getName() : rel + File.separator + f.getName();
			boolean matches = pattern == null || pattern.matcher(f.getName()).find();
			if (f.isDirectory()) {
				if (dirs && matches)
					result.add(prefix + path);
				if (recursive)
					collect(f, path, true, pattern, prefix, dirs, result);
			} else if (!dirs && f.isFile() && matches) {
				result.add(prefix + path);
			}
		}
	}

	/**
	 * Replaces the extension of the last path segment by {@code newExt}; with null, removes it.
	 */
	public static String replaceExtension(String name, String newExt) {
		if (name == null)
			return null;
		int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		int dot = name.lastIndexOf('.');
		String base = dot > sep ? name.substring(0, dot) : name;
		if (newExt == null)
			return base;
		return base + (newExt.startsWith(".") ? newExt : "." + newExt);
	}

	/** The last segment of {@code path}, with its extension. */
	public static String extractFileName(String path) {
		return new File(path).getName();
	}

	/** The parent directory of {@code path} without trailing separator; "." for a bare name. */
	public static String extractFileDir(String path) {
		String parent = new File(path).getParent();
		return parent == null ? "." : parent;
	}

	/** Creates the directory and its parents; nothing happens if it exists. */
	public static void createDir(String dir) {
		new File(dir).mkdirs();
	}

	/** Copies every byte of {@code in} to {@code out}; closes neither stream. */
	public static void copyFile(InputStream in, OutputStream out) throws IOException {
		in.transferTo(out);
		out.flush();
	}

	/** The whole UTF-8 text of the file, or "" on any I/O error. */
	public static String readFileContent(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException | RuntimeException e) {
			return "";
		}
	}
}
