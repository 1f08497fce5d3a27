// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.swt.core.image;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

import fr.zalvonex.ibee.core.log.Logger;

/**
 * Loads shared, cached images (callers never dispose them). A path is relative to the anchor
 * class's package (leading {@code /} = classpath root); with a null anchor it is a file path or a
 * URL. Missing images give null, never an exception.
 */
public final class ImageUtil {

	private static final Map<String, Image> cache = new HashMap<>();

	private ImageUtil() {
	}

	/** The image at its own size, or null if the resource is missing. */
	public static Image getBitmapImage(String path, Class<?> anchor) {
		return getImage(path, anchor, -1, -1);
	}

	/**
	 * The image scaled to width x height (a size &lt;= 0 keeps the natural size); SVG files are
	 * rasterized by {@link SVGImageUtil}. Null if the path is null or cannot be read.
	 */
	public static Image getImage(String path, Class<?> anchor, int width, int height) {
		if (path == null)
			return null;
		if (isSvg(path))
			return SVGImageUtil.rasterize(path, anchor, width, height);
		String key = (anchor == null ? "" : anchor.getName()) + "|" + path + "|" + width + "x" + height;
		synchronized (cache) {
			Image img = cache.get(key);
			if (img != null && !img.isDisposed())
				return img;
			img = load(path, anchor, width, height);
			if (img != null)
				cache.put(key, img);
			return img;
		}
	}

	static boolean isSvg(String path) {
		return path.toLowerCase().endsWith(".svg") || path.indexOf('<') >= 0;
	}

	/** Opens a resource relative to the anchor, or a file / URL when the anchor is null; null if missing. */
	static InputStream open(String path, Class<?> anchor) {
		try {
			if (anchor != null)
				return anchor.getResourceAsStream(path);
			// "file://" + path (absolute or relative), as built for module icons
			if (path.startsWith("file://"))
				return new FileInputStream(path.substring("file://".length()));
			// a URL has a scheme of two letters or more (so "C:\x" stays a file path)
			if (path.matches("^[a-zA-Z][a-zA-Z0-9+.-]+:.*"))
				return new URL(path).openStream();
			return new FileInputStream(path);
		} catch (Exception e) {
			return null;
		}
	}

	private static Image load(String path, Class<?> anchor, int width, int height) {
		try (InputStream in = open(path, anchor)) {
			if (in == null) {
				Logger.warning("Image not found: " + path);
				return null;
			}
			ImageData data = new ImageData(in);
			if (width > 0 && height > 0 && (data.width != width || data.height != height))
				data = data.scaledTo(width, height);
			return new Image(Display.getDefault(), data);
		} catch (Exception e) {
			Logger.warning("Cannot read image " + path + ": " + e.getMessage());
			return null;
		}
	}
}
