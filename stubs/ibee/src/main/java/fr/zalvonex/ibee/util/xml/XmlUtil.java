// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.util.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import fr.zalvonex.ibee.core.exception.IbeeException;

/**
 * W3C DOM helpers: read, write and walk XML documents. Parse and configuration errors are wrapped
 * into IOException for the read/write methods.
 */
public final class XmlUtil {

	private XmlUtil() {
	}

	private static DocumentBuilder newBuilder() throws ParserConfigurationException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder();
	}

	/** Returns a new empty document (no root). */
	public static Document createNewDocument() {
		try {
			return newBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IbeeException(e);
		}
	}

	public static Document readXmlFile(String path) throws IOException {
		return readXmlFile(new File(path));
	}

	public static Document readXmlFile(File file) throws IOException {
		return readXmlFile(new FileInputStream(file));
	}

	/** Parses the stream and closes it. */
	public static Document readXmlFile(InputStream in) throws IOException {
		try (InputStream is = in) {
			return newBuilder().parse(is);
		} catch (SAXException | ParserConfigurationException e) {
			throw new IOException(e);
		}
	}

	/** Writes the document (UTF-8, indented) to the file, overwriting it. */
	public static void writeXmlFile(Document doc, String path) throws IOException {
		writeXmlFile(doc, new FileOutputStream(path));
	}

	/** Writes the document (UTF-8, indented) to the stream, then flushes and closes it. */
	public static void writeXmlFile(Document doc, OutputStream out) throws IOException {
		try (OutputStream os = out) {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			t.transform(new DOMSource(doc), new StreamResult(os));
			os.flush();
		} catch (TransformerException e) {
			throw new IOException(e);
		}
	}

	/** Direct child elements of {@code parent} with that tag name, in document order (mutable list). */
	public static List<Element> getChildrenByTagName(String tagName, Element parent) {
		List<Element> result = new ArrayList<>();
		for (Element child : getChildren(parent))
			if (tagName.equals(child.getTagName()))
				result.add(child);
		return result;
	}

	/** All direct child elements of {@code parent}, in document order (mutable list). */
	public static List<Element> getChildren(Element parent) {
		List<Element> result = new ArrayList<>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE)
				result.add((Element) n);
		}
		return result;
	}

	/**
	 * Returns the attribute value; an absent attribute gives "" unless {@code mandatory}, in which case
	 * an IbeeException is thrown.
	 */
	public static String getAttribute(Element el, String name, boolean mandatory) {
		if (mandatory && !el.hasAttribute(name))
			throw new IbeeException("Missing attribute '" + name + "' on <" + el.getTagName() + ">");
		return el.getAttribute(name);
	}

	/**
	 * Writes a value on {@code el}: as an XML attribute when {@code asElement} is false, otherwise as an
	 * appended child element {@code <name>value</name>} (so that several values of one list do not
	 * overwrite each other).
	 */
	public static void setAttribute(String name, String value, boolean asElement, Element el) {
		if (!asElement) {
			el.setAttribute(name, value);
			return;
		}
		Element child = el.getOwnerDocument().createElement(name);
		child.setTextContent(value);
		el.appendChild(child);
	}
}
