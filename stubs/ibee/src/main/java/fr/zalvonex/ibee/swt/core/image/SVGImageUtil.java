// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.swt.core.image;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import fr.zalvonex.ibee.core.log.Logger;

/**
 * Rasterizes SVG into SWT images with a GC. Only the basic shapes are drawn (rect, circle, ellipse,
 * line, polyline, polygon, text, image, nested g/svg with translate); anything else is skipped.
 */
public final class SVGImageUtil {

	private static final Map<String, Image> cache = new HashMap<>();

	private SVGImageUtil() {
	}

	/**
	 * Renders an SVG to a transparent width x height image (a size &lt;= 0 takes the SVG's own
	 * size), cached by path and size. {@code path} is a resource relative to {@code anchor}, a file
	 * path or URL when the anchor is null, or a key directly followed by inline SVG markup
	 * ({@code "<id>.svg<svg ...>"}). Returns null when there is no SVG to read; never throws.
	 */
	public static Image rasterize(String path, Class<?> anchor, int width, int height) {
		if (path == null)
			return null;
		String key = (anchor == null ? "" : anchor.getName()) + "|" + path + "|" + width + "x" + height;
		synchronized (cache) {
			Image img = cache.get(key);
			if (img != null && !img.isDisposed())
				return img;
			String svg = read(path, anchor);
			if (svg == null)
				return null;
			img = render(svg, width, height);
			if (img != null)
				cache.put(key, img);
			return img;
		}
	}

