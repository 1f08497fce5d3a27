/*
 * Shows and edits the HPC settings kept in Config. Three text fields write NNI, mail and wckey
 * back to Config as they change, and a table lists Config's Task objects with their name, cluster,
 * duration, node count and tasks per node. Each table row stores its Task as item data. Add,
 * duplicate, remove and edit update Config and the table together, then fire this page's id
 * through the application. A task whose nni is set counts as in progress and cannot be edited or
 * removed. Saving goes through Config.saveHPC, and any error is shown in a dialog.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.quantification;

import fr.zalvonex.ibee.swt.core.dialog.SwtConfirmationDlg;
import fr.zalvonex.ibee.swt.core.util.FieldData;
import fr.zalvonex.ibee.swt.core.util.StringField;
import fr.zalvonex.ibee.swt.core.util.SwtFieldCreator;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.ibee.ui.dialog.PropertyDialog;
import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.core.Config.Task;
import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.DialogCreator;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Page corresponding to HPC configurations
 */
public class HPCConfigPage extends PycatshooPage {

	/**
	 * Text fields bound to Config's NNI, mail and wckey; they are created in create and filled by
	 * initPage.
	 */
	StringField nni;
	StringField mail;
	StringField wckey;
	/**
	 * One row per Task; updateItem stores the Task as the row's data, and every handler casts it
	 * back from there.
	 */
	Table configs;
	/**
	 * Context menu items that the menu's Show listener creates or disposes according to the
	 * selection; null while absent.
	 */
	MenuItem remove;
	MenuItem edit;
	MenuItem duplicate;
	
	public HPCConfigPage() {
		super();
	}

