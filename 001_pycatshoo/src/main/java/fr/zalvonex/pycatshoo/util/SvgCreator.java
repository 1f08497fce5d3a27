/*
 * Builds a fixed-size SVG symbol for a module component as text and writes it to a file. write
 * opens the file and hands it the string from toSvg. toSvg picks the label, lays out a rounded
 * rectangle and centred text, and passes the label through escape before embedding it.
 */
package fr.zalvonex.pycatshoo.util;

import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Writes a default SVG symbol for a component: a rounded rectangle labelled with its display
 * name (or its name when it has none).
 */
public class SvgCreator {

	/** symbol width. */
	private static final int WIDTH = 100;

	/** symbol height. */
	private static final int HEIGHT = 60;

	/**
	 * Writes the symbol of a component into a file (its directory must exist).
	 *
	 * @param component the component to draw
	 * @param filePath path of the SVG file to write
	 * @throws IOException if the file cannot be written
	 */
	public void write(IBdcComponent component, String filePath) throws IOException {
		// Files.newBufferedWriter with no open options creates the file or truncates an existing
		// one, so an earlier symbol at the same path is replaced.
		try (Writer out = Files.newBufferedWriter(Paths.get(filePath), StandardCharsets.UTF_8)) {
			out.write(toSvg(component));
		}
	}

	/** @return the SVG text of the component symbol */
	private String toSvg(IBdcComponent component) {
		String label = component.getDisplayName();
		// The plain name is used whenever the display name is null or empty, so an empty display
		// name never yields a blank label.
		if (label == null || label.isEmpty()) {
			label = component.getName();
		}
		StringBuilder buf = new StringBuilder();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// The viewBox equals the width and height, so one user unit is one pixel at the symbol's
		// natural size.
		buf.append("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"" + WIDTH + "\" height=\"" + HEIGHT
				+ "\" viewBox=\"0 0 " + WIDTH + " " + HEIGHT + "\">\n");
		// The rectangle is inset by 1 on every side (98 by 58 at x=1, y=1), so the outer half of
		// the 2-unit stroke ends exactly at the 100 by 60 canvas edge instead of being clipped.
		buf.append("  <rect x=\"1\" y=\"1\" width=\"" + (WIDTH - 2) + "\" height=\"" + (HEIGHT - 2)
				+ "\" rx=\"6\" ry=\"6\" fill=\"#e8eef7\" stroke=\"#3a5a8c\" stroke-width=\"2\"/>\n");
		// The baseline sits 4 units below the middle, which centres a 12 unit font vertically.
		buf.append("  <text x=\"" + (WIDTH / 2) + "\" y=\"" + (HEIGHT / 2 + 4) + "\" font-family=\"sans-serif\""
				+ " font-size=\"12\" fill=\"#1a1a1a\" text-anchor=\"middle\">");
		// The label can still be null when both names are null; it is then written as an empty
		// text element.
		buf.append(escape(label == null ? "" : label));
		buf.append("</text>\n");
		buf.append("</svg>\n");
		return buf.toString();
	}

	/** @return the text with the XML special characters escaped */
	private static String escape(String text) {
		// "&" must be replaced first; otherwise the "&" of each entity added later would be
		// escaped again, turning "a<b" into "a&amp;lt;b" instead of "a&lt;b".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
