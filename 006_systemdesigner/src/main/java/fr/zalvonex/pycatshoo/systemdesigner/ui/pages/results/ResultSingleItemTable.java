/*
 * Loads one tab-separated result file into a sortable SWT virtual table on its own tab of a
 * CTabFolder. The constructor picks one of three parsers by fileType (1 cutsets, 2 importance
 * factors, any other value sensitivity). Each parser builds the columns and fills the shared rows
 * vector with typed values, then finalizeTable writes the items and hooks sorting. The cutsets
 * parser also shows header values, leaves an unreliability field for setUnreliability, and derives
 * probaCorrection, which callers read after construction.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.results;

import fr.zalvonex.ibee.swt.core.util.SwtUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class ResultSingleItemTable {
	
	/**
	 * One parsed row; values keep their parsed types (Integer, Double or String) so the sort can
	 * compare numbers by value.
	 */
	private class TableRow {
		
		public Object[] values;
		
		public TableRow(Object[] values) {
			this.values = values;
		}

		public Object getValue(int index) {
			// Cutset rows can have fewer event fields than others, so a column past the end reads
			// as null.
			return index < values.length ? values[index] : null; 
		}

		public String[] toStrings() {
			return Arrays.stream(values).map(String::valueOf).toArray(String[]::new);
		}
		
	}

	private Table table;
	private Text txtUnreliaibility;
	private Vector<TableRow> rows = new Vector<>();
	private File file;
	/**
	 * While cutsets are parsed this holds the header probability, negated for the "variable"
	 * format; afterwards it holds a scaling factor. It stays 0 for the other two table types.
	 */
	private double probaCorrection = 0;
	private CTabItem tabItem;
	SashForm sash;

	public ResultSingleItemTable(File file, int fileType, CTabFolder folder) {
		this.file = file;
		
		this.tabItem = new CTabItem(folder, SWT.NONE);
		this.tabItem.setText(fileType == 1 ? "Minimal cutsets"
				: ( fileType == 2  ? "Importance factors" : "Sensitivity") );
		Composite tabComposite = new Composite(folder, SWT.NONE);
		tabComposite.setLayout(new GridLayout(1, false));
		tabItem.setControl(tabComposite);

		if (fileType == 1) {
			createCutsetsTable(tabComposite);
		} else if (fileType == 2) {
			createImportanceTable(tabComposite);
		} else {
			createSensitivityTable(tabComposite);
		}
		// Must run after the parser, since it reads the table and rows that the parser created.
		finalizeTable();
	}

	public double getProbaCorrection() {
		return probaCorrection;
	}
	/**
	 * Only a cutsets tab creates txtUnreliaibility, so this is meant for that type.
	 */
	public void setUnreliability(double value) {
		txtUnreliaibility.setText(String.valueOf(value));
	}

	private void finalizeTable() {
		// A VIRTUAL table requests item text through SetData, and the listener reads rows by
		// index, so after rows is reordered, cleared items are filled in the new order.
		table.addListener(SWT.SetData, new Listener() {
			public void handleEvent(Event event) {
				final TableItem item = (TableItem) event.item;
				item.setText(rows.get(event.index).toStrings());
			}
		});
		table.setItemCount(rows.size());
		// Sets every item now, with alternating backgrounds: even indexes get the widget
		// background and odd ones white.
		for (int i = 0; i < table.getItemCount(); i++) {
			table.getItem(i).setBackground(
					table.getDisplay().getSystemColor((i % 2) == 0 ? SWT.COLOR_WIDGET_BACKGROUND : SWT.COLOR_WHITE));
			table.getItem(i).setText(rows.get(i).toStrings());
		}
		for( TableColumn c : table.getColumns()) {
			c.addListener(SWT.Selection, sortListener);
		}
	}

	/**
	 * Adds a label and read-only text pair to a two-column grid, and returns the text so the
	 * caller can change it later.
	 */
	private Text showKeyValue(String key, String value, Composite parent) {
		
		Label lblKey = new Label(parent, SWT.NONE);
		lblKey.setText(key);
		GridData data = new GridData();
		data.widthHint=150; data.verticalAlignment=GridData.CENTER;
		lblKey.setLayoutData(data);
		
		Text lblValue = new Text(parent, SWT.BORDER|SWT.READ_ONLY );
		lblValue.setText(value);
		data = new GridData();
		data.widthHint=300; data.verticalAlignment=GridData.CENTER;
		lblValue.setLayoutData(data);

		return lblValue;
	}

	private void createCutsetsTable(Composite parent) {
		
		table = new Table(parent,  SWT.VIRTUAL | SWT.MULTI);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableColumn tc1 = new TableColumn(table, SWT.LEFT);
		TableColumn tc2 = new TableColumn(table, SWT.LEFT);
		TableColumn tc3 = new TableColumn(table, SWT.LEFT);
		// Event columns are created as rows with more events appear, and are kept here by
		// position.
		TableColumn[] tce = new TableColumn[20];
		tc1.setText("Nr");
		tc2.setText("Probability");
		tc3.setText("Importance");
		tc1.setWidth(40);
		tc2.setWidth(80);
		tc3.setWidth(80);
		table.setHeaderVisible(true);

		String[] sline = null;
		try (BufferedReader br = new BufferedReader(new FileReader(file))) {

			String misTime, top;
			sline = br.readLine().split("\t");
			if (sline[0].startsWith("variable")) {

				top = sline[1];
				br.readLine();
				br.readLine();
				br.readLine();
				sline = br.readLine().split("\t");
				misTime = sline[0];
				// The negative sign marks this format for the later `<= 0` checks.
				probaCorrection = -Double.valueOf(sline[1]);
				br.readLine();
				br.readLine();
				br.readLine();
				br.readLine();
			} else {
				sline = br.readLine().split("\t");
				probaCorrection = Double.valueOf(sline[2]);
				top = sline[0];
				misTime = sline[1];
			}
			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			composite.setLayout(new GridLayout(2, false));
			
			showKeyValue("Top event name", top, composite);
			showKeyValue("Mission-time", misTime, composite);
			
			String line;
			int maxOrder = 0;
			double proba = 1.0;
			while ((line = br.readLine()) != null) {
				sline = line.split("\t");
				if (sline[0].equals("rank"))
					continue;
				// Fields after the first three are events, so columns are added only when a row
				// has more events than any row before it; a 5-field first row adds Evt 1 and Evt
				// 2.
				for (; maxOrder < sline.length - 3; ++maxOrder) {
					tce[maxOrder] = new TableColumn(table, SWT.LEFT);
					tce[maxOrder].setText("Evt " + String.valueOf(maxOrder + 1));
					tce[maxOrder].setWidth(250);
				}
				Object[] objs = new Object[sline.length];
				for (int i = 3; i < sline.length; ++i) {
					objs[i] = sline[i].replace("&gt;", ">");
				}
				objs[0] = Integer.valueOf(sline[0]);
				for (int i = 1; i < 3; ++i) {
					objs[i] = Double.valueOf(sline[i]);
				}
				// proba keeps the product of (1 - p) over all cutsets; p = 0.1 and 0.2 give 0.72,
				// so 1 - proba is 0.28.
				proba *= 1.0 - (double) objs[1];
				// A zero importance is replaced by p / |probaCorrection|, using the header value as
				// stored so far. Example: p = 0.01 with stored -0.05 gives 0.2.
				if (objs[2].equals(0.0)) {
					objs[2] = (double) objs[1] / Math.abs(probaCorrection);
				}
				rows.add(new TableRow(objs));
			}
			// The "variable" format shows the header probability, negated back to positive; the
			// other format shows 1 - proba.
			showKeyValue("Unavailability", String.valueOf( probaCorrection <= 0 ? -probaCorrection : 1.0 - proba) , composite);
			txtUnreliaibility = showKeyValue("Unreliability", "Unknown" , composite);

			// The factor becomes 1.0 for the "variable" format, or when the header value is 0,
			// which avoids a division by zero; otherwise it is (1 - proba) / header, so 0.28 over
			// 0.25 gives 1.12.
			probaCorrection = probaCorrection <= 0 ? 1.0 : (1 - proba ) / probaCorrection;
		} catch (IOException e) {
			SwtUtil.error("Loading cutset table", e, parent.getShell());
		}
	}

	private void createImportanceTable(Composite parent) {
		table = new Table(parent, SWT.VIRTUAL | SWT.MULTI);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableColumn[] tc = new TableColumn[20];
		tc[0] = new TableColumn(table, SWT.LEFT);
		tc[0].setWidth(400);
		table.setHeaderVisible(true);
		String[] sline = null;
		try (BufferedReader br = new BufferedReader(new FileReader(file))) {

			if (br.readLine().startsWith("variable")) {
				br.readLine();
				br.readLine();
				br.readLine();
				br.readLine();
				br.readLine();
				br.readLine();
				br.readLine();
			} else {
				br.readLine();
			}
			// The header row names the columns: a text name first, then numeric columns parsed as
			// Double below.
			sline = br.readLine().split("\t");
			tc[0].setText(sline[0]);
			for (int i = 1; i < sline.length; ++i) {
				tc[i] = new TableColumn(table, SWT.LEFT);
				tc[i].setWidth(80);
				tc[i].setText(sline[i]);
			}
			String line;
			while ((line = br.readLine()) != null) {
				sline = line.split("\t");
				Object[] objs = new Object[sline.length];
				objs[0] = sline[0].replace("&gt;", ">");
				for (int i = 1; i < sline.length; ++i)
					objs[i] = Double.valueOf(sline[i]);
				
				rows.add(new TableRow(objs));
			}
		} catch (IOException e) {
			SwtUtil.error("Loading importance table", e, parent.getShell());
		}
	}

	private void createSensitivityTable(Composite parent) {
		table = new Table(parent, SWT.VIRTUAL | SWT.MULTI);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableColumn[] tc = new TableColumn[20];
		tc[0] = new TableColumn(table, SWT.LEFT);
		tc[0].setWidth(400);
		table.setHeaderVisible(true);
		String[] sline = null;
		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			// v2 rows carry values in fields 1 to 5; the other format has one extra field first
			// and uses fields 2 to 6.
			boolean v2=br.readLine().startsWith("variable");
			
			tc[0].setText("basic event");

			tc[1] = new TableColumn(table, SWT.LEFT);
			tc[1].setWidth(120);
			tc[1].setText("mean");
			
			tc[2] = new TableColumn(table, SWT.LEFT);
			tc[2].setWidth(120);
			tc[2].setText("standard deviation");
			
			tc[3] = new TableColumn(table, SWT.LEFT);
			tc[3].setWidth(120);
			tc[3].setText("confidence range");
			
			tc[4] = new TableColumn(table, SWT.LEFT);
			tc[4].setWidth(120);
			tc[4].setText("error factor");
			
			String line;
			while ((line = br.readLine()) != null) {
				sline = line.split("\t");
				// In v2, reading stops at the first line with fewer than 3 fields; otherwise it
				// stops at the first line whose second field is not empty.
				if (v2 ? sline.length < 3 : ( sline[1].isEmpty() ? false : true ) )
					break;
				Object[] objs = new Object[sline.length];
				objs[0] = sline[0].replace("&gt;", ">");
				objs[1] = sline[v2 ? 1 : 2];
				objs[2] = sline[v2 ? 2 : 3];
				// The two bounds are joined into one text cell such as "low - high".
				objs[3] = sline[v2 ? 3 : 4] + " - " +sline[v2 ? 4 : 5];
				objs[4] = sline[v2 ? 5 : 6];
				
				rows.add(new TableRow(objs));
			}
		} catch (IOException e) {
			SwtUtil.error("Loading sensitivity table", e, parent.getShell());
		}
	}
	Listener sortListener = new Listener() {
	    public void handleEvent(Event e) {
	    	TableColumn column = (TableColumn) e.widget;
	        // Clicking the column that is already sorted ascending flips it to descending; any
	        // other click sorts ascending.
	        int sortdir = table.getSortColumn() == column && table.getSortDirection() == SWT.UP  ? SWT.DOWN : SWT.UP;
	        int index;
	        TableColumn[] columns = table.getColumns();
			    for (index = 0; index < columns.length; index++)
			      if (columns[index] == column)
			        break;
			    if (index > columns.length)
			      return;
			    int colIndex = index;
			    
					rows.sort(new Comparator<TableRow>() {
						@Override
						public int compare(TableRow o1, TableRow o2) {
							Object s1 = o1.getValue(colIndex);
							Object s2 = o2.getValue(colIndex);
							// A null sorts after any value when ascending; Doubles and Integers
							// compare by value, anything else by its text, and the sign applies
							// the direction.
							return (sortdir == SWT.UP ? 1 : -1) * (s1 ==null ? ( s2 == null ? 0 : 1) 
									: (s2 == null ? -1 : ( s1 instanceof Double ? ((Double) s1).compareTo((Double)s2) 
											: (s1 instanceof Integer ? ((Integer) s1).compareTo((Integer)s2) 
													: s1.toString().compareTo(s2.toString()) ) ) ));
						}
			    		
			    	});
					// clearAll drops the cached item text so SetData fills items again from the
					// reordered rows.
					table.clearAll();
					table.setSortColumn(column);
					table.setSortDirection(sortdir);
	    };
	};

}
