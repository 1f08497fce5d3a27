// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.diagram;

/**
 * An image scaled to the node box. With a class, the path is a resource relative to that class's
 * package; without, it is a URL or file path, or {@code "<key>.svg"} followed by inline SVG
 * markup.
 */
public class Image extends Symbol {

	private final String path;
	private final Class<?> refClass;

	public Image(String path, Class<?> refClass) {
		this.path = path;
		this.refClass = refClass;
	}

	public String getPath() {
		return path;
	}

	public Class<?> getRefClass() {
		return refClass;
	}
}
