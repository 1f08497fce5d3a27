/*
 * Marks which compatible sets already exist, then adds a reversed copy of each given set unless
 * that reverse is already present. Every set in every group of every connection of the bdc is
 * turned into a key of the form "sourceType:sourceBox$targetType:targetBox". Each given set is
 * looked up by the key it would have with source and target swapped. A new set is added only when
 * that key is missing, and it goes into the same group as the set it mirrors, with source and
 * target exchanged.
 */
package fr.zalvonex.pycatshoo.moduledesigner.commands;

import fr.zalvonex.ibee.core.command.ResourceCommand;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleGroup;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleItem;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleSet;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnection;
import fr.zalvonex.pycatshoo.core.model.bdc.IPycatshooBdcDomain;

import java.util.HashSet;
import java.util.List;

/**
 * Command that imports sets in the opposite direction.
 * The command ignores sets whose inverse already exists in the model.
 */
public class ImportInverseConnectionSetsCommand extends ResourceCommand
{
	private static final long serialVersionUID = 1L;

	private List<IBdcCompatibleSet> sets;
	private IBdc bdc;

	public ImportInverseConnectionSetsCommand(
		List<IBdcCompatibleSet> sets,
		IBdc bdc)
	{
		this.bdc = bdc;
		this.sets = sets;
	}

	@Override
	public void execute()
	{
		// Keys of all sets already in the model, gathered before any set is added; keys of sets
		// added during the loop below are not added here.
		HashSet<String> existing = new HashSet<String>();
		for (IBdcConnection next : this.bdc.getConnections())
		{
			for (IBdcCompatibleGroup group : next.getCompatibleGroups())
			{
				for (IBdcCompatibleSet set : group.getCompatibleSet())
				{
					existing.add(this.setToString(set));
				}
			}
		}
		for (IBdcCompatibleSet set : this.sets)
		{
			// For a set A:x$B:y this gives B:y$A:x, so the set is skipped when the model already
			// has a set from B:y to A:x.
			String inverseKey = this.setToStringInverse(set);
			if (!existing.contains(inverseKey))
			{
				// The new set joins the group that holds the original, taken from giGetParent, so
				// each given set must already sit inside an IBdcCompatibleGroup.
				IBdcCompatibleSet newSet = IPycatshooBdcDomain.instance.createBdcCompatibleSet();
				((IBdcCompatibleGroup)set.giGetParent()).addCompatibleSet(newSet);
				IBdcCompatibleItem src = IPycatshooBdcDomain.instance.createBdcCompatibleItem();
				newSet.setSource(src);
				IBdcCompatibleItem target = IPycatshooBdcDomain.instance.createBdcCompatibleItem();
				newSet.setTarget(target);
				// The new source copies the original target and the new target copies the original
				// source, which is what makes the new set match the key tested above.
				src.setComponentType(set.getTarget().getComponentType());
				src.setMessageBox(set.getTarget().getMessageBox());
				target.setComponentType(set.getSource().getComponentType());
				target.setMessageBox(set.getSource().getMessageBox());
			}
		}
	}

	private String setToString(IBdcCompatibleSet set)
	{
		return (set.getSource().getComponentType() + ":" + set.getSource().getMessageBox() + "$"
			+ set.getTarget().getComponentType() + ":" + set.getTarget().getMessageBox());
	}

	private String setToStringInverse(IBdcCompatibleSet set)
	{
		return (set.getTarget().getComponentType() + ":" + set.getTarget().getMessageBox() + "$"
			+ set.getSource().getComponentType() + ":" + set.getSource().getMessageBox());
	}
}
