/*
 * Builds an editable string property bound to one output port of a component within a profile, and
 * writes the edit back to the model. The main constructor reads the port's type to set the
 * dialog's file or folder flags and enum choices, and to add optional type validators. It then
 * loads the current value from the existing out port. The second constructor edits the port's
 * comment instead and marks the property as text. commit() normalises the edited value and stores
 * it on the component and on any components passed to setOtherComponents. relDir is static, so
 * every instance shares one base folder for relative paths.
 */
package fr.zalvonex.pycatshoo.property;

import fr.zalvonex.ibee.core.iml.domain.IType;
import fr.zalvonex.ibee.core.iml.domain.types.BooleanType;
import fr.zalvonex.ibee.core.iml.domain.types.EnumType;
import fr.zalvonex.ibee.core.iml.domain.types.IntegerType;
import fr.zalvonex.ibee.core.iml.domain.types.RealType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.ibee.core.log.Logger;
import fr.zalvonex.ibee.ui.dialog.PropertyDialog;
import fr.zalvonex.ibee.ui.property.ICommitAble;
import fr.zalvonex.ibee.ui.property.IProperty;
import fr.zalvonex.ibee.ui.property.IPropertyValidator;
import fr.zalvonex.ibee.ui.property.TypedProperty;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
import fr.zalvonex.pycatshoo.core.model.bdc.PortType;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IOutPort;
import fr.zalvonex.pycatshoo.core.model.system.IProfile;
import fr.zalvonex.pycatshoo.util.BdcUtil;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class ProfilePortProperty extends TypedProperty implements ICommitAble {

    /**
     * Base folder for turning file and folder paths into relative ones in commit; while null,
     * paths are stored as typed.
     */
    private static File relDir;

    public static void setRelDir(File dir) {
        relDir = dir;
    }

    public static File getFileDir(){
        return relDir;
    }

    IProfile profile;
    IComponent component;
    /**
     * Left null unless setOtherComponents is called; commit then writes only to the primary
     * component.
     */
    List<IComponent> otherComponents = null;
    IBdcOutPort bdcPort;

    public ProfilePortProperty(String name, String label, IProfile profile, IComponent component, IBdcOutPort outport,
                               boolean validate) {
        super(name, label, StringType.instance);
        this.profile = profile;
        this.bdcPort = outport;
        this.component = component;
        // A null port type skips all flags, enums and validators, but the value is still loaded
        // below.
        PortType portType = BdcUtil.getPortType(bdcPort);
        if (portType != null) {
            if (portType == PortType.FILE || portType == PortType.FILEW) {
                setData(PropertyDialog.SET_IS_FILE, Boolean.TRUE);
                setData(PropertyDialog.SET_FILE_WRITE, portType == PortType.FILEW);
            } else if (portType == PortType.FOLDER || portType == PortType.FOLDERW) {
                setData(PropertyDialog.SET_IS_FOLDER, Boolean.TRUE);
                setData(PropertyDialog.SET_FILE_WRITE, portType == PortType.FOLDERW);
            }

            if (portType.equals(PortType.BOOL)) {
                setEnums(Arrays.asList("True", "False")); // Enum des valeurs booléennes.
            }
            if (portType.equals(PortType.INT) || portType.equals(PortType.STRING)) {
                // A unit containing ';' is read as a choice list, so "A;B;C" gives three entries;
                // a unit like "kg" gives none. String.split drops trailing empty pieces, so "A;B;"
                // gives two.
                if (outport.getUnit() != null && outport.getUnit().contains(";")) {
                    String[] enums = outport.getUnit().split(";");
                    setEnums(Arrays.asList(enums));
                }
            }
            // Validators are added only when validate is true. Plain strings, files and folders
            // get no type check, except a string with a choice list, which the branch below limits
            // to those labels.
            if (validate && portType != PortType.STRING && portType != PortType.FILE && portType != PortType.FILEW
                    && portType != PortType.FOLDER && portType != PortType.FOLDERW) {
                IType<?> t;
                if (portType == PortType.BOOL) {
                    t = BooleanType.instance;
                } else if (portType == PortType.FLOAT || portType == PortType.DOUBLE || portType == PortType.COMPLEX) {
                    t = RealType.instance;
                } else if (portType == PortType.INT && getEnums().isEmpty()) {
                    t = IntegerType.instance;
                } else { // enum
                    List<String> values = getEnums();
                    t = new EnumType(values);
                }
                // The validator is registered once here and is bypassed by isValid when the value
                // is null or the checkbox is set.
                addValidation(createPropertyTypeValidator(t));
            } else if(validate && portType == PortType.STRING && !getEnums().isEmpty()) {
                IType<?> t = new EnumType(getEnums());
                addValidation(createPropertyTypeValidator(t));
            }
        }
        // Initialisation de la valeur.
        IOutPort outPort = SystemUtil.getOutPort(component, bdcPort.getName(), profile);
        if (outPort != null) {
            if (!getEnums().isEmpty()) { // Valeur doit correspondre aux valeurs possible => grandeur discrete
                try {
                    // Enumerated INT ports store the index of the chosen entry, not its label. With a
                    // unit "A;B;C" and a stored "1", the field shows "B". Other enumerated ports store
                    // the label itself. A value matching neither falls back to the first entry.
                    if (!PortType.INT.equals(portType) && getEnums().contains(outPort.getValue())) {
                        setValue(outPort.getValue());
                    } else {
                        // A non-numeric stored value throws NumberFormatException, and an index
                        // past the list throws IndexOutOfBoundsException. Both are caught below.
                        setValue(getEnums().get(Integer.valueOf(outPort.getValue())));
                    }
                } catch (Throwable t) {
                    setValue(getEnums().get(0));
                }
            } else {
                setValue(outPort.getValue());
            }
            // Relies on the declaration order of PortType: only types declared up to STRING get
            // the checkbox state, taken from the port's python flag.
            if (portType != null && portType.ordinal() <= PortType.STRING.ordinal()) {
                setData(PropertyDialog.SET_IS_CHECKED, outPort.getPython());
            }
        } else {
            // With no out port yet, the checkbox starts unchecked for the same range of types.
            if (portType != null && portType.ordinal() <= PortType.STRING.ordinal()) {
                setData(PropertyDialog.SET_IS_CHECKED, Boolean.valueOf(false));
            }
        }
        super.setCritical(true);
    }

    /**
     * Comment editor for the same port. It adds no enums or validators, and SET_IS_TEXT sends
     * commit to the comment setter instead of the value setter.
     */
    public ProfilePortProperty(IProfile profile, IComponent component, IBdcOutPort outport) {
        super(outport.getName(), "Comment", StringType.instance);
        this.profile = profile;
        this.bdcPort = outport;
        this.component = component;
        setData(PropertyDialog.SET_IS_TEXT, Boolean.TRUE);
        // Initialisation de la valeur.
        IOutPort outPort = SystemUtil.getOutPort(component, bdcPort.getName(), profile);

        if (outPort != null && outPort.getComment() != null) {
            setValue(outPort.getComment());
        }
        super.setCritical(true);
    }

    public void setOtherComponents(List<IComponent> cps) {
        this.otherComponents = cps;
    }

    @Override
    public boolean isValid() {
        // A null value or a checked box counts as valid without running any validator.
        if (getValue() == null || getData(PropertyDialog.SET_IS_CHECKED) == Boolean.TRUE) {
            return true;
        }
        return super.isValid();
    }

    private static IPropertyValidator<String> createPropertyTypeValidator(final IType<?> type) {
        return new IPropertyValidator<String>() {
            @Override
            public boolean verify(IProperty<String> property) {
                // Empty input passes, so a cleared field is accepted; commit then stores it as
                // null.
                if (property.getValue() == null || property.getValue().isEmpty()) {
                    return true;
                }
                String value = property.getValue();
                return type.isTypeValue(value);
            }
        };
    }

    @Override
    public void commit() {
        String value = (String) getValue();
        // An empty string is turned into null, so clearing the field clears the stored value.
        if (value != null && value.length() == 0) {
            value = null;
        }
        PortType portType = BdcUtil.getPortType(bdcPort);
        if (value != null && value.length() > 0) {
            // With relDir /data/proj and value /data/proj/in/a.txt, the stored value becomes
            // "in/a.txt". A path outside relDir keeps its absolute form.
            if (relDir != null && (portType == PortType.FILE || portType == PortType.FILEW ||
                    portType == PortType.FOLDER || portType == PortType.FOLDERW)) {
                // Transformation chemin absolu en relatif
                File file = new File(value);
                try {
                    String filePath = file.getCanonicalPath();
                    if (filePath.startsWith(relDir.getCanonicalPath())) {
                        value = relDir.toURI().relativize(file.toURI()).getPath();
                    }
                } catch (IOException e) {
                    // On failure to resolve canonical paths, the error is logged and the value is
                    // kept as typed.
                    Logger.log(e);
                }

            }
            if (PortType.FILE.equals(portType)) {
                File f = new File(value);
                if (f.isAbsolute()) {

                }
            }
            // Reverses the constructor's mapping: with choices [A, B, C], "B" is stored as "1". A
            // label not in the list is stored unchanged.
            if (PortType.INT.equals(portType) && !getEnums().isEmpty()) {
                int i = getEnums().indexOf(value);
                if (i >= 0) {
                    value = String.valueOf(i);
                }
            }
        }
        // Only the comment constructor sets SET_IS_TEXT, so value properties always take the else
        // branch.
        if(getData(PropertyDialog.SET_IS_TEXT) == Boolean.TRUE) {
            SystemUtil.setPortComment(component, bdcPort, value, profile);
            if (otherComponents != null) {
                for (final IComponent c : otherComponents) {
                    SystemUtil.setPortComment(c, bdcPort, value, profile);
                }
            }
        } else {
            // The same value and checkbox state are written to the primary component and then to
            // each other component, all under the same profile.
            SystemUtil.setPortValue(component, bdcPort, value, getData(PropertyDialog.SET_IS_CHECKED) == Boolean.TRUE, profile);
            if (otherComponents != null) {
                for (final IComponent c : otherComponents) {
                    SystemUtil.setPortValue(c, bdcPort, value, getData(PropertyDialog.SET_IS_CHECKED) == Boolean.TRUE, profile);
                }
            }
        }
    }
}
