/*
 * Builds a diagram for the page the editor is currently editing: that page's components become
 * nodes, its sub-pages become small icon nodes, and the system's connections become edges between
 * them. create resets the node map and the root group, then paintCurrentPage paints every node
 * before any edge, because paintConnection looks up each connection end in that map. When a
 * connection end lies off the page, the edge is drawn to a sub-page node or to a small link node
 * placed near the other end. While a simulation runs, graphic variants from the BDC whose
 * conditions evaluate to nonzero change icons, colors, line styles and labels. The hide flags and
 * the filter are read on each create.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.diagram;

import fr.zalvonex.ibee.core.diagram.Color;
import fr.zalvonex.ibee.core.diagram.Diagram;
import fr.zalvonex.ibee.core.diagram.Edge;
import fr.zalvonex.ibee.core.diagram.Edge.ArrowType;
import fr.zalvonex.ibee.core.diagram.Group;
import fr.zalvonex.ibee.core.diagram.Image;
import fr.zalvonex.ibee.core.diagram.Node;
import fr.zalvonex.ibee.core.diagram.Point;
import fr.zalvonex.ibee.core.diagram.Symbol;
import fr.zalvonex.ibee.core.diagram.Text;
import fr.zalvonex.ibee.core.diagram.Text.TextAlign;
import fr.zalvonex.ibee.core.diagram.primitives.PImage;
import fr.zalvonex.ibee.core.diagram.primitives.PRect;
import fr.zalvonex.ibee.core.diagram.util.IDiagramCreator;
import fr.zalvonex.ibee.core.filter.IElementFilter;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.ui.diagram.editor.DiagramEditor;
import fr.zalvonex.ibee.util.math.MathUtil;
import fr.zalvonex.ibee.util.math.Point2D;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleGroup;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnection;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnectionLayout;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcGraphicVariant;
import fr.zalvonex.pycatshoo.core.model.bdc.LineType;
import fr.zalvonex.pycatshoo.core.model.system.AnchorPoint;
import fr.zalvonex.pycatshoo.core.model.system.IBezierCurve;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IConnection;
import fr.zalvonex.pycatshoo.core.model.system.IConnectionElement;
import fr.zalvonex.pycatshoo.core.model.system.IConnectionLayout;
import fr.zalvonex.pycatshoo.core.model.system.ILineType;
import fr.zalvonex.pycatshoo.core.model.system.ILinkObj;
import fr.zalvonex.pycatshoo.core.model.system.IPage;
import fr.zalvonex.pycatshoo.core.model.system.IPoint;
import fr.zalvonex.pycatshoo.core.model.system.IRectLine;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.swig.JPycatshooJNII;
import fr.zalvonex.pycatshoo.util.BdcUtil;
import fr.zalvonex.pycatshoo.util.ConnectionUtil;
import fr.zalvonex.pycatshoo.util.PycatshooModulesUtil;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * diagram creator of a pycatshoo system
 * 
 *
 */
public class PycatshooSystemDiagramCreator implements IDiagramCreator {

	/**
	 * Model used to look up each component's icon, graphic variants and message boxes, and each
	 * connection's layout.
	 */
	private IBdc bdc;

	/**
	 * Mutable copy of one graphic variant's fields, so that later variants with the same name can
	 * overwrite only the fields they set non-empty.
	 */
	class GV {
		String condition;
		String color;
		String format;
		String icon;

		GV(IBdcGraphicVariant gv) {
			this.condition = gv.getCondition();
			this.color = gv.getColor();
			this.format = gv.getFormat();
			this.icon = gv.getIcon();
		}
	}

	/**
	 * Distance passed to ensureMinDistance between a node center and its connection label anchor.
	 */
	private static double minDistanceLabel = 15;
	
	/**
	 * Symbol width for links (in, out)
	 */
	public static int SYMBOL_WIDTH_SMALL = 20;
	/**
	 * Top group of the diagram built by the last create; component and sub-page labels are added
	 * to it directly, not to the node groups.
	 */
	private Group root;

