/*
 * Provides the shared base for elements that carry run settings. Its static init adds a
 * containment list of Python code, a non-containment list of profiles, and five attributes with
 * default values to whatever type a subclass passes in. The getters and setters read and write
 * those features. The numeric ones convert through RealType and fall back to the registered
 * default when parsing gives null.
 */
package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.types.RealType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.pycatshoo.core.NamedElementImpl;
import fr.zalvonex.pycatshoo.core.model.system.IProfile;
import fr.zalvonex.pycatshoo.core.model.system.IPythonCode;
import fr.zalvonex.pycatshoo.core.model.system.ITBase;

import java.util.List;

/**
 * {@inheritDoc}<br>
 */
public class TBaseImpl extends NamedElementImpl implements ITBase {

    private static final long serialVersionUID = 1L;

    /**
     * Package-private; each subclass supplies its own element type.
     */
    TBaseImpl(IElementType type) {
        super(type);
    }

    /**
     * Takes the subclass's type rather than a fixed one, so several element types can share these
     * features. TransitionStrategyImpl calls it from its own init.
     */
    protected static void init(IElementType type) {

        // Named-element features go on first, as in the other init methods.
        NamedElementImpl.init(type);

        ((ElementTypeImpl) type).addList(pythoncodeFeature);
        ((ListFeatureImpl) pythoncodeFeature).isContainment(true);
        ((ListFeatureImpl) pythoncodeFeature).addType(IPythonCode.type);

        ((ElementTypeImpl) type).addList(profilesFeature);
        ((ListFeatureImpl) profilesFeature).isContainment(false);
        ((ListFeatureImpl) profilesFeature).addType(IProfile.type);

        ((ElementTypeImpl) type).addAttribute(datafolderFeature);
        ((AttributeFeatureImpl) datafolderFeature).setDefaultValue("");
        ((ElementTypeImpl) type).addAttribute(maxdurationFeature);
        ((AttributeFeatureImpl) maxdurationFeature).setDefaultValue("1000");
        ((ElementTypeImpl) type).addAttribute(minprobaFeature);
        ((AttributeFeatureImpl) minprobaFeature).setDefaultValue("0");
        ((ElementTypeImpl) type).addAttribute(par1pathFeature);
        ((AttributeFeatureImpl) par1pathFeature).setDefaultValue("");
        ((ElementTypeImpl) type).addAttribute(par2pathFeature);
        ((AttributeFeatureImpl) par2pathFeature).setDefaultValue("");

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Double getMaxDuration() {
        // Parses the stored string as a real number. When that gives null, the registered default
        // "1000" is parsed instead, giving 1000.0.
        Double result = RealType.instance.fromString(giGetAttribute(maxdurationFeature));
        if (result == null) {
            result = RealType.instance.fromString(maxdurationFeature.getDefaultValue());
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMaxDuration(Double value) {
        // The value is stored in RealType's string form, which getMaxDuration parses back.
        String stringValue = RealType.instance.toString(value);
        giSetAttribute(maxdurationFeature, stringValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Double getMinProba() {
        // Same fallback as getMaxDuration, using the default "0", which gives 0.0.
        Double result = RealType.instance.fromString(giGetAttribute(minprobaFeature));
        if (result == null) {
            result = RealType.instance.fromString(minprobaFeature.getDefaultValue());
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMinProba(Double value) {
        String stringValue = RealType.instance.toString(value);
        giSetAttribute(minprobaFeature, stringValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPar1Path() {
        // Returned as stored, with no StringType conversion on read.
        return giGetAttribute(par1pathFeature);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPar1Path(String value) {
        String stringValue = StringType.instance.toString(value);
        giSetAttribute(par1pathFeature, stringValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPar2Path() {
        return giGetAttribute(par2pathFeature);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPar2Path(String value) {
        String stringValue = StringType.instance.toString(value);
        giSetAttribute(par2pathFeature, stringValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDataFolder() {
        return giGetAttribute(datafolderFeature);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDataFolder(String value) {
        // Stored as given, without the StringType conversion that the path setters apply.
        giSetAttribute(datafolderFeature, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<IPythonCode> getPythonCode() {
        return giGetList(pythoncodeFeature).getElements();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addPythonCode(IPythonCode element) {
        giGetList(pythoncodeFeature).addElement(element);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearPythonCode() {
        giGetList(pythoncodeFeature).clearElements();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removePythonCode(IPythonCode element) {
        giGetList(pythoncodeFeature).removeElement(element);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<IProfile> getProfiles() {
        return giGetList(profilesFeature).getElements();
    }

    @Override
    public void setProfiles(List<IProfile> profiles) {
        // Replaces the whole profile reference list with the given one.
        giGetList(profilesFeature).setElements(profiles);
    }

    @Override
    public void clearProfiles() {
        giGetList(profilesFeature).clearElements();
    }
}
