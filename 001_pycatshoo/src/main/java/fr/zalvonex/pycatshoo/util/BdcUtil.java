package fr.zalvonex.pycatshoo.util;

import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.core.Mode;
import fr.zalvonex.pycatshoo.core.model.bdc.EditType;
import fr.zalvonex.pycatshoo.core.model.bdc.IActivation;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcAutomaton;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcElement;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcGraphicVariant;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcGroup;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcInPort;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBoxPort;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcParameter;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcProcessing;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcState;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcTransition;
import fr.zalvonex.pycatshoo.core.model.bdc.IPycatshooBdcDomain;
import fr.zalvonex.pycatshoo.core.model.bdc.PortType;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Classe utilitaire pour le manipulation des BdcElements
 */
public class BdcUtil {

	/**
	 * @param procName le nom d'un BdcProcessing
	 * @param bdc le bdc dans lequel rechercher
	 * @return le BdcProcessing correspondant, null si non trouvé
	 */
	public static IBdcProcessing getBdcProcessing(String procName, IBdc bdc){
		// A null bdc yields null rather than an exception. The first processing with the given
		// name is returned.
		if (bdc == null){
			return null;
		}

		for (IBdcProcessing proc: bdc.getProcessings()){
			if (proc.getName().equals(procName)){
				return proc;
			}
		}
		return null;
	}

	/**
	 * @param pName le nom d'un parametre
	 * @param proc le processing
	 * @return le parametre, null si non trouvé
	 */
	public static IBdcParameter getBdcParameter(String pName, IBdcProcessing proc){
		if (proc == null){
			return null;
		}

		for (IBdcParameter p: proc.getParameters()){
			if (p.getName().equals(pName)){
				return p;
			}
		}
		return null;
	}

	/**
	 * @param comp un composant
	 * @param bdc le fichier bdc
	 * @return le BdcComponent associé au composant
	 */
	public static IBdcComponent getBdcComponent(IComponent comp, IBdc bdc){
		// comp must be non-null; the lookup goes by its type name.
		return getBdcComponent(comp.getType(), bdc);
	}

	/**
	 * @param type1 le nom d'un type de composant
	 * @param bdc le fichier bdc
	 * @return le BdcComponent associé au composant, null si non trouvé
	 */
	public static IBdcComponent getBdcComponent(String type1, IBdc bdc){
		if (bdc == null){
			return null;
		}

		for (IBdcComponent bc: bdc.getComponents()){
			if (bc.getName().equals(type1)){
				return bc;
			}
		}

		return null;
	}

	public static IBdcOutPort getOutPort(IBdcComponent comp, String name){
		return (IBdcOutPort)(getInheritedItem(comp, IBdcComponent.outportsFeature, name));
	}

	public static IBdcInPort getInPort(IBdcComponent comp, String name){
		return (IBdcInPort)(getInheritedItem(comp, IBdcComponent.inportsFeature, name));
	}

	public static IBdcMessageBox getMessageBox(IBdcComponent comp, String name){
		return (IBdcMessageBox)(getInheritedItem(comp, IBdcComponent.messageboxesFeature, name));
	}

	/**
	 * @param type un type de composant
	 * @return la liste des boites aux lettres du composant en incluant les héritages
	 */
	public static List<IBdcMessageBox> getMessageBoxes(IBdcComponent type){
		return getMessageBoxes(type, true);
	}

	/**
	 * @param type un type de composant
	 * @param inheritance le calcul prend-il en compte l'héritage
	 * @return la liste des boites aux lettres du composant (en incluant les héritages si inheritance = true)
	 */
	public static List<IBdcMessageBox> getMessageBoxes(IBdcComponent type, boolean inheritance){

		// récupération de la liste des types de composants à explorer
		List<IBdcComponent> types = new ArrayList<>();
		if (inheritance){
			// prise en compte de l'héritage
			types = getInheritedBdcComponents(type, true);
		}else{
			types = new ArrayList<>();
			types.add(type);
		}

		List<IBdcMessageBox> result = new ArrayList<>();

		// on parcourt chaque type de composant
		for (IBdcComponent t: types){
			// on parcourt les boites aux lettres du composant
			for (IBdcMessageBox mb: t.getMessageBoxes()){
				if (!result.contains(mb)){
					result.add(mb);
				}
			}
		}

		return result;
	}

