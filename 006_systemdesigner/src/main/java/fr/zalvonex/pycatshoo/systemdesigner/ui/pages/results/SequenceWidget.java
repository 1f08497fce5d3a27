package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.results;

import fr.zalvonex.ibee.swt.core.app.SwtWidget;
import fr.zalvonex.ibee.swt.core.dialog.SwtMessageDialog;
import fr.zalvonex.ibee.swt.core.util.DropdownField;
import fr.zalvonex.ibee.swt.core.util.NumberField;
import fr.zalvonex.ibee.swt.core.util.StringField;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.ibee.util.file.FileUtil;
import fr.zalvonex.ibee.util.xml.XmlUtil;
import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcScript;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * widget for displaying and filtering sequences
 */
public class SequenceWidget extends SwtWidget implements IRunnableWithProgress {

	/**
	 * generic pair
	 * @param <T1> class of first member
	 * @param <T2> class of the second member
	 */
	private static class Pair<T1, T2> { 
		/** first member of the pair */
		public T1 left; 
		
		/** second member */
		public T2 right;
	
		/**
		 * constructor
		 * @param left	first member
		 * @param right second member
		 */
		Pair(T1 left, T2 right) {
			this.left = left;
			this.right = right;
		}
	}
	
	private Browser m_browser;
	private StringField m_cause;
	private StringField m_trans;
	private NumberField<Double> m_minT;
	private NumberField<Double> m_maxT;
	private DropdownField<IBdcScript> m_filterScript;
	private DropdownField<File> m_xslFile;
	private Button m_filterBtn;
	private Composite m_filter;
	
	private File m_xmlFile;
	private File m_htmlFile;
	private File m_oldXslFile;
	private boolean m_first;
	private Document m_doc;
	private Shell m_shell;
	
