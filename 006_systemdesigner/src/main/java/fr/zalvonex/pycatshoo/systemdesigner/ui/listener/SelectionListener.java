/*
 * Callback that receives a new selection as a list of model elements.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.listener;

import fr.zalvonex.ibee.core.iml.model.IElement;

import java.util.List;

public interface SelectionListener
{
  void selectionChanged(List<IElement> selection);

}
