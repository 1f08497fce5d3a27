/*
 * Toolbar line tool for drawing a connection of one block-definition type. It carries the source
 * and target message boxes chosen during the two drawing steps, which the editor sets and later
 * reads.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.diagram;

import fr.zalvonex.ibee.ui.diagram.toolbar.TBLineItem;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnection;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox;

public abstract class PycatshooLineItem extends TBLineItem {

	/**
	 * Fixed at construction, since there is no setter.
	 */
	private IBdcConnection connectionType=null;

	protected IBdcMessageBox targetMessageBox;
	
	protected IBdcMessageBox sourceMessageBox;

	public PycatshooLineItem(IBdcConnection connection, String title, String iconPath) {
		super(title, iconPath);
		this.connectionType= connection;
		// Only this constructor sets a tooltip, using the title.
		super.setTooltop(title);
	}

	public PycatshooLineItem(IBdcConnection connection, String title) {
		super(title);
		this.connectionType= connection;
	}

	public IBdcConnection getBdcConnection() {
		return connectionType;
	}

	public void setSourceMessageBox(IBdcMessageBox sourceMessageBox) {
		this.sourceMessageBox = sourceMessageBox;
	}

	public void setTargetMessageBox(IBdcMessageBox targetMessageBox) {
		this.targetMessageBox = targetMessageBox;
	}
	
	public IBdcMessageBox getSourceMessageBox() {
		return sourceMessageBox;
	}
	
	public IBdcMessageBox getTargetMessageBox() {
		return targetMessageBox;
	}
}