	/**
	 * @param type un type de composant
	 * @param item le nom d'un élement (outport, inport, state, transition)
	 * @return l'élément recherché
	 */
	public static IElement getInheritedItem(IBdcComponent type, IListFeature list, String item){

		// The first match in inheritance order is returned, so an item declared on the type hides
		// an inherited one with the same name. Every element is expected to carry a non-null
		// "name" attribute.
		for (IElement e: getInheritedItems(type, list)){
			if (e.giGetAttribute("name").equals(item)){
				return e;
			}
		}

		return null;
	}

	/**
	 * @param comp un type de composant
	 * @param list la liste à recherch
	 * @return la liste de tous les éléments associés à la feature 
	 */
	public static List<IElement> getInheritedItems(IBdcComponent comp, IListFeature list){
		List<IBdcComponent> types = getInheritedBdcComponents(comp, true);
		List<IElement> result = new ArrayList<>();
		for (IBdcComponent type: types){
			// Duplicates are skipped by equality, so an item reached through several inheritance
			// paths appears once.
			for (IElement oe: type.giGetList(list).getElements()){
				if (!result.contains(oe)){
					result.add(oe);
				}
			}
		}

		return result;
	}

	/**
	 * @param box_from boite aux lettres émetrice
	 * @param box_to boite aux lettres receptrice
	 * @return true si <b>au moins un</b> alias des ports de sortie de box_from correspond au alias des ports d'entrée de box_to
	 * @see BdcUtil#isAliasCompatible(IBdcMessageBox, IBdcMessageBox)
	 */
	public static boolean isAliasCompatibleMinOne(IBdcMessageBox box_from, IBdcMessageBox box_to){
		if (box_from == null || box_to == null){
			return false;
		}

		// récupération des ports de la boite émettrice
		List<IBdcMessageBoxPort> fromOutPorts = box_from.getOutputs();
		List<IBdcMessageBoxPort> fromInPorts = box_from.getInputs();

		// récupération des ports de la boite réceptrice
		List<IBdcMessageBoxPort> toOutPorts = box_to.getOutputs();
		List<IBdcMessageBoxPort> toInPorts = box_to.getInputs();

		// Unlike isAliasCompatible, two boxes without any port are not compatible here. At least
		// one alias must be shared in one direction or the other.
		if (fromOutPorts.size() == 0 && toOutPorts.size() == 0 &&
			fromInPorts.size() == 0 && toInPorts.size() == 0){
			return false;
		}

		if (!isAliasCompatibleMin1(fromInPorts, toOutPorts) && !isAliasCompatibleMin1(toInPorts, fromOutPorts)){
			return false;
		}

		return true;
	}

	/**
	 * @param box_from boite aux lettres émetrice
	 * @param box_to boite aux lettres receptrice
	 * @return true si <b>chaque</b> alias des ports de sortie de box_from correspond au alias des ports d'entrée de box_to
	 * @see BdcUtil#isAliasCompatibleMinOne(IBdcMessageBox, IBdcMessageBox)
	 */
	public static boolean isAliasCompatible(IBdcMessageBox box_from, IBdcMessageBox box_to){
		if (box_from == null || box_to == null){
			return false;
		}

		// récupération des ports de la boite émettrice
		List<IBdcMessageBoxPort> fromOutPorts = box_from.getOutputs();
		List<IBdcMessageBoxPort> fromInPorts = box_from.getInputs();

		// récupération des ports de la boite réceptrice
		List<IBdcMessageBoxPort> toOutPorts = box_to.getOutputs();
		List<IBdcMessageBoxPort> toInPorts = box_to.getInputs();

		// Two boxes with no ports at all count as compatible. Otherwise every input alias on each
		// side must be offered by an output of the other side. Example: from-inputs {a},
		// to-outputs {a, b}, to-inputs {} gives true.
		if (fromOutPorts.size() == 0 && toOutPorts.size() == 0 &&
			fromInPorts.size() == 0 && toInPorts.size() == 0){
			// deux boites mortes ou sans ports
			return true;
		}

		if (!isAliasCompatible(fromInPorts, toOutPorts)){
			return false;
		}

		if (!isAliasCompatible(toInPorts, fromOutPorts)){
			return false;
		}

		return true;
	}