	/**
	 * Defaults: component names shown, connection names hidden, system connections hidden. The
	 * flags are read only while painting, so a change shows after the next create.
	 */
	private boolean hideComponentNames = false;

	private boolean hideConnectionNames = true;
	

	private boolean hideSystemConnections = true;

	private boolean hideConnections = false;

	private boolean hideExternalConnections = false;

	private DiagramEditor editor;
	/**
	 * Page being painted; it is set in create only when the editor is editing a page.
	 */
	private IPage currentPage;

	/**
	 * the map element --> node
	 */
	private Map<IElement, Node> nodes;

	/**
	 * the selection
	 */
	private List<IElement> selection;

	public void setSelection(List<IElement> selection) {
		this.selection = selection;
	}

	/**
	 * When null, every component is painted; otherwise the filter also decides whether a
	 * connection to a component off this page is drawn.
	 */
	private IElementFilter<IComponent> filter = null;

	public PycatshooSystemDiagramCreator(IBdc bdc, DiagramEditor editor) {
		super();
		this.bdc = bdc;
		this.editor = editor;
	}

	public void setFilter(IElementFilter<IComponent> filter) {
		this.filter = filter;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * fr.zalvonex.ibee.core.diagram.util.IDiagramCreator#create(java.lang.Object)
	 */
	public Diagram create(Object resource) {
		IbeeResource model = (IbeeResource) resource;
		// A fresh map on each call, so nodes from a previous page never serve as connection ends.
		this.nodes = new HashMap<IElement, Node>();

		ISystem system = (ISystem) model.getRoot();

		if (system == null) {
			return null;
		}

		Diagram diagram = new Diagram();
		this.root = new Group();
		diagram.addGroup(this.root);

		// A diagram holding only the empty root group is returned when the editor is not editing a
		// page.
		Object editElement = this.editor.getEditElement();
		if (!(editElement instanceof IPage)) {
			return diagram;
		}

		this.currentPage = (IPage) editElement;
		paintCurrentPage();

		return diagram;
	}

	/**
	 * to paint the current page of the current system
	 */
	private void paintCurrentPage() {
		// The three groups are added to root in this order: nodes, edges, sub-page nodes.
		Group edgeGroup = new Group();
		Group nodesGroup = new Group();
		Group pagesGroup = new Group();
		this.root.addGroup(nodesGroup);
		this.root.addGroup(edgeGroup);
		this.root.addGroup(pagesGroup);

		for (IComponent component : this.currentPage.getComponents()) {
			if (this.filter != null && !this.filter.filter(component)) {
				continue;
			}
			paintComponent(component, nodesGroup);
		}
		// Sub-pages are found by scanning every page of the system for those whose parent is the
		// current page; they must be in nodes before connections are painted.
		ISystem system = (ISystem) this.currentPage.giGetParent();
		for (IPage spage : system.getPages()) {
			if (spage.getParent() == this.currentPage) {
				paintMacroComponent(spage, pagesGroup);
			}
		}

		// Connections come from the whole system, not from the page; paintConnection drops those
		// that have neither end painted here.
		for (IConnection connection : system.getConnections()) {
			if (!SystemUtil.isValid(connection)) {
				continue;
			}

			if (this.hideConnections) {
				continue;
			}

			if (connection.getIsSystemConnection() && this.hideSystemConnections) {
				continue;
			}
			paintConnection(connection, edgeGroup);
		}
	}

	/**
	 * Draws a sub-page as a fixed 30 by 30 node at the page's stored position and registers it in
	 * nodes, so that connections into the page can end there.
	 */
	private void paintMacroComponent(IPage page, Group group) {
		Node node = new Node();
		node.setX(page.getX());
		node.setY(page.getY());
		node.setWidth(30);
		node.setHeight(30);

		// A non-empty svg string from the page becomes the image, named from the page's element
		// id; otherwise the bundled knob image is used.
		String svg = page.getSvg();
		if (svg != null && !svg.isEmpty()) {
			node.setSymbol(new Image(page.giGetElementId() + ".svg" + svg, null));
		} else {
			node.setSymbol(new Image("img/knob.svg", PycatshooSystemDiagramCreator.class));
		}

		node.setElement(page);
		node.setBackColor(Color.WHITE);
		node.setForeColor(Color.BLACK);
		if (!this.hideComponentNames) {
			addLabel(page.getName(), node, this.root, TextAlign.CENTER);
		}
		group.addNode(node);
		this.nodes.put(page, node);
	}

	private void paintComponent(IComponent component, Group group) {
		Node node = new Node();
		node.setX(component.getX());
		node.setY(component.getY());
		node.setWidth(component.getWidth());
		node.setHeight(component.getHeight());
		node.setElement(component);
		node.setBackColor(Color.WHITE);
		node.setForeColor(Color.BLACK);
		createComponentSymbol(component, node);
		if (!this.hideComponentNames) {
			addLabel(component.getName(), node, this.root, TextAlign.CENTER);
		}
		group.addNode(node);
		this.nodes.put(component, node);
	}

	/**
	 * Centers the label horizontally over the node. With a node at y = 100, the text ends at y =
	 * 100 - 10 - 10 = 80, because the inner overload also subtracts the text size of 10.
	 */
	private static void addLabel(String label, Node node, Group group, TextAlign textAlign) {
		addLabel(label, node.getX() + node.getWidth() / 2.0, node.getY() - 10, group, Color.BLACK, textAlign, 10);
	}

	/**
	 * Places a value label higher (y - 25) when component names are shown, so it does not cover
	 * the name label at y - 10.
	 */
	private void addLabelUp(String label, Node node, Group group, TextAlign textAlign) {
		addLabel(label, node.getX() + node.getWidth() / 2.0,
				this.hideComponentNames ? node.getY() - 10 : node.getY() - 25, group, Color.BLACK, textAlign, 10);
	}

	private static void addLabel(String label, double x, double y, Group group, Color color, TextAlign textAlign,
			int textSize) {
		// A null label becomes an empty text rather than being skipped.
		if (label == null) {
			label = "";
		}
		Text text = new Text();
		text.setBackColor(Color.WHITE);
		text.setForeColor(color);
		text.setTextSize(textSize);
		text.setFontStyle(Text.FontStyle.ITALIC);
		text.setX(x);
		text.setText(label);
		text.setTextAlign(textAlign);
		// The text size must be set before this line, because the given y is raised by that size.
		text.setY(y - text.getTextSize());
		group.addText(text);
	}

	private void createComponentSymbol(IComponent component, Node node) {
		String typeName = component.getType();
		IBdcComponent bdcComponent = BdcUtil.getBdcComponent(typeName, this.bdc);
		String icon = bdcComponent.getIcon();
		String label = null;
		Color color = null;

		Symbol symbol = null;

		// Variants are merged by name: the first one with a given name is copied, and each later
		// one with the same name overwrites only the fields it sets non-empty.
		if (SystemUtil.isSimulating()) {
			HashMap<String, GV> gvs = new HashMap<String, PycatshooSystemDiagramCreator.GV>();
			for (IBdcGraphicVariant gv : BdcUtil.getBdcGraphicVariants(bdcComponent, true)) {
				GV lgv = gvs.get(gv.getName());
				if (lgv == null) {
					gvs.put(gv.getName(), new GV(gv));
				} else {
					String test;
					if ((test = gv.getCondition()) != null && !test.isEmpty()) {
						lgv.condition = test;
					}
					if ((test = gv.getColor()) != null && !test.isEmpty()) {
						lgv.color = test;
					}
					if ((test = gv.getFormat()) != null && !test.isEmpty()) {
						lgv.format = test;
					}
					if ((test = gv.getIcon()) != null && !test.isEmpty()) {
						lgv.icon = test;
					}
				}
			}
			// Merged variants are applied in HashMap order, not list order, so when several pass,
			// the one visited last decides the icon, color and label.
			for (GV gv : gvs.values()) {
				if (gv.condition != null && !gv.condition.isEmpty()) {
					// An empty condition always applies; otherwise a result of 0 from
					// getExprValue, evaluated for this component's name, skips the variant.
					if (JPycatshooJNII.getExprValue(component.getName(), gv.condition, null) == 0) {
						continue;
					}
				}
				{
					String val = gv.icon;
					if (val != null && !val.isEmpty()) {
						icon = val;
					}
				}
				{
					String val = gv.color;
					// Only a color string of exactly seven characters is parsed; any other length
					// leaves the color unset.
					if (val != null && val.length() == 7) {
						color = Color.fromHex(val);
					}
				}
				{
					String val = gv.format;
					if (val != null && !val.isEmpty()) {
						label = val;
					}
				}

			}
		}
		// The icon stays the BDC one unless a passing variant replaced it; if the icon path cannot
		// be resolved, the plain rectangle below is used.
		if (icon != null && !icon.isEmpty()) {
			String iconPath = PycatshooModulesUtil.getIconPath(icon, this.bdc);
			if (iconPath != null) {
				symbol = new Symbol();
				// The colored rectangle is added before the image, as the symbol's first
				// primitive.
				if (color != null) {
					PRect rect = new PRect();
					symbol.addPrimitive(rect);
					rect.setBackColor(color);
				}
				symbol.addPrimitive(new PImage(iconPath, 0, 0, 1, 1));
			}
		}

		if (symbol == null) {
			symbol = new Symbol();
			PRect rect = new PRect();
			symbol.addPrimitive(rect);
		}
		node.setSymbol(symbol);

		// The format string is resolved through getTextValue for this component and shown above
		// the node.
		if (label != null) {
			addLabelUp(JPycatshooJNII.getTextValue(component.getName(), label, null), node, this.root,
					TextAlign.CENTER);
		}
	}

	private Node createExternNode(IComponent fromCpt, ILinkObj linkObj, IComponent toCpt, boolean out, Group group) {
		Node linkNode = new Node();
		Point2D center = getPoint(fromCpt, linkObj);
		linkNode.setX(center.getX() - SYMBOL_WIDTH_SMALL / 2);
		linkNode.setY(center.getY() - SYMBOL_WIDTH_SMALL / 2);
		linkNode.setWidth(SYMBOL_WIDTH_SMALL);
		linkNode.setHeight(SYMBOL_WIDTH_SMALL);
		linkNode.setSymbol(new Image(out ? "img/in.svg" : "img/out.svg", PycatshooSystemDiagramCreator.class));
		linkNode.setElement(linkObj);
		addLabel("link: " + getName(toCpt, true), linkNode, group, TextAlign.CENTER);
		return linkNode;
	}

	private void paintConnection(IConnection connection, Group group) {
		IConnectionElement src = connection.getSource();
		IConnectionElement tgt = connection.getTarget();
		if (src == null || tgt == null) {
			return;
		}

		IComponent srcElement = src.getComponent();
		IComponent tgtElement = tgt.getComponent();
		// Marks which end was replaced: -1 for the source, 1 for the target, 0 when both ends are
		// nodes on this page.
		int external = 0;

		Node srcNode = this.nodes.get(srcElement);
		Node tgtNode = this.nodes.get(tgtElement);

		if (srcNode == null && tgtNode == null) {
			return;
		}
		// A source off this page is drawn at its sub-page node when SystemUtil.isParentPage
		// accepts its page; otherwise it is drawn at a link node placed near the target component,
		// using the target's external link offsets.
		if (srcNode == null) {
			IPage pp = (IPage) srcElement.giGetParent();
			// n'afficher que si le composant correspond
			if (this.filter != null && !this.filter.filter(srcElement)) {
				return;
			}

			if (SystemUtil.isParentPage(pp, this.currentPage)) {
				srcNode = this.nodes.get(pp);
				group.addNode(srcNode);
			} else {
				if (this.hideExternalConnections) {
					return;
				}
				srcNode = createExternNode(tgtElement, tgt.getExtLinkNode(), srcElement, false, group);
				group.addNode(srcNode);
			}
			external = -1;
		}
		if (tgtNode == null) {
			IPage pp = (IPage) tgtElement.giGetParent();
			// n'afficher que si le composant correspond
			if (external != 0 || this.filter != null && !this.filter.filter(tgtElement)) {
				return;
			}

			if (SystemUtil.isParentPage(pp, this.currentPage)) {
				tgtNode = this.nodes.get(pp);
				group.addNode(tgtNode);
			} else {
				if (this.hideExternalConnections) {
					return;
				}
				tgtNode = createExternNode(srcElement, src.getExtLinkNode(), tgtElement, true, group);
				group.addNode(tgtNode);
			}
			external = 1;
		}

		String boxSource = src.getMessageBox();
		String boxTarget = tgt.getMessageBox();

		Edge edge = new Edge();
		group.addEdge(edge);
		// Only the replaced end is tied to a node; the other end's position comes from the points
		// set from the layout below.
		if (external != 0) {
			if (external < 0) {
				edge.setSource(srcNode);
			} else {
				edge.setTarget(tgtNode);
			}
		}
		edge.setElement(connection);

		edge.setDashLineLength(7);

		IBdcConnectionLayout bdcLayout = null;
		Color labelColor = null;

		Color edgeColor = null;
		LineType lineType = null;
		Integer lineWidth = null;

		// The layout is taken from the compatible group, falling back to its parent connection's
		// layout. Labels keep the layout's color even when a variant later changes the edge color.
		IBdcCompatibleGroup bdcGroup = ConnectionUtil.getLayout(connection, this.bdc);
		if (bdcGroup != null) {
			bdcLayout = bdcGroup.getLayout();
			if (bdcLayout == null) {
				IBdcConnection bdcConnection = (IBdcConnection) bdcGroup.giGetParent();
				bdcLayout = bdcConnection.getLayout();
			}
			if (bdcLayout != null) {
				labelColor = edgeColor = Color.fromHex(bdcLayout.getForeColor());
				lineType = bdcLayout.getLineType();
				lineWidth = bdcLayout.getLineWidth();
				edge.setArrowType(bdcLayout.getArrow() ? ArrowType.ARROW_TARGET : ArrowType.NONE);
			}
		}
		// A variant applies only when its message box is the source's or the target's box. Its
		// condition is evaluated with that side's component name first and the other side's name
		// third. Later passing variants override earlier ones.
		if (SystemUtil.isSimulating() && bdcGroup != null) {
			for (IBdcGraphicVariant gv : bdcGroup.getGraphicVariants()) {
				String val;
				{
					val = gv.getMessageBox();
					if (val == null || val.isEmpty()) {
						continue;
					}
				}

				String val2;
				if (val.equals(boxSource)) {
					val = srcElement.getName();
					val2 = tgtElement.getName();
				} else if (val.equals(boxTarget)) {
					val = tgtElement.getName();
					val2 = srcElement.getName();
				} else {
					continue;
				}
				if (JPycatshooJNII.getExprValue(val, gv.getCondition(), val2) == 0) {
					continue;
				}

				{
					val = gv.getColor();
					if (val != null && !val.isEmpty()) {
						edgeColor = Color.fromHex(val);
					}
				}
				if (gv.getLineType() != null) {
					lineType = gv.getLineType();
				}
				if (gv.getLineWidth() != null) {
					lineWidth = gv.getLineWidth();
				}
			}
		}

		if (edgeColor != null) {
			edge.setForeColor(edgeColor);
		}
		// Only NORMAL and DASH are mapped; any other line type leaves the edge's default style.
		if (lineType != null) {
			if (lineType == LineType.NORMAL) {
				edge.setLineStyle(Edge.LineStyle.NORMAL);
			}
			if (lineType == LineType.DASH) {
				edge.setLineStyle(Edge.LineStyle.DASH);
			}
		}
		if (lineWidth != null) {
			edge.setLineWidth(lineWidth);
		}

		double f = 0.2;
		Point2D t1 = getPoint(srcNode, tgtNode, f);
		// Each label anchor is pushed from its node center toward the other node's center, by a
		// distance that ensureMinDistance computes.
		t1 = ensureMinDistance(srcNode.getCenter(), tgtNode.getCenter(), minDistanceLabel);
		Point2D t2 = getPoint(tgtNode, srcNode, f);
		t2 = ensureMinDistance(tgtNode.getCenter(), srcNode.getCenter(), minDistanceLabel);

		IConnectionLayout layout = connection.getLayout();

		if (layout != null) {
			ILineType lineShape = layout.getLineType();
			List<Point> points = new ArrayList<Point>();
			// A replaced end uses its node center; an end on the page uses the anchor point on its
			// component.
			points.add(Point.from(external < 0 ? srcNode.getCenter() : getPoint(srcElement, layout.getSrcAnchor())));
			points.add(Point.from(external > 0 ? tgtNode.getCenter() : getPoint(tgtElement, layout.getTargetAnchor())));
			edge.setPoints(points);

			if (lineShape instanceof IBezierCurve) {
				// control points are stored relative to the edge ends
				List<IPoint> bp = ((IBezierCurve) lineShape).getPoints();
				Point2D p1;
				// For a replaced source, the first control point is the source point itself.
				// Otherwise it is the stored offset plus the source point, e.g. offset (30, -10)
				// and source (100, 50) give (130, 40).
				if (external == -1) {
					p1 = points.get(0).toPoint2d();
				} else {
					p1 = new Point2D(bp.get(0).getX(), bp.get(0).getY());
					p1.add(getSourcePoint(edge));
				}
				Point2D p2;
				if (external == 1) {
					p2 = points.get(1).toPoint2d();
				} else {
					p2 = new Point2D(bp.get(1).getX(), bp.get(1).getY());
					p2.add(getTargetPoint(edge));
				}

				paintBezierCurve(edge, new Point2D[] { p1, p2 });
				// Once the curve is built, the label anchors aim at the neighbouring control
				// points instead of the far node.
				t1 = ensureMinDistance(srcNode.getCenter(), edge.getPoints().get(1).toPoint2d(), minDistanceLabel);
				t2 = ensureMinDistance(tgtNode.getCenter(), edge.getPoints().get(edge.getPoints().size() - 2)
						.toPoint2d(), minDistanceLabel);
			} else if (lineShape instanceof IRectLine) {
				// For a replaced end, the orientation is forced opposite to the other end's, so
				// paintRectLine inserts a single corner.
				boolean srcH = AnchorPoint.isHorizontal(layout.getSrcAnchor());
				boolean tgtH = AnchorPoint.isHorizontal(layout.getTargetAnchor());
				if (external == -1) {
					srcH = !tgtH;
				} else if (external == 1) {
					tgtH = !srcH;
				}
				paintRectLine(edge, srcH, tgtH, ((IRectLine) lineShape).getOffset());
			}
		}

		if (!this.hideConnectionNames) {
			// Message box names come from the BDC type of each end, drawn as size 8 text aligned
			// by their direction from the node center.
			TextAlign textAlign = calcTextAlign(srcNode.getCenter(), t1);
			addLabel(BdcUtil.getMessageBox(srcElement.getType(), boxSource, this.bdc).getName(), t1.getX(), t1.getY(),
					group, labelColor != null ? labelColor : Color.EMORANGE, textAlign, 8);
			textAlign = calcTextAlign(tgtNode.getCenter(), t2);
			addLabel(BdcUtil.getMessageBox(tgtElement.getType(), boxTarget, this.bdc).getName(), t2.getX(), t2.getY(),
					group, labelColor != null ? labelColor : Color.EMORANGE, textAlign, 8);
		}

	}

	/**
	 * Returns the point on the component's box for an anchor: the midpoint of that side, or the
	 * center for any other value. For example, x 10, y 20, w 40, h 30 with EAST gives (50, 35).
	 */
	public static Point2D getPoint(IComponent component, AnchorPoint anchor) {
		double x = component.getX();
		double y = component.getY();
		double w = component.getWidth();
		double h = component.getHeight();

		if (anchor == AnchorPoint.EAST) {
			return new Point2D(x + w, y + h / 2);
		} else if (anchor == AnchorPoint.SOUTH) {
			return new Point2D(x + w / 2, y + h);
		} else if (anchor == AnchorPoint.WEST) {
			return new Point2D(x, y + h / 2);
		} else if (anchor == AnchorPoint.NORTH) {
			return new Point2D(x + w / 2, y);
		} else {
			return new Point2D(x + w / 2, y + h / 2);
		}
	}

	public static Point2D getPoint(IComponent component, ILinkObj linkObj) {
		if (linkObj == null) {
			IPage page = (IPage) component.giGetParent();
			return new Point2D(page.getX(), page.getY());
		}
		return new Point2D(component.getX() + component.getWidth() / 2.0 + linkObj.getDx(), component.getY()
				+ component.getHeight() / 2.0 + linkObj.getDy());
	}

	/**
	 * get text anchor position
	 * 
	 * @param p1
	 *            calculation origine point
	 * @param p2
	 *            calculation target point
	 * @return the text alignment
	 */
	private TextAlign calcTextAlign(Point2D p1, Point2D p2) {
		// atan2 takes dx first, so the angle is measured from the +y axis. Between π/4 and 3π/4
		// the point lies mostly to the right (LEFT), between -3π/4 and -π/4 mostly to the left
		// (RIGHT), and otherwise above or below (CENTER). From (0,0) to (10,1), a ≈ 1.47, giving
		// LEFT.
		double a = Math.atan2(p2.getX() - p1.getX(), p2.getY() - p1.getY());
		if (a > 0.7853981633974483 && a < 2.356194490192345) {
			return TextAlign.LEFT;
		} else if (a > -2.356194490192345 && a < -0.7853981633974483) {
			return TextAlign.RIGHT;
		} else {
			return TextAlign.CENTER;
		}
	}

	/**
	 * Linear interpolation between the two node centers; factor 0.2 with centers (0,0) and (100,0)
	 * gives (20,0).
	 */
	private Point2D getPoint(Node node1, Node node2, double factor) {
		double x = (node1.getX() + node1.getWidth() / 2) * (1 - factor) + (node2.getX() + node2.getWidth() / 2) * factor;
		double y = (node1.getY() + node1.getHeight() / 2) * (1 - factor) + (node2.getY() + node2.getHeight() / 2)
				* factor;
		return new Point2D(x, y);
	}

	/**
	 * The distance grows as the direction leaves an axis, and p1, p2 and |d| go to
	 * MathUtil.movePoint. With minDistance 15: straight right gives 15, straight down (a = 0)
	 * gives 15 + 5 = 20, and straight up gives 15, since cos is -1 before abs. At a = π/3 it is 15
	 * / sin ≈ 17.3. Identical points give a = 0, so 20.
	 */
	private Point2D ensureMinDistance(Point2D p1, Point2D p2, double minDistance) {
		double a = Math.atan2(p2.getX() - p1.getX(), p2.getY() - p1.getY());
		double d;
		if (a > 0.7853981633974483 && a < 2.356194490192345) {
			d = minDistance / Math.sin(a);
		} else if (a > -2.356194490192345 && a < -0.7853981633974483) {
			d = minDistance / Math.sin(a);
		} else if (Math.abs(a) <= 0.7853981633974483) {
			d = minDistance / Math.cos(a) + 5;
		} else {
			d = minDistance / Math.cos(a);
		}
		return MathUtil.movePoint(p1, p2, java.lang.Math.abs(d));
	}

	/**
	 * When withPage is set, the page name is appended in brackets; a component without a parent
	 * page gets "[???]".
	 */
	private static String getName(IComponent object, boolean withPage) {
		String name = object.getName();
		if (withPage) {
			IPage page = (IPage) object.giGetParent();
			String pageName;
			if (page == null) {
				pageName = "???";
			} else {
				pageName = page.getName();
			}
			name += "[" + pageName + "]";
		}
		return name;
	}

	/**
	 * These setters take effect at the next create, since the flags are read only while painting.
	 */
	public void hideComponentNames(boolean value) {
		this.hideComponentNames = value;
	}

	public void hideConnectionNames(boolean value) {
		this.hideConnectionNames = value;
	}

	public void hideExternalConnections(boolean value) {
		this.hideExternalConnections = value;
	}

	public void hideSystemConnections(boolean value) {
		this.hideSystemConnections = value;
	}

	public void hideConnections(boolean value) {
		this.hideConnections = value;
	}

	public boolean hideComponentNames() {
		return this.hideComponentNames;
	}

	public boolean hideConnectionNames() {
		return this.hideConnectionNames;
	}

	public boolean hideExternalConnections() {
		return this.hideExternalConnections;
	}

	public boolean hideSystemConnections() {
		return this.hideSystemConnections;
	}

	public boolean hideConnections() {
		return this.hideConnections;
	}


	/**
	 * Builds the point list [start, cp1, cp4, end], leaving out any end already tied to a node.
	 * The ends are read before setPoints because getSourcePoint and getTargetPoint fall back to
	 * the current point list.
	 */
	public static void paintBezierCurve(Edge edge, Point2D[] bp) {
		List<Point> points = new ArrayList<Point>();
		Point cp1 = Point.from(bp[0]);
		Point cp4 = Point.from(bp[1]);
		Point2D srcPoint = getSourcePoint(edge);
		Point2D targetPoint = getTargetPoint(edge);
		if (edge.getSource() == null) {
			points.add(Point.from(srcPoint));
		}
		points.add(cp1);
		points.add(cp4);
		if (edge.getTarget() == null) {
			points.add(Point.from(targetPoint));
		}
		edge.setLineAlgo(Edge.LineAlgo.BEZIER);
		edge.setPoints(points);
	}

	/**
	 * Inserts corners into the edge's two-point list. Different orientations add one corner: (0,0)
	 * to (100,50) with srcH gives (100,0). The same orientation adds two corners at the midline
	 * plus offset: horizontal with offset 10 gives (60,0) and (60,50).
	 */
	public static void paintRectLine(Edge edge, boolean srcH, boolean tgtH, double offset) {
		List<Point> points = edge.getPoints();
		if (srcH != tgtH) {
			points
					.add(1, new Point(points.get(srcH ? 1 : 0).x, points.get(srcH ? 0 : 1).y));
		} else {
			double mil = ((srcH ? points.get(0).x + points.get(1).x : points.get(0).y + points.get(1).y) / 2)
					+ offset;
			points.add(1, new Point(srcH ? mil : points.get(0).x, srcH ? points.get(0).y : mil));
			points.add(2, new Point(srcH ? mil : points.get(2).x, srcH ? points.get(2).y : mil));
		}
		edge.setPoints(points);
	}

	/**
	 * Returns the source node's center if set, else the first point, else null.
	 */
	private static Point2D getSourcePoint(Edge edge) {
		if (edge.getSource() != null) {
			return edge.getSource().getCenter();
		}
		if (edge.getPoints() != null && edge.getPoints().size() > 0) {
			return edge.getPoints().get(0).toPoint2d();
		}
		return null;
	}

	/**
	 * Returns the target node's center if set, else the last point when at least two points exist,
	 * else null.
	 */
	private static Point2D getTargetPoint(Edge edge) {
		if (edge.getTarget() != null) {
			return edge.getTarget().getCenter();
		}
		if (edge.getPoints() != null && edge.getPoints().size() > 1) {
			return edge.getPoints().get(edge.getPoints().size() - 1).toPoint2d();
		}
		return null;
	}
}
