package fr.zalvonex.pycatshoo.systemdesigner.bdc;

import fr.zalvonex.ibee.core.exception.IbeeException;
import fr.zalvonex.ibee.util.file.FileUtil;
import fr.zalvonex.ibee.util.xml.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ModuleDescLoader {

	/**
	 * Defaults to returning null instead of throwing when the directory is not a module.
	 */
	public static ModuleDesc loadModuleDesc(String moduleDir) {
		return loadModuleDesc(moduleDir, true);
	}
	
	/**
	 * create the moduleDesc of a moduleDir
	 * @param moduleDir directory of module
	 * @param canBeNull if true, return null instead of exception.
	 * @return null if no module
	 * @throws IbeeException else 
	 */
	public static ModuleDesc loadModuleDesc(String moduleDir, boolean canBeNull) {
		ModuleDesc module = new ModuleDesc();
		module.path = moduleDir;
		module.name = FileUtil.extractFileName(moduleDir);
		// A directory counts as a module only if it holds bdc.xml.
		File file = new File(moduleDir + File.separator + "bdc.xml");
		if (!file.exists())
			if (canBeNull) {
				return null;
			} else {
				throw new IbeeException("Module '" + moduleDir
						+ " is not a valid module directory: bdc.xml file is missing.");
			}
		try {
			Document doc = XmlUtil.readXmlFile(file.getAbsolutePath());
			List<Element> elChildren = XmlUtil.getChildrenByTagName("element", doc.getDocumentElement());
			// Only the first element of type bdc is read, and later ones are ignored. Name and
			// version keep their defaults when their attributes are absent.
			loop: for (Element elChild : elChildren) {
				// we search bdc element.
				String type = XmlUtil.getAttribute(elChild, "type", false);
				if (type.equals("bdc")) {
					// in bdc element search name tag
					List<Element> elAttributes = XmlUtil.getChildrenByTagName("attribute", elChild);
					for (Element elAttribute : elAttributes) {
						// search name attribute.
						String attrName = XmlUtil.getAttribute(elAttribute, "name", false);
						if (attrName.equals("name")) {
							module.bdcName = elAttribute.getTextContent();
						}
						// search version attribute.
						if (attrName.equals("version")) {
							module.version = elAttribute.getTextContent();
						}
					}
						break loop;
				}
			}
			// is bdc name valid ?
			if (module.bdcName == null) {
				if (canBeNull) {
					return null;
				} else {
					throw new IbeeException("Module '" + moduleDir
							+ " is not a valid module directory: bdc.xml does not define name attribute.");
				}
			}
			// search for examples
			List<String> examples = FileUtil.readFiles(moduleDir + File.separator + "examples", false,
					".*\\.psd", "");
			// Examples are the .psd files under the examples subdirectory of the module.
			module.examples = examples.toArray(new String[examples.size()]);
			return module;
		} catch (IOException e) {
			if (canBeNull) {
				return null;
			} else {
				throw new IbeeException(e);
			}
		}
	}
}