	@Override
	public void create(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(SwtUtil.createLayout(2, 2));
		composite.setLayoutData(new GridData(  SWT.FILL , SWT.FILL , true , true ) );

		SwtFieldCreator sfc = new SwtFieldCreator();
		
		nni = new StringField("NNI" , "NNI" , "");
		nni.set_field_layout(new GridData(500, -1));
		// Every change is written to Config at once, separately from the explicit save.
		nni.add_modified_listener(new FieldData.I_Modified_Listener<String>() {
			@Override
			public void modified(final String value) {
				Config.setNni(value);
			}
		});
		
		sfc.create_field( nni , composite );
		
		mail = new StringField("Mail" , "Mail" , "");
		mail.set_field_layout(new GridData(500, -1));
		mail.add_modified_listener(new FieldData.I_Modified_Listener<String>() {
			@Override
			public void modified(final String value) {
				Config.setMail(value);
			}
		});
		
		sfc.create_field( mail , composite );
		
		wckey = new StringField("Wckey" , "Wckey" , "");
		wckey.set_field_layout(new GridData(500, -1));
		wckey.add_modified_listener(new FieldData.I_Modified_Listener<String>() {
			@Override
			public void modified(final String value) {
				Config.setWckey(value);
			}
		});
		
		sfc.create_field( wckey , composite );
		
		// Must run before initPage, which clears and refills configs.
		createConfigs(composite);
		
		final Button button = new Button(composite, SWT.NONE);
		button.setText("Save configurations");
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				saveConfig();
			}
		});
		
		// Placed after all widgets exist, since it sets the field values and rebuilds the table
		// rows.
		initPage();
		
		// The HPC tab belongs to no treatment: without a quantification type there is no Q event to follow.
		if (getQuantificationType() != null)
			addQEventListener();
		addSystemModifiedListener();
	}

	/**
	 * Creates table which will contain Tasks 
	 * @param parent parent composite
	 */
	private void createConfigs(final Composite parent) {
		final Composite c = new Composite(parent , SWT.NONE );
		c.setLayoutData(new GridData( SWT.FILL , SWT.FILL , true , true  , 2 , 1 ));
		TableColumnLayout layout;
		c.setLayout( layout = new TableColumnLayout());
		configs = new Table(c , SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		configs.setHeaderVisible(true);
		configs.setLayoutData( new GridData(SWT.FILL , SWT.FILL , true , true));
		String [] titles = { "Name" , "Cluster" , "Duration" , "Number of nodes" , "Number of tasks per node" };
		for(final String title : titles) {
			final TableColumn col = new TableColumn(configs , SWT.NONE);
			col.setText(title);
			// Titles are compared by identity against the array entries: Duration and Number of
			// nodes get 50 pixels, the other three get 90.
			col.setWidth( title == titles[2] || title == titles[3] ? 50 : 90 );
			// TableColumnLayout manages the sizes: every column has weight 10, a minimum width
			// equal to its 50 or 90, and can be resized.
			layout.setColumnData(col , new ColumnWeightData( 10 , title == titles[2] || title == titles[3] ? 50 : 90 , true));
		}
		configs.pack();
		createContextMenu();
		// edit the selected tasks on double click
		configs.addMouseListener( new MouseAdapter() {
			
			@Override
			public void mouseDoubleClick(final MouseEvent e) {
				// Every selected row is edited in turn, each through its own dialog.
				final TableItem [] selection = ((Table) e.widget).getSelection();
				for(final TableItem item : selection) {
					editTask(item);
				}
				
			}
		});
	}
	
	/**
	 * Create context menu for the configurations table
	 */
	private void createContextMenu() {
		final Menu menu = new Menu( getShell() , SWT.POP_UP );
		configs.setMenu( menu );
		final MenuItem save = new MenuItem(menu , SWT.NONE);
		save.setText("Save");
		save.addSelectionListener( new SelectionAdapter() {
			
			@Override
			public void widgetSelected(final SelectionEvent e) {
				saveConfig();
			}
		});
		final MenuItem add = new MenuItem(menu , SWT.NONE);
		add.setText("Add");
		add.addSelectionListener( new SelectionAdapter() {
			
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Add always appends a fresh Task to both Config and the end of the table.
				final Task task = new Task();
				Config.addTask(task);
				updateItem( new TableItem(configs , SWT.NONE) , task );
				getApplication().fireEvent(getId() , false);
			}
		});
		// Runs each time the menu opens. Remove is present for any non-empty selection; Edit and
		// Duplicate only for exactly one row; Save and Add always stay.
		menu.addListener( SWT.Show  , new Listener() {
			@Override
			public void handleEvent(final Event event) {
				if( configs.getSelection().length > 0  ) {
					if( remove == null ) {
						remove = new MenuItem(menu , SWT.None);
						remove.setText("Remove");
						remove.addSelectionListener( new SelectionAdapter() {
							
							@Override
							public void widgetSelected(final SelectionEvent e) {
								// First pass checks the whole selection, so if any selected task
								// has an nni, nothing is removed.
								for(final TableItem item : configs.getSelection()) {
									if( ((Task) item.getData()).nni != null ) {
										SwtConfirmationDlg.error("Error while removing configuration" , "The task " + ((Task) item.getData()).getName() + " is in progress" , getShell());
										return;
									}
								}
								for(final TableItem item : configs.getSelection()) {
									Config.removeTask((Task) item.getData());
								}
								// The same selection is removed from the table after Config, so
								// both lose the same tasks.
								configs.remove( configs.getSelectionIndices() );
								getApplication().fireEvent(getId() , false);
							}
						});
					}
				} else {
					if( remove != null ) {
						remove.dispose();
						remove = null;
					}
				}
				if( configs.getSelection().length == 1 ) {
					// Edit and Duplicate are created together and disposed together, so checking
					// edit alone is enough.
					if( edit == null ) {
						edit = new MenuItem(menu , SWT.None);
						edit.setText("Edit");
						edit.addSelectionListener( new SelectionAdapter() {
							
							@Override
							public void widgetSelected(final SelectionEvent e) {
								editTask(configs.getSelection()[0]);
							}
						});
						duplicate = new MenuItem(menu , SWT.None);
						duplicate.setText("Duplicate");
						duplicate.addSelectionListener( new SelectionAdapter() {
							
							@Override
							public void widgetSelected(final SelectionEvent e) {
								// Copies the selected task; unlike Add, the row is created before
								// the task is added to Config.
								final Task task = new Task(((Task) configs.getSelection()[0].getData()));
								updateItem( new TableItem(configs , SWT.NONE) , task );
								Config.addTask(task);
								getApplication().fireEvent(getId() , false);
							}
						});
					}
				} else {
					if( edit != null ) {
						edit.dispose();
						edit = null;
					}
					if( duplicate != null ) {
						duplicate.dispose();
						duplicate = null;
					}
				}
			}
		});
	}
	
	private void saveConfig( ) {
		try {
			Config.saveHPC();
		} catch (final Exception e1) {
			SwtConfirmationDlg.error("Error while saving configurations" , e1, getShell());
		}
	}
	
	/**
	 * Edit a task i.e. edit the properties of a simulation used when starting simulations
	 * @param item {@link TableItem} corresponding to modified task
	 */
	private void editTask( final TableItem item ) {
		// Guards the Edit action and double-click against a missing row.
		if( item == null ) {
			return;
		}
		final Task task = (Task) item.getData();
		if( task.nni != null ) {
			SwtConfirmationDlg.error("Error while editing configuration" , "This task is in progress" , getShell());
			return;
		}
		final DialogCreator dc = new DialogCreator(null);
		final PropertyDialog pd = dc.createTaskDialog(task);
		pd.open();
		// Only a valid dialog result refreshes the row, marks the task edited in Config and
		// notifies the application.
		if( pd.isValid() ) {
			updateItem(item , task);
			configs.update();
			Config.setTaskEdited(task);
			getApplication().fireEvent(getId() , false);
		}
	}

	/**
	 * Initialize page when opened
	 */
	private void initPage() {
		nni.set_value( Config.getNni() );
		mail.set_value( Config.getMail() );
		wckey.set_value( Config.getWckey() );
		configs.removeAll();
		// When Config has no NNI the table stays empty, whatever tasks Config holds.
		if( Config.getNni() != null ) {
			for( final Task task : Config.getTasks() ) {
				updateItem( new TableItem(configs , SWT.NONE) , task);
			}
		}
	}
	
	/**
	 * Update Information in table for {@link Task} task
	 * @param item TableItem to update
	 * @param task Task to set in column
	 */
	private void updateItem( final TableItem item , final Task task ) {
		// Values follow the column order in createConfigs; numbers are turned into text with
		// String.valueOf.
		item.setText(new String[] { task.getName() , task.cluster , String.valueOf(task.duration) , String.valueOf(task.nbNodes) , String.valueOf(task.nbTasksPerNd) });
		item.setData(task);
	}

	@Override
	public void refreshPage() {
		// Only rewrites existing rows from their Task; tasks added to Config elsewhere get no row
		// here. The null check covers calls made before create.
		refreshRequired = false;
		if( configs == null ) {
			return;
		}
		for(final TableItem item : configs.getItems() ) {
			updateItem( item , (Task) item.getData());
		}		
	}
	
	@Override
	public String getId() {
		return "hpc_config_page";
	}
}