	private static String read(String path, Class<?> anchor) {
		int markup = path.indexOf('<');
		if (markup >= 0)
			return path.substring(markup);
		try (InputStream in = ImageUtil.open(path, anchor)) {
			if (in == null)
				return null;
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** Draws the SVG text; a document that cannot be parsed gives a blank image of the asked size. */
	private static Image render(String svg, int width, int height) {
		Display display = Display.getDefault();
		Element root = null;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			root = f.newDocumentBuilder().parse(new InputSource(new StringReader(svg))).getDocumentElement();
		} catch (Exception e) {
			Logger.warning("Cannot parse SVG: " + e.getMessage());
		}
		double[] vb = viewBox(root);
		int w = width > 0 ? width : (int) Math.ceil(num(root, "width", vb[2]));
		int h = height > 0 ? height : (int) Math.ceil(num(root, "height", vb[3]));
		w = Math.max(w, 1);
		h = Math.max(h, 1);
		ImageData data = new ImageData(w, h, 32, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		data.alphaData = new byte[w * h];
		Image image = new Image(display, data);
		if (root == null)
			return image;
		GC gc = new GC(image);
		Transform t = new Transform(display);
		try {
			gc.setAntialias(SWT.ON);
			gc.setTextAntialias(SWT.ON);
			t.scale((float) (w / vb[2]), (float) (h / vb[3]));
			t.translate((float) -vb[0], (float) -vb[1]);
			gc.setTransform(t);
			drawChildren(gc, root, new Style().derive(root), t);
		} catch (Exception e) {
			Logger.warning("Cannot render SVG: " + e.getMessage());
		} finally {
			t.dispose();
			gc.dispose();
		}
		return image;
	}

	/** Inherited presentation attributes. */
	private static final class Style {
		String fill = "black";
		String stroke = "none";
		double strokeWidth = 1;
		double fontSize = 16;
		String anchor = "start";

		Style derive(Element e) {
			Style s = new Style();
			s.fill = attr(e, "fill", fill);
			s.stroke = attr(e, "stroke", stroke);
			s.strokeWidth = parse(attr(e, "stroke-width", null), strokeWidth);
			s.fontSize = parse(attr(e, "font-size", null), fontSize);
			s.anchor = attr(e, "text-anchor", anchor);
			return s;
		}
	}

	private static void drawChildren(GC gc, Element parent, Style style, Transform t) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				draw(gc, (Element) n, style.derive((Element) n), t);
	}

	private static void draw(GC gc, Element e, Style s, Transform t) {
		String name = e.getTagName();
		if (name.indexOf(':') >= 0)
			name = name.substring(name.indexOf(':') + 1);
		Color fill = color(s.fill);
		Color stroke = color(s.stroke);
		gc.setLineWidth((int) Math.max(1, Math.round(s.strokeWidth)));
		if (stroke != null)
			gc.setForeground(stroke);
		if (fill != null)
			gc.setBackground(fill);
		switch (name) {
		case "g":
		case "svg":
		case "a":
			double[] tr = translate(e.getAttribute("transform"));
			t.translate((float) tr[0], (float) tr[1]);
			gc.setTransform(t);
			drawChildren(gc, e, s, t);
			t.translate((float) -tr[0], (float) -tr[1]);
			gc.setTransform(t);
			break;
		case "rect": {
			int x = i(e, "x"), y = i(e, "y"), w = i(e, "width"), h = i(e, "height");
			int rx = i(e, "rx"), ry = e.hasAttribute("ry") ? i(e, "ry") : rx;
			if (rx == 0 && e.hasAttribute("ry"))
				rx = ry;
			if (fill != null)
				gc.fillRoundRectangle(x, y, w, h, 2 * rx, 2 * ry);
			if (stroke != null)
				gc.drawRoundRectangle(x, y, w, h, 2 * rx, 2 * ry);
			break;
		}
		case "circle":
		case "ellipse": {
			int rx = name.equals("circle") ? i(e, "r") : i(e, "rx");
			int ry = name.equals("circle") ? rx : i(e, "ry");
			int cx = i(e, "cx"), cy = i(e, "cy");
			if (fill != null)
				gc.fillOval(cx - rx, cy - ry, 2 * rx, 2 * ry);
			if (stroke != null)
				gc.drawOval(cx - rx, cy - ry, 2 * rx, 2 * ry);
			break;
		}
		case "line":
			if (stroke != null)
				gc.drawLine(i(e, "x1"), i(e, "y1"), i(e, "x2"), i(e, "y2"));
			break;
		case "polyline":
		case "polygon": {
			String[] parts = e.getAttribute("points").trim().split("[\\s,]+");
			int[] pts = new int[parts.length / 2 * 2];
			for (int k = 0; k < pts.length; k++)
				pts[k] = (int) Math.round(parse(parts[k], 0));
			if (fill != null && pts.length >= 6)
				gc.fillPolygon(pts);
			if (stroke != null)
				if (name.equals("polygon"))
					gc.drawPolygon(pts);
				else
					gc.drawPolyline(pts);
			break;
		}
		case "text":
			drawText(gc, e, s, fill);
			break;
		case "image":
			drawImage(gc, e);
			break;
		default:
			break;
		}
	}

	private static void drawText(GC gc, Element e, Style s, Color fill) {
		String text = e.getTextContent().trim();
		if (text.isEmpty())
			return;
		Display display = Display.getDefault();
		// font heights are in points; the SVG size is in pixels
		int points = (int) Math.max(1, Math.round(s.fontSize * 72 / display.getDPI().y));
		Font font = new Font(display, display.getSystemFont().getFontData()[0].getName(), points, SWT.NORMAL);
		try {
			gc.setFont(font);
			gc.setForeground(fill != null ? fill : display.getSystemColor(SWT.COLOR_BLACK));
			Point size = gc.textExtent(text);
			int x = i(e, "x");
			if ("middle".equals(s.anchor))
				x -= size.x / 2;
			else if ("end".equals(s.anchor))
				x -= size.x;
			gc.drawText(text, x, i(e, "y") - gc.getFontMetrics().getAscent(), true);
		} finally {
			gc.setFont(null);
			font.dispose();
		}
	}

	/** Draws an image given as a data URI, a file path or a URL, scaled into its box. */
	private static void drawImage(GC gc, Element e) {
		String href = e.hasAttribute("href") ? e.getAttribute("href") : e.getAttribute("xlink:href");
		ImageData data;
		try {
			if (href.startsWith("data:")) {
				byte[] bytes = Base64.getMimeDecoder().decode(href.substring(href.indexOf(',') + 1));
				data = new ImageData(new ByteArrayInputStream(bytes));
			} else {
				try (InputStream in = ImageUtil.open(href, null)) {
					if (in == null)
						return;
					data = new ImageData(in);
				}
			}
		} catch (Exception ex) {
			return;
		}
		Image img = new Image(Display.getDefault(), data);
		try {
			int w = e.hasAttribute("width") ? i(e, "width") : data.width;
			int h = e.hasAttribute("height") ? i(e, "height") : data.height;
			gc.drawImage(img, 0, 0, data.width, data.height, i(e, "x"), i(e, "y"), w, h);
		} finally {
			img.dispose();
		}
	}

	/** viewBox as {x, y, w, h}; defaults to the width/height attributes, else 100 x 100. */
	private static double[] viewBox(Element root) {
		if (root != null && root.hasAttribute("viewBox")) {
			String[] p = root.getAttribute("viewBox").trim().split("[\\s,]+");
			if (p.length == 4 && parse(p[2], 0) > 0 && parse(p[3], 0) > 0)
				return new double[] { parse(p[0], 0), parse(p[1], 0), parse(p[2], 0), parse(p[3], 0) };
		}
		double w = num(root, "width", 100), h = num(root, "height", 100);
		return new double[] { 0, 0, w > 0 ? w : 100, h > 0 ? h : 100 };
	}

	/** x and y of a {@code translate(x[,y])} transform, else 0. */
	private static double[] translate(String transform) {
		java.util.regex.Matcher m = java.util.regex.Pattern
				.compile("translate\\(\\s*([-\\d.eE]+)(?:[\\s,]+([-\\d.eE]+))?\\s*\\)").matcher(transform);
		if (!m.find())
			return new double[] { 0, 0 };
		return new double[] { parse(m.group(1), 0), m.group(2) == null ? 0 : parse(m.group(2), 0) };
	}

	/** A presentation attribute, looked up in {@code style} first. */
	private static String attr(Element e, String name, String def) {
		String style = e.getAttribute("style");
		for (String decl : style.split(";")) {
			int c = decl.indexOf(':');
			if (c > 0 && decl.substring(0, c).trim().equals(name))
				return decl.substring(c + 1).trim();
		}
		return e.hasAttribute(name) ? e.getAttribute(name).trim() : def;
	}

	private static double num(Element e, String name, double def) {
		return e == null || !e.hasAttribute(name) ? def : parse(e.getAttribute(name), def);
	}

	private static int i(Element e, String name) {
		return (int) Math.round(num(e, name, 0));
	}

	/** Parses a number, ignoring a unit suffix such as "px"; {@code def} if there is none. */
	private static double parse(String s, double def) {
		if (s == null)
			return def;
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("^\\s*([-+]?[\\d.]+(?:[eE][-+]?\\d+)?)").matcher(s);
		return m.find() ? Double.parseDouble(m.group(1)) : def;
	}

	/** #rgb, #rrggbb, rgb(r,g,b) or a basic colour name; null for none or unknown. */
	private static Color color(String s) {
		if (s == null)
			return null;
		s = s.trim().toLowerCase();
		try {
			if (s.startsWith("#") && s.length() == 4)
				return new Color(Integer.parseInt(s.substring(1, 2), 16) * 17, Integer.parseInt(s.substring(2, 3), 16) * 17,
						Integer.parseInt(s.substring(3, 4), 16) * 17);
			if (s.startsWith("#") && s.length() == 7)
				return new Color(Integer.parseInt(s.substring(1, 3), 16), Integer.parseInt(s.substring(3, 5), 16),
						Integer.parseInt(s.substring(5, 7), 16));
			if (s.startsWith("rgb(")) {
				String[] p = s.substring(4, s.indexOf(')')).split(",");
				return new Color(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
			}
		} catch (RuntimeException e) {
			return null;
		}
		switch (s) {
		case "black":
			return new Color(0, 0, 0);
		case "white":
			return new Color(255, 255, 255);
		case "red":
			return new Color(255, 0, 0);
		case "green":
			return new Color(0, 128, 0);
		case "blue":
			return new Color(0, 0, 255);
		case "yellow":
			return new Color(255, 255, 0);
		case "orange":
			return new Color(255, 165, 0);
		case "gray":
		case "grey":
			return new Color(128, 128, 128);
		default:
			return null;
		}
	}
}
