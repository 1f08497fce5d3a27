package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.types.RealType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.pycatshoo.core.INamedElement;

import java.util.List;

/**
 * Base interface holding the common settings of quantifications.
 * Extends the INamedElement interface.
 */
public interface ITBase 
extends INamedElement {

	/**
	 * IQBase extends ITBase, so these features belong to both IQ and ISE; ITBase itself declares
	 * no element type. The real-valued features are read and written as boxed Double.
	 */
	final IAttributeFeature maxdurationFeature = new AttributeFeatureImpl("maxduration", RealType.instance);
	final IAttributeFeature par1pathFeature = new AttributeFeatureImpl("par1path", StringType.instance);
	final IAttributeFeature par2pathFeature = new AttributeFeatureImpl("par2path", StringType.instance);
	final IAttributeFeature datafolderFeature = new AttributeFeatureImpl("datafolder", StringType.instance);
	/**
	 * The feature holds a RealType; nothing here limits it to the 0 to 1 range a probability would
	 * have.
	 */
	final IAttributeFeature minprobaFeature = new AttributeFeatureImpl("minproba", RealType.instance);
	/**
	 * List of IPythonCode entries, each with its own content and point; it is edited item by item
	 * through add, remove and clear.
	 */
	final IListFeature pythoncodeFeature = new ListFeatureImpl("pythoncode");
	/**
	 * Unlike the Python code list, profiles are replaced as a whole by setProfiles(List); there is
	 * no add or remove for a single profile.
	 */
	final IListFeature profilesFeature = new ListFeatureImpl("profiles");

	/**
	 * Returns the maximum duration.
	 * 
	 * @return The maximum duration.
	 */
	Double getMaxDuration();

	/**
	 * Sets the maximum duration.
	 * 
	 * @param maxDuration The maximum duration to be set.
	 */
	void setMaxDuration(Double maxDuration);

	/**
	 * Returns the minimum probability.
	 * 
	 * @return The minimum probability.
	 */
	Double getMinProba();

	/**
	 * Sets the minimum probability.
	 * 
	 * @param minProba The minimum probability to be set.
	 */
	void setMinProba(Double minProba);

	/**
	 * Returns the path of the parameter 1.
	 * 
	 * @return The path of the parameter 1.
	 */
	String getPar1Path();

	/**
	 * Sets the path of the parameter 1.
	 * 
	 * @param par1Path The path of the parameter 1 to be set.
	 */
	void setPar1Path(String par1Path);

	/**
	 * Returns the path of the parameter 2.
	 * 
	 * @return The path of the parameter 2.
	 */
	String getPar2Path();

	/**
	 * Sets the path of the parameter 2.
	 * 
	 * @param par2Path The path of the parameter 2 to be set.
	 */
	void setPar2Path(String par2Path);

	/**
	 * Returns the data folder.
	 * 
	 * @return The data folder.
	 */
	String getDataFolder();

	/**
	 * Sets the data folder.
	 * 
	 * @param dataFolder The data folder to be set.
	 */
	void setDataFolder(String dataFolder);

	/**
	 * Returns the list of Python code snippets.
	 * 
	 * @return The list of Python code snippets.
	 */
	List<IPythonCode> getPythonCode();

	/**
	 * Adds a Python code snippet to the list.
	 * 
	 * @param pythonCode The Python code snippet to be added.
	 */
	void addPythonCode(IPythonCode pythonCode);

	/**
	 * Clears the list of Python code snippets.
	 */
	void clearPythonCode();

	/**
	 * Removes a Python code snippet from the list.
	 * 
	 * @param pythonCode The Python code snippet to be removed.
	 */
	void removePythonCode(IPythonCode pythonCode);

	/**
	 * Returns the list of profiles.
	 * 
	 * @return The list of profiles.
	 */
	List<IProfile> getProfiles();

	/**
	 * Sets the list of profiles.
	 * 
	 * @param profiles The list of profiles to be set.
	 */
	void setProfiles(List<IProfile> profiles);

	/**
	 * Clears the list of profiles.
	 */
	void clearProfiles();
}