	/**
	 * An empty input list passes. Any input whose alias no output carries makes the whole check
	 * false.
	 */
	public static boolean isAliasCompatible(List<IBdcMessageBoxPort> inPorts, List<IBdcMessageBoxPort> outPorts){
		// on vérifie si les alis des entrées sont tous dans les ports de sortie 
		for (IBdcMessageBoxPort inPort: inPorts){
			// audit alias entrée
			boolean contained = false;
			for (IBdcMessageBoxPort outPort: outPorts){
				// audit alias sortie
				if (outPort.getAlias().equals(inPort.getAlias())){
					contained = true;
					break;
				}
			}

			// on vérifie si l'alias de l'entrée est ans les sortie
			if (contained){
				continue;
			}
			return false;
		}
		return true;
	}

	/**
	 * @param inPorts les ports d'entrée
	 * @param outPorts les ports de sortie
	 * @return true si au moins un alias de sortie correspond à un alias d'entrée
	 */
	public static boolean isAliasCompatibleMin1(List<IBdcMessageBoxPort> inPorts, List<IBdcMessageBoxPort> outPorts){
		// on vérifie si au moins un alias de sortie est dans les ports d'entrée
		for (IBdcMessageBoxPort outPort: outPorts){
			// audit alias sortie
			for (IBdcMessageBoxPort inPort: inPorts){
				// audit alias entrée
				if (outPort.getAlias().equals(inPort.getAlias())){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @param type un type de composant
	 * @param box une boite aux lettres
	 * @return la liste des boites aux lettres compatibles avec la boite passée en argument
	 * @see BdcUtil#isAliasCompatible(IBdcMessageBox, IBdcMessageBox)
	 */
	public static List<IBdcMessageBox> getCompatibleMessageBoxes(IBdcComponent type, IBdcMessageBox box){

		// récupération de la liste de toutes les boites aux lettres
		List<IBdcMessageBox> boxes = new ArrayList<>();
		List<IBdcComponent> types = getInheritedBdcComponents(type, true);
		for (IBdcComponent t: types){
			for (IBdcMessageBox mb: t.getMessageBoxes()){
				// isAliasCompatible checks both directions, so swapping mb and box does not change
				// which boxes are kept.
				if (isAliasCompatible(mb, box)){
					boxes.add(mb);
				}
			}
		}
		return boxes;
	}

	/**
	 * The component comes first, then its ancestors. Only enabled states are kept, whereas
	 * getStates returns all of them.
	 */
	public static List<IBdcState> getBdcStates(IBdcComponent bdcComponent, boolean withInheritations){
		List<IBdcComponent> bdcComponents = new ArrayList<IBdcComponent>();
		bdcComponents.add(bdcComponent);
		if (withInheritations){
			bdcComponents.addAll(getInheritedBdcComponents(bdcComponent, false));
		}

		List<IBdcState> result = new ArrayList<>();
		for (IBdcComponent component: bdcComponents){
			for (IBdcState state: component.getStates()){
				if (state.getEnabled()){
					result.add(state);
				}
			}
		}
		return result;
	}

	public static List<IBdcAutomaton> getBdcAutomatons(IBdcComponent bdcComponent, boolean withInheritations){
		List<IBdcComponent> bdcComponents = new ArrayList<IBdcComponent>();
		bdcComponents.add(bdcComponent);
		if (withInheritations){
			bdcComponents.addAll(getInheritedBdcComponents(bdcComponent, false));
		}

		List<IBdcAutomaton> result = new ArrayList<>();
		for (IBdcComponent component: bdcComponents){
			for (IBdcAutomaton automaton: component.getAutomatons()){
				if (automaton.getEnabled()){
					result.add(automaton);
				}
			}
		}
		return result;
	}

	public static List<IBdcTransition> getBdcTransitions(IBdcComponent bdcComponent, boolean withInheritations){
		List<IBdcComponent> bdcComponents = new ArrayList<IBdcComponent>();
		bdcComponents.add(bdcComponent);
		if (withInheritations){
			bdcComponents.addAll(getInheritedBdcComponents(bdcComponent, false));
		}

		List<IBdcTransition> result = new ArrayList<>();
		for (IBdcComponent component: bdcComponents){
			for (IBdcTransition transition: component.getTransitions()){
				if (transition.getEnabled()){
					result.add(transition);
				}
			}
		}
		return result;
	}

	public static List<IBdcOutPort> getBdcOutPorts(IBdcComponent bdcComponent, boolean withInheritations){
		List<IBdcComponent> bdcComponents = new ArrayList<IBdcComponent>();
		bdcComponents.add(bdcComponent);
		if (withInheritations){
			bdcComponents.addAll(getInheritedBdcComponents(bdcComponent, false));
		}

		List<IBdcOutPort> result = new ArrayList<>();
		for (IBdcComponent component: bdcComponents){
			for (IBdcOutPort op: component.getOutPorts()){
				if (op.getEnabled()){
					result.add(op);
				}
			}
		}
		return result;
	}

	public static List<IBdcInPort> getBdcInPorts(IBdcComponent bdcComponent, boolean withInheritations){
		List<IBdcComponent> bdcComponents = new ArrayList<IBdcComponent>();
		bdcComponents.add(bdcComponent);
		if (withInheritations){
			bdcComponents.addAll(getInheritedBdcComponents(bdcComponent, false));
		}

		List<IBdcInPort> result = new ArrayList<>();
		for (IBdcComponent component: bdcComponents){
			// Inports are added without the enabled filter used for outports, states and
			// transitions.
			result.addAll(component.getInPorts());
		}
		return result;
	}

	public static List<IBdcOutPort> getCommonPorts(List<IComponent> components, IBdc bdc){
		List<IBdcOutPort> toDisplay = new Vector<IBdcOutPort>();
		IBdcComponent bdcComponent = null;
		List<IBdcOutPort> bdcOutPorts = null;

		for (IComponent component: components){
			bdcComponent = getBdcComponent(component, bdc);
			bdcOutPorts = getBdcOutPorts(bdcComponent, true);

			// The first component seeds the list with its editable outports. Each later component
			// removes any port it lacks or cannot edit, so the result is the intersection. An
			// empty component list gives an empty result.
			if (component == components.get(0)){
				for (IBdcOutPort op: bdcOutPorts){
					if (isEditable(getEditMode(op, bdcComponent))){
						toDisplay.add(op);
					}
				}
			}else{
				List<IBdcOutPort> toRemove = new Vector<IBdcOutPort>();
				outer: for (IBdcOutPort op: toDisplay){
					if (bdcOutPorts.contains(op) && isEditable(getEditMode(op, bdcComponent))){
						continue outer;
					}
					toRemove.add(op);
				}
				toDisplay.removeAll(toRemove);
			}
		}
		return toDisplay;
	}

	public static List<IBdcState> getStates(IBdcComponent bdcComponent, boolean withInheritations){
		List<IBdcComponent> bdcComponents = new ArrayList<IBdcComponent>();
		bdcComponents.add(bdcComponent);
		if (withInheritations){
			bdcComponents.addAll(getInheritedBdcComponents(bdcComponent, false));
		}

		List<IBdcState> result = new ArrayList<>();
		for (IBdcComponent component: bdcComponents){
			result.addAll(component.getStates());
		}
		return result;
	}

	public static List<IBdcGraphicVariant> getBdcGraphicVariants(IBdcComponent bdcComponent, boolean withInheritations){
		List<IBdcComponent> bdcComponents = new ArrayList<IBdcComponent>();
		bdcComponents.add(bdcComponent);
		if (withInheritations){
			bdcComponents.addAll(getInheritedBdcComponents(bdcComponent, false));
		}

		List<IBdcGraphicVariant> result = new ArrayList<>();
		for (IBdcComponent component: bdcComponents){
			for (IBdcGraphicVariant gv: component.getGraphicVariants()){
				result.add(gv);
			}
		}
		return result;
	}

	/**
	 * @param type un type de composant
	 * @param inclusive doit-on inclure type dans le résultat
	 * @return la liste de tous les héritages d'un type de composant
	 */
	public static List<IBdcComponent> getInheritedBdcComponents(IBdcComponent type, boolean inclusive){

		List<IBdcComponent> result = new ArrayList<>();

		if (inclusive){
			result.add(type);
		}

		// The order is the type itself (when inclusive), then each direct parent followed by its
		// own ancestors, depth first. Example: A inherits B and C, and both inherit D; the
		// inclusive result is [A, B, D, C]. Lookups that return the first match rely on this
		// order, so a type's own items shadow inherited ones of the same name.
		for (IBdcComponent inh: type.getInheritations()){
			result.add(inh);
			for (IBdcComponent inh2: getInheritedBdcComponents(inh, false)){
				if (!result.contains(inh2)){
					result.add(inh2);
				}
			}
		}

		return result;
	}

	/**
	 * @param type un type de composant
	 * @param inheritedComponent un type d'héritage potentiel
	 * @return true si type hérite de inheritedComponent
	 */
	public static boolean inherits(IBdcComponent type, IBdcComponent inheritedComponent){
		if (inheritedComponent == null){
			return false;
		}
		List<IBdcComponent> list = getInheritedBdcComponents(type, true);
		return list.contains(inheritedComponent);
	}

	/**
	 * The owner is compared by name, not identity. An element declared on comp itself yields an
	 * empty suffix.
	 */
	public static String ineritedFrom(IBdcComponent comp, IElement elt){
		// déterminer le composant parent de l'outport
		IBdcComponent parent = (IBdcComponent)(elt.giGetParent());

		// si le parent de l'outport est le composant lui-même on n'affiche rien
		if (parent.getName().equals(comp.getName())){
			return "";
		}

		return " (inherited from '" + parent.getName() + "')";
	}

	public static String grouped(IBdcOutPort outport, IBdcComponent component){
		String group = getGroup(outport, component);
		// The suffix is empty when there is no group, which includes every outport that is not
		// editable.
		return group != null ? " (group: '" + group + "')" : "";
	}

	public static String filtered(IBdcOutPort outport, IBdcComponent component){
		String filters = getFilters(outport, component);
		return filters != null ? " (filters: '" + filters + "')" : "";
	}

	public static List<IBdcComponent> getComponentsWithMessageBoxes(IBdc bdc){
		List<IBdcComponent> result = new ArrayList<>();
		for (IBdcComponent component: bdc.getComponents()){
			List<IBdcMessageBox> componentBoxes = getMessageBoxes(component);
			if (componentBoxes.size() > 0){
				result.add(component);
			}
		}
		return result;
	}

	public static List<IBdcComponent> getComponentsWithMessageBoxesSendable(IBdc bdc){
		List<IBdcComponent> result = new ArrayList<>();
		outer: for (IBdcComponent component: bdc.getComponents()){
			List<IBdcMessageBox> componentBoxes = getMessageBoxes(component);
			if (componentBoxes.size() > 0){
				for (IBdcMessageBox cbox: componentBoxes){
					// A component qualifies when any of its boxes, inherited ones included, has at
					// least one output port.
					if (cbox.getOutputs().size() > 0){
						// on a une boite émettrice on l'ajoute
						result.add(component);
						continue outer;
					}
				}
			}
		}
		return result;
	}

	/**
	 * @param compatibleBox une boite aux lettres
	 * @param bdc Le bdc
	 * @return la liste des composants compatibles avec la boite passée en argument
	 */
	public static List<IBdcComponent> getCompatibleBdcComponents(IBdcMessageBox compatibleBox, IBdc bdc){
		List<IBdcComponent> result = new ArrayList<>();
		for (IBdcComponent bdcComponent: bdc.getComponents()){
			List<IBdcMessageBox> boxes = getCompatibleMessageBoxes(bdcComponent, compatibleBox);
			if (boxes.size() > 0){
				// Each component is listed at most once, even if several of its boxes are
				// compatible.
				if (!result.contains(bdcComponent)){
					// on ajoute le composant si il existe une boite aux lettres compatible
					result.add(bdcComponent);
				}
			}
		}
		return result;
	}

	public static List<IBdcComponent> getBdcComponents(IBdcMessageBox box, IBdc bdc){
		List<IBdcComponent> result = new ArrayList<>();
		for (IBdcComponent bdcComponent: bdc.getComponents()){
			List<IBdcMessageBox> boxes = getMessageBoxes(bdcComponent);
			// The inheritance-aware box list is used, so components that only inherit the box are
			// returned too.
			if (boxes.contains(box)){
				result.add(bdcComponent);
			}
		}
		return result;
	}

	public static IBdcMessageBox getMessageBox(String componentName, String boxName, IBdc bdc){
		// on récupêre le composant
		IBdcComponent type = BdcUtil.getBdcComponent(componentName, bdc);
		if (type == null){
			return null;
		}
		// on récupêre la boite aux lettres
		for (IBdcMessageBox box: BdcUtil.getMessageBoxes(type)){
			if (box.getName().equals(boxName)){
				return box;
			}
		}
		return null;
	}

	public static IBdcGroup getGroup(String groupName, IBdc bdc){
		for (IBdcGroup group: bdc.getGroups()){
			if (group.getName().equals(groupName)){
				return group;
			}
		}
		return null;
	}

	public static IBdcAutomaton getAutomaton(IBdcComponent type, String automatonName, boolean inheritance){
		// A null name returns null before any search. With inheritance, the type's own automatons
		// are searched before inherited ones.
		if (automatonName == null){
			return null;
		}

		List<IBdcComponent> cList;
		if (inheritance){
			cList = getInheritedBdcComponents(type, true);
		}else{
			cList = new ArrayList<>();
			cList.add(type);
		}

		for (IBdcComponent t: cList){
			for (IBdcAutomaton automaton: t.getAutomatons()){
				if (automaton.getName().equals(automatonName)){
					return automaton;
				}
			}
		}
		return null;
	}

	public static IBdcState getState(IBdcComponent type, String stateName, boolean inheritance){
		if (stateName == null){
			return null;
		}

		List<IBdcComponent> cList;
		if (inheritance){
			cList = getInheritedBdcComponents(type, true);
		}else{
			cList = new ArrayList<>();
			cList.add(type);
		}

		for (IBdcComponent t: cList){
			for (IBdcState state: t.getStates()){
				if (state.getName().equals(stateName)){
					return state;
				}
			}
		}
		return null;
	}

	public static IBdcTransition getTransition(IBdcComponent type, String trName, boolean inheritance){
		if (trName == null){
			return null;
		}

		List<IBdcComponent> cList;
		if (inheritance){
			cList = getInheritedBdcComponents(type, true);
		}else{
			cList = new ArrayList<>();
			cList.add(type);
		}

		for (IBdcComponent t: cList){
			for (IBdcTransition tr: t.getTransitions()){
				if (tr.getName().equals(trName)){
					return tr;
				}
			}
		}
		return null;
	}

	/**
	 * This returns null for outports that are not editable, so their filters and group always read
	 * as null.
	 */
	public static IActivation getActivation(IBdcOutPort outport, IBdcComponent component){
		if (!(outport.getEditable())){
			return null;
		}

		for (IActivation e: component.getActivations()){
			if (e.getKey().equals(outport.getName())){
				return e;
			}
		}
		return null;
	}

	public static String getFilters(IBdcOutPort outport, IBdcComponent component){
		IActivation activation = getActivation(outport, component);
		return activation != null ? activation.getFilters() : null;
	}

	/**
	 * A null or empty value clears the filters. An activation left empty afterwards is removed,
	 * and no activation is created just to store an empty value.
	 */
	public static void setFilters(IBdcOutPort outport, IBdcComponent component, String value){
		IActivation activation = getActivation(outport, component);
		if (activation != null){
			activation.setFilters((value == null || value.isEmpty()) ? null : value);
			if (activation.isEmpty()){
				component.removeActivation(activation);
			}
		}else{
			if (value != null && !value.isEmpty()){
				activation = IPycatshooBdcDomain.instance.createActivation();
				component.addActivation(activation);
				activation.setKey(outport.getName());
				activation.setFilters(value);
			}
		}
	}

	public static String getGroup(IBdcOutPort outport, IBdcComponent component){
		IActivation activation = getActivation(outport, component);
		return activation != null ? activation.getGroup() : null;
	}

	/**
	 * This follows the same rules as setFilters: null or empty clears the group, empty activations
	 * are removed, and blank values never create one.
	 */
	public static void setGroup(IBdcOutPort outport, IBdcComponent component, String value){
		IActivation activation = getActivation(outport, component);
		if (activation != null){
			activation.setGroup((value == null || value.isEmpty()) ? null : value);
			if (activation.isEmpty()){
				component.removeActivation(activation);
			}
		}else{
			if (value != null && !value.isEmpty()){
				activation = IPycatshooBdcDomain.instance.createActivation();
				component.addActivation(activation);
				activation.setKey(outport.getName());
				activation.setGroup(value);
			}
		}
	}

	public static boolean isVisible(EditType em){
		// The result depends on the declaration order of EditType: expert mode shows every value
		// declared after HIDDEN, the other mode only values declared at or after VISIBLE. A null
		// edit type always counts as visible, so reordering the enum changes what is shown.
		return em == null ? true : Config.getMode() == Mode.EXPERT ? em.ordinal() > EditType.HIDDEN.ordinal() : em.ordinal() >= EditType.VISIBLE.ordinal();
	}

	public static boolean isEditable(EditType em){
		// A null edit type counts as editable. Expert mode accepts EDITABLE_EXP or any value
		// declared at or after VISIBLE_EDITABLE_EXP; the other mode accepts EDITABLE only.
		return em == null ? true : Config.getMode() == Mode.EXPERT ? em == EditType.EDITABLE_EXP || em.ordinal() >= EditType.VISIBLE_EDITABLE_EXP.ordinal() : em == EditType.EDITABLE;
	}

	/**
	 * An outport that is not editable is always HIDDEN, whatever activations exist. When no
	 * activation matches, the mode is EDITABLE, which is why setEditMode creates an activation
	 * only for other values. Keys match here ignoring case, while getActivation matches them
	 * exactly.
	 */
	public static EditType getEditMode(IBdcOutPort outport, IBdcComponent component){
		if (!(outport.getEditable())){
			return EditType.HIDDEN;
		}
		for (IActivation e: component.getActivations()){
			if (e.getKey().equalsIgnoreCase(outport.getName())){
				return e.getValue();
			}
		}
		return EditType.EDITABLE;

	}

	/**
	 * An existing activation is updated and then dropped once it holds nothing, so the component
	 * keeps activations only for non-default settings.
	 */
	public static void setEditMode(IBdcOutPort outport, IBdcComponent component, EditType value){
		IActivation activation = getActivation(outport, component);
		if (activation != null){
			activation.setValue(value);
			if (activation.isEmpty()){
				component.removeActivation(activation);
			}
		}else{
			if (value != EditType.EDITABLE){
				activation = IPycatshooBdcDomain.instance.createActivation();
				component.addActivation(activation);
				activation.setKey(outport.getName());
				activation.setValue(value);
			}
		}
	}

	public static PortType getPortType(IBdcOutPort bdcOutPort){
		// An outport without a declared type is treated as STRING.
		PortType portType = bdcOutPort.getType();
		if (portType == null){
			portType = PortType.STRING;
		}
		return portType;
	}

	/**
	 * @param element the element from which getting desc
	 * @return The description, look into inherited elements if not defined for the current.
	 */
	public static String getDesc(IBdcElement element){
		String desc = element.getDesc();
		if (desc == null || desc.isEmpty()){
			if (element instanceof IBdcComponent){
				// The inclusive list starts with the component itself, and the first non-null
				// description in inheritance order wins.
				for (IBdcComponent c: BdcUtil.getInheritedBdcComponents((IBdcComponent)element, true)){
					if (desc == null){
						desc = c.getDesc();
					}
				}
			}else{
				String name = element.getName();
				List<IElement> items = null;
				if (element instanceof IBdcOutPort){
					// Items with the same name are searched across the parent component and its
					// ancestors. The parent must be an IBdcComponent for the cast to hold.
					items = BdcUtil.getInheritedItems((IBdcComponent)element.giGetParent(), IBdcComponent.outportsFeature);
				}else if (element instanceof IBdcState){
					items = BdcUtil.getInheritedItems((IBdcComponent)element.giGetParent(), IBdcComponent.statesFeature);
				}else if (element instanceof IBdcTransition){
					items = BdcUtil.getInheritedItems((IBdcComponent)element.giGetParent(), IBdcComponent.transitionsFeature);
				}else if (element instanceof IBdcMessageBox){
					items = BdcUtil.getInheritedItems((IBdcComponent)element.giGetParent(), IBdcComponent.messageboxesFeature);
				}
				if (items != null){
					for (IElement e: items){
						if (name.equals(((IBdcElement)e).getName())){
							if (desc == null){
								desc = ((IBdcElement)e).getDesc();
							}
						}
					}
				}
			}
		}
		// Literal backslash-n sequences in descriptions become real line breaks. A null
		// description stays null.
		return desc == null ? null : desc.replace("\\n", "\n");
	}
}