	/**
	 * Constructor
	 * @param parent parent widget
	 * @param bdc selected bdc
	 */
	public SequenceWidget(Composite parent, IBdc bdc) {
		m_shell = parent.getShell();
		m_filter = new Composite(parent, SWT.NONE);
		m_filter.setLayout(SwtUtil.createLayout(13, 2));
		m_filter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// filter fields: ending reason and transition
		
		m_cause = new StringField("Reason", "Ending reason", "");
		m_trans = new StringField("Transition", "Transition name", "");
		m_cause.create(m_filter);
		m_trans.create(m_filter);
		
		// filter fields: time bounds
		m_minT = new NumberField<Double>("T min", "T min", 0.);
		m_maxT = new NumberField<Double>("T max", "T max", Double.POSITIVE_INFINITY);
		m_minT.create(m_filter).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false)); 
		m_maxT.create(m_filter).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false)); 

		// sequence filter script
		m_filterScript = new DropdownField<IBdcScript>("Filter", "Filter script", 
				Stream.concat(Stream.of("None"), bdc.getSeqScripts().stream().map(s -> s.getDisplayName())).toArray(String[]::new),
				Stream.concat(Stream.of((IBdcScript) null), bdc.getSeqScripts().stream()).toArray(IBdcScript[]::new), null);
		m_filterScript.create(m_filter);

		m_xslFile = new DropdownField<File>("Xsl", "Style sheet", 
				Stream.of(Config.getXslFiles()).map(f -> f.getName()).toArray(String[]::new), 
				Config.getXslFiles(), null);
		m_xslFile.create(m_filter);

		m_filterBtn = new Button(m_filter, SWT.PUSH);
		m_filterBtn.setText("Apply formatting");
		m_filterBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				applyFilter();
			}
		});

		
		
		m_browser = new Browser(parent, SWT.NONE);
		m_browser.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Disposes the browser's context menu, if it has one.
		Menu m = m_browser.getMenu();
		if (m != null)
			m.dispose();
	}
	
	public Browser getBrowser() {
		return m_browser;
	}

	/**
	 * show initial sequence files
	 * @param htmlFile	initial html input file
	 * @param xmlFile	initial xml input file
	 * @param xslFile	initial style sheet file
	 */
	public void show(File htmlFile, File xmlFile, File xslFile) {
		m_xmlFile = xmlFile;
		m_htmlFile = htmlFile;
		m_xslFile.set_value(xslFile);
		m_oldXslFile = xslFile;
		
		// The filter bar is hidden when there is no xml or style sheet, since nothing could be
		// re-transformed.
		m_filter.setVisible(xmlFile != null && xslFile != null);
		// Makes the first transform write into the given html file.
		m_first = true;
		applyFilter();
	}

	public void refresh() {
	}

	/**
	 * apply displayed filters on the sequence files and refresh display
	 * sequence files are copied during processing and original files are not modified
	 */
	public void applyFilter() {
		ProgressMonitorDialog pdlg = new ProgressMonitorDialog(m_filter.getShell());

		try {
			// fork=true runs run() off the UI thread, and the dialog allows cancelling.
			pdlg.run(true, true, this);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * transform xml sequence file in html thanks to style sheet
	 * @param xmlFile input xml sequence file
	 * @param xslFile	style sheet
	 * @param seqFile	output html sequence file
	 * @throws Exception 
	 */
	public void xslTransform(File xmlFile, File xslFile, File seqFile) throws Exception {
		// runs saxon9he.jar with the java executable
		if (Config.getPycatshooBaseDir() == null)
			throw new Exception("Pycatshoo directory is not set");
		String[] cmdarray = new String[6];
		cmdarray[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		cmdarray[1] = "-jar";
		cmdarray[2] = Config.getPycatshooBaseDir() + File.separator + "saxon9he.jar";
		// Saxon options: -s source xml, -xsl style sheet, -o output file.
		cmdarray[3] = "-s:" + xmlFile.getPath();
		cmdarray[4] = "-xsl:" + xslFile.getPath();
		cmdarray[5] = "-o:" + seqFile.getPath();

		// Waiting ensures the html output exists before it is read.
		Process p = Runtime.getRuntime().exec(cmdarray, null, null);
		if (p != null)
			p.waitFor();
	}
	
	/**
	 * next methods are necessary to merge similar sequence
	 * 
	 * a sequence is identified by its ending cause and the transitions of each branch
	 * for instance : "C0/tr4(1),tr3(0)"
	 */
	private String sequenceName(Element seq) {
		NodeList brs = seq.getElementsByTagName("BR");
		ArrayList<String> brNames = new ArrayList<String>();
		for(int bi = 0; bi < brs.getLength(); ++bi) {
			NodeList trs = ((Element)brs.item(bi)).getElementsByTagName("TR");			
			String brName = new String();
			for(int ti = 0; ti < trs.getLength(); ++ti) {
				Element e = (Element)trs.item(ti);
				brName += (ti == 0 ? "" : ",") + e.getAttribute("NAME") + "(" + e.getAttribute("I") + ")";
			}
			brNames.add(brName);
		}
			
		// For example, C="C0" with one branch holding tr4 (I=1) then tr3 (I=0) gives
		// "C0/tr4(1),tr3(0)". Several branches are joined with ";".
		return seq.getAttribute("C") + "/" + String.join(";", brNames);
	}

	/**
	 * merge second sequence in first one
	 * the times of each branch in first sequence are replaced by the probability weighted mean
	 * throws exception if both sequence have not the same number of branches
	 * @param seq1	first sequence
	 * @param seq2	second sequence
	 * @throws Exception
	 */
	private void groupSequences(Pair<Long, Element> seq1, Element seq2) throws Exception {
		// modify number of run for seq1
		seq1.right.setAttribute("N", String.valueOf(seq1.left += Integer.valueOf(seq2.getAttribute("N"))));
		
		// N is summed in both the pair and the attribute, and P is summed. Branch times become
		// probability-weighted means. For example, P 0.2 and 0.6 give weights 0.25 and 0.75, so T
		// 10 and 20 give 17.5.
		double p1 = Double.valueOf(seq1.right.getAttribute("P")); 
		double p2 = Double.valueOf(seq2.getAttribute("P"));
		double p = p1 + p2;
		// update probability
		seq1.right.setAttribute("P", String.valueOf(p));
		// If the total probability is zero, both sequences are weighted 0.5.
		if (p > 0) {
			p1 /= p;
			p2 /= p;
		} else {
			p1 = .5;
			p2 = .5;
		}
		
		// Branches are paired by position.
		NodeList brs1 = seq1.right.getElementsByTagName("BR");
		NodeList brs2 = seq2.getElementsByTagName("BR");
		// check branches
		if (brs1.getLength() != brs2.getLength()) {
			throw new Exception("Sequences dont have the same number of branches");
		}
		
		// calculate mean
		for(int i = 0; i < brs1.getLength(); ++i) {
			Element br1 = (Element)brs1.item(i);
			br1.setAttribute("T", String.valueOf(
					p1 * Double.valueOf(br1.getAttribute("T")) + p2 * Double.valueOf(((Element)brs2.item(i)).getAttribute("T"))));
		}
	}
	
	/**
	 * method executed by ProgressMonitorDialog
	 * manages filters and display 
	 * errors are reported in a message dialog
	 */
	public void run(IProgressMonitor monitor) {
		monitor.beginTask("Displaying html sequence file", 7);

		try {
			File xmlFile = m_xmlFile;
			File htmlFile = m_htmlFile;
			// read saved filter
			Pattern pCause = ((String)m_cause.get_value()).isEmpty() ? null : Pattern.compile((String)m_cause.get_value());
			Pattern pTransition = ((String)m_trans.get_value()).isEmpty() ? null : Pattern.compile((String)m_trans.get_value());
			double min = m_minT.get_value();
			double max = m_maxT.get_value();
			double val = 0;
			IBdcScript filterScript = m_filterScript.get_value();
			File dlgFile = null; // temporary file created when a filter script is selected
			if (filterScript != null)
				dlgFile = File.createTempFile("Pyc", ".tmp");
			// This check rejects a minimum above the maximum.
			if (min > max)
				throw new Exception("Minimum is greater than maximum");
			
			Vector<Element> elts = new Vector<Element>(); // sequences to be removed
			
			// A new xml is needed when any filter is active or no html was given. The defaults 0
			// and +infinity mean no time filter.
			if (pCause != null || pTransition != null || min != 0 || max != Double.POSITIVE_INFINITY || filterScript != null || htmlFile == null) {
				// a new xml file must be created
				m_doc = XmlUtil.readXmlFile(xmlFile);
				
				monitor.worked(1);
				monitor.setTaskName("Filtering xml sequence file");
	
				// remove sequence not valid for filters
				NodeList nl = m_doc.getElementsByTagName("SEQ");
				Element docElt = m_doc.getDocumentElement();
				// Removals are only collected here and applied after the loop, so the live
				// NodeList is never changed while it is being walked.
				for(int i = nl.getLength() - 1; i >=0; --i) {
					Element elt = (Element)nl.item(i);

					if ((min != 0 || max != Double.POSITIVE_INFINITY)) {
						// filter on time
						NodeList nlt = elt.getElementsByTagName("BR");
						// The time filter tests the T of the last BR only. Sequences with no BR
						// are dropped whenever a bound is set, and val is assigned before the max
						// test reads it.
						if (nlt.getLength() == 0 || min > (val  = Double.valueOf(((Element)nlt.item(nlt.getLength() - 1)).getAttribute("T"))) || max < val) {
							elts.add(elt);
							continue;
						}
					}
					// matches() needs the whole C attribute to match the pattern, not just a
					// substring.
					if (pCause != null && !pCause.matcher(elt.getAttribute("C")).matches()) {
						// filter on cause
						elts.add(elt);
					
					} else if (pTransition != null) {
						// filter on transition
						NodeList nlt = elt.getElementsByTagName("TR");
						int j = 0;
						for (j = 0; j < nlt.getLength(); j++) {
							if (pTransition.matcher(((Element)nlt.item(j)).getAttribute("NAME")).matches())
								break;
						}
						// A sequence is kept if at least one TR NAME fully matches. j reaching the
						// length means none did.
						if (j >= nlt.getLength())
							elts.add(elt);
					}
				}
				nl = null;
				// remove sequence not choosen
				if (!elts.isEmpty()) {
					for(Element elt : elts ) {
						docElt.removeChild(elt);
					}
				}
				
				monitor.worked(1);
				
				// If nothing was removed and no script is set, the original xml is reused and no
				// temporary file is written.
				if (!elts.isEmpty() || filterScript != null || htmlFile == null) {
					monitor.setTaskName("Wrinting xml sequence file");
					xmlFile = File.createTempFile("Pyc", ".xml");
					XmlUtil.writeXmlFile(m_doc, xmlFile.getAbsolutePath());
					
					monitor.worked(1);
	
					if (filterScript != null) {
						monitor.setTaskName("Executing sequence filter script");
						String pythonPath = Config.getPythonBinPath();
						if (pythonPath == null)
							throw new Exception("Python directory is not set");
	
						// The script gets the temporary xml path and rewrites that file, which is
						// read again below. The working directory is the module directory, so a
						// relative script name resolves there.
						Process p = Runtime.getRuntime().exec(
								new String[] {
										pythonPath,
										filterScript.getName(),
										xmlFile.getAbsolutePath()
								},
								null,
								new File(Config.getModulesDirectory() + File.separator + Config.getModuleName()));
						InputStreamReader isr  = new InputStreamReader(p.getErrorStream());
						// The script's standard output is discarded on a separate thread.
						Thread outDrain = new Thread(() -> {
							try (InputStream out = p.getInputStream()) {
								byte[] b = new byte[1024];
								while (out.read(b) >= 0) {
								}
							} catch (IOException ioe) {
							}
						});
						outDrain.start();
						StringBuilder sb = new StringBuilder();
						int charsRead = 0;
						char[] buffer = new char[1024];
						while ((charsRead = isr.read(buffer)) > 0) {
							sb.append(buffer, 0, charsRead);
						}
						if (p != null)
							p.waitFor();
						// On a non-zero exit, the script's error output becomes part of the
						// reported message.
						if (p.exitValue() != 0) {
							throw new Exception("Error while executing script file " + filterScript.getName() + "\n" + sb.toString());
						}
	
						monitor.worked(1);
						monitor.setTaskName("Grouping filtered sequences");
						
						m_doc = XmlUtil.readXmlFile(xmlFile);
						// now loop on result sequence to group them
						nl = m_doc.getElementsByTagName("SEQ");
						
						HashMap<String, Pair<Long, Element>> nodes = new HashMap<String, Pair<Long, Element>>();
						// The first sequence with a given name is kept, and later ones with the
						// same name are merged into it.
						for(int seqIndex = 0; seqIndex != nl.getLength(); ++seqIndex) {
							Element seq2 = (Element)nl.item(seqIndex);
							String seqName = sequenceName(seq2);		
						
							Pair<Long, Element> seq1 = nodes.get(seqName);
	
							if (seq1 != null) {	
								groupSequences(seq1, seq2);
							} else {
								nodes.put (seqName, new Pair<Long, Element> ( Long.valueOf(seq2.getAttribute("N")), seq2));
							}
						}
						// delete all sequences and add grouped sequence
						Element ndocElt = m_doc.getDocumentElement();
						while (ndocElt.hasChildNodes()) ndocElt.removeChild(ndocElt.getFirstChild());
						
						// Sorted by descending run count N.
						nodes.values().stream().sorted(new Comparator<Pair<Long, Element>>() {
							public int compare(Pair<Long, Element> o1, Pair<Long, Element> o2) {
								return o2.left.compareTo(o1.left);
							};
						}).forEach(sp -> ndocElt.appendChild(sp.right));
						
						XmlUtil.writeXmlFile(m_doc, xmlFile.getAbsolutePath());
					} else {
						monitor.worked(1);
					}
					monitor.worked(1);
				} else {
					// Accounts for the write, script and grouping steps that were skipped.
					monitor.worked(3);
				}
			} else {
				monitor.worked(3);
			}

			// This is an identity comparison on purpose: xmlFile differs from m_xmlFile only when
			// a temporary xml was written. The transform runs on the first call, after filtering,
			// or when the style sheet changed.
			if (m_xslFile.m_value != null && (m_first || xmlFile != m_xmlFile || m_xslFile.m_value != m_oldXslFile)) {
				monitor.setTaskName("Formating html sequence file");
				// The first call writes into the given html file itself, if any. Otherwise a
				// temporary html is used, which is deleted once loaded into the browser.
				htmlFile = m_first && m_htmlFile != null ? m_htmlFile : File.createTempFile("Pyc", ".html");

				xslTransform(xmlFile, (File)m_xslFile.m_value, htmlFile);
				// Only the temporary filtered xml is deleted, never the original.
				if (xmlFile != null && xmlFile != m_xmlFile)
					xmlFile.delete();
				m_first = false;
			}
			
			monitor.worked(1);
			
			monitor.setTaskName("Displaying html sequence file");
			final String html = htmlFile != null ? FileUtil.readFileContent(htmlFile) : "<html>";
			
			monitor.worked(1);
			// run executes on a forked thread, so the Browser must be updated through the display
			// thread.
			m_shell.getDisplay().syncExec(new Runnable() {
				public void run() {
					m_browser.setText(html);
				}
			});

			if (dlgFile != null)
				dlgFile.delete();
			if (htmlFile != null && htmlFile != m_htmlFile)
				htmlFile.delete();
			monitor.done();
			
		} catch (Exception e) {
			monitor.done();
			// asyncExec lets the worker finish without waiting for the user to close the dialog.
			m_shell.getDisplay().asyncExec(new Runnable() {
				public void run() {
					SwtMessageDialog msg = new SwtMessageDialog(m_filter.getShell(), "Filter error");
					msg.setMsg("Error while applying filter :\n" + e.getMessage());
					msg.open();
				}
			});
			e.printStackTrace();
		}
	}
}
