/*
 * Lets the user reshape one selected connection on a diagram page by drawing handles over it and
 * turning mouse drags into recorded model edits. selectionChanged picks the connection, and
 * createOverlay builds the red endpoint anchors plus Bezier or rectilinear control handles from
 * its layout. A drag then runs handleMouseDown, handleMouseMove and handleMouseUp in that order,
 * all sharing the action, base-point and handle fields. Mouse-up writes the change through a
 * RecordCommand on the resource's command stack and rebuilds the diagram. The editor passed in
 * must be a PycatshooDiagramEditor2, since the BDC and resource are read through that cast.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.diagram;

import fr.zalvonex.ibee.core.diagram.Circle;
import fr.zalvonex.ibee.core.diagram.Color;
import fr.zalvonex.ibee.core.diagram.Edge;
import fr.zalvonex.ibee.core.diagram.Group;
import fr.zalvonex.ibee.core.diagram.Node;
import fr.zalvonex.ibee.core.diagram.Point;
import fr.zalvonex.ibee.core.diagram.Rect;
import fr.zalvonex.ibee.core.diagram.Symbol;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.core.resource.edit.RecordCommand;
import fr.zalvonex.ibee.core.util.Selection;
import fr.zalvonex.ibee.ui.diagram.CURSOR;
import fr.zalvonex.ibee.ui.diagram.DiagramUtil;
import fr.zalvonex.ibee.ui.diagram.editor.DiagramEditor;
import fr.zalvonex.ibee.util.math.Point2D;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnection;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox;
import fr.zalvonex.pycatshoo.core.model.system.AnchorPoint;
import fr.zalvonex.pycatshoo.core.model.system.IBezierCurve;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IConnection;
import fr.zalvonex.pycatshoo.core.model.system.IConnectionElement;
import fr.zalvonex.pycatshoo.core.model.system.IConnectionLayout;
import fr.zalvonex.pycatshoo.core.model.system.IDirectLine;
import fr.zalvonex.pycatshoo.core.model.system.ILineType;
import fr.zalvonex.pycatshoo.core.model.system.IPage;
import fr.zalvonex.pycatshoo.core.model.system.IPoint;
import fr.zalvonex.pycatshoo.core.model.system.IRectLine;
import fr.zalvonex.pycatshoo.util.ConnectionUtil;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class ConnectionEditor {

	/**
	 * Which handle the current drag holds; set on mouse-down and reset to none at the end of every
	 * mouse-up.
	 */
	enum CAction { anchor1Moving, anchor2Moving, control1Moving, control2Moving, none }
	
	/**
	 * Handles of the selected connection; for Bezier lines it is built only while null, so it must
	 * be nulled (clearOverlay, mouse-up) before the model's new points show.
	 */
	private Group               controlCurve = null;
	private CAction             action = CAction.none;
	/**
	 * Handle for the first Bezier control point, or the single rectilinear offset handle; null
	 * when the line has no handles or the source lies off the page.
	 */
	private Node                controlNode1;
	private Node                controlNode2;
	/**
	 * The handle from createOverlay that was pressed; its position is still the pre-drag one,
	 * which mouse-up needs to compute the Bezier delta.
	 */
	private Node                controlNodeToMove;
	/**
	 * Screen positions of the two connection ends; they are also the reference for Bezier control
	 * offsets and the midpoint for rectilinear offsets.
	 */
	private Point2D             basePoint1;
	private Point2D             basePoint2;
	/**
	 * Red rubber-band edge redrawn on each move during a drag; non-null exactly while a drag
	 * started by handleMouseDown is in progress.
	 */
	private Edge                edgeMoving;
	private Node					  srcAnchor;
	private Node      				targetAnchor;
	/**
	 * Clone of the pressed endpoint anchor that follows the cursor, so the original anchor stays
	 * at the old end.
	 */
	private Node					  anchorMoving;
	/**
	 * Four red compass-point markers on a compatible component under the cursor during an endpoint
	 * drag; rebuilt or cleared on every move.
	 */
	private Group               potentialAnchors = null;
	private IConnection         selectedConnection;
	private static int          BEZIER_NODE_WIDTH = 15;
	private static int          BEZIER_NODE_HEIGHT = 15;
	/**
	 * Copy of the pressed control handle that follows the cursor, so the original keeps its
	 * pre-drag position.
	 */
	private Group               controlCurveMoving = null;
	private Node                controlNodeToMoving;
	// 0 : ligne bezier ; 1: horizontal, -1: vertical
	private int                 orient = 0;
	private DiagramEditor editor;

	public ConnectionEditor(DiagramEditor editor) {
		this.editor = editor;
	}
	
	/**
	 * Création du calque
	 * @return
	 */
	public Group createOverlay() {
		srcAnchor = null;
		targetAnchor = null;
		if (selectedConnection != null) {
			IConnectionLayout layout = selectedConnection.getLayout();
			if (layout != null) {
				IConnectionElement srcCnct = selectedConnection.getSource();
				IConnectionElement tgtCnct = selectedConnection.getTarget();
				IComponent src = srcCnct.getComponent();
				IComponent target = tgtCnct.getComponent();
				// The page being edited; an end whose component is not on it is drawn at an
				// external link point instead of its anchor.
				IPage page = (IPage) editor.getEditElement();
				List<IComponent> components = page.getComponents();
				ILineType lineType = layout.getLineType();
				if (lineType instanceof IBezierCurve) {
					if (controlCurve == null) {
						// A Bezier layout is expected to hold at least two points, read as the
						// source-side and target-side control offsets.
						List<IPoint> bp = ((IBezierCurve)lineType).getPoints();
						controlCurve = new Group();
						orient = 0;
						if (components.contains(src)) {
							basePoint1 = PycatshooSystemDiagramCreator.getPoint(src,
									layout.getSrcAnchor());
							controlNode1 = addBezierControlPoint(basePoint1, bp.get(0), controlCurve);
						} 
						else {
							basePoint1 = PycatshooSystemDiagramCreator.getPoint(target,
									tgtCnct.getExtLinkNode());
							controlNode1 = null;
						}
						if (components.contains(target)) {
							basePoint2 = PycatshooSystemDiagramCreator.getPoint(target,
									layout.getTargetAnchor());
							controlNode2 = addBezierControlPoint(basePoint2, bp.get(1), controlCurve);
						} 
						else {
							basePoint2 = PycatshooSystemDiagramCreator.getPoint(src,
									srcCnct.getExtLinkNode());
							controlNode2 = null;
						}
					}
				}
				else if (lineType instanceof IRectLine && components.contains(src) && components.contains(target) &&
							AnchorPoint.isHorizontal(layout.getSrcAnchor()) == 
									AnchorPoint.isHorizontal(layout.getTargetAnchor())) {
						basePoint1 = components.contains(src) ?
								PycatshooSystemDiagramCreator.getPoint(src, layout.getSrcAnchor()) :
								PycatshooSystemDiagramCreator.getPoint(target, tgtCnct.getExtLinkNode());
						basePoint2 = components.contains(target) ? 
								PycatshooSystemDiagramCreator.getPoint(target, layout.getTargetAnchor()) :
								PycatshooSystemDiagramCreator.getPoint(src, srcCnct.getExtLinkNode());
						// A horizontal source anchor gives -1, so the handle slides along X;
						// otherwise 1 and it slides along Y.
						orient = AnchorPoint.isHorizontal(layout.getSrcAnchor()) ? -1 : 1;
						// A non-null controlNode2 means leftover Bezier handles, so the
						// rectilinear handle is rebuilt even though controlCurve exists.
						if (controlCurve == null || controlNode2 != null) {
							controlNode1 = addRectControlPoint(((IRectLine)lineType).getOffset(), 
		              controlCurve = new Group());
						}
						controlNode2 = null;
				}
				else if (lineType instanceof IDirectLine || lineType instanceof IRectLine) {
					basePoint1 = components.contains(src) ?
							PycatshooSystemDiagramCreator.getPoint(src, layout.getSrcAnchor()) :
							PycatshooSystemDiagramCreator.getPoint(target, tgtCnct.getExtLinkNode());
					basePoint2 = components.contains(target) ? 
							PycatshooSystemDiagramCreator.getPoint(target, layout.getTargetAnchor()) :
							PycatshooSystemDiagramCreator.getPoint(src, srcCnct.getExtLinkNode());
					// Straight lines, and rectilinear ones with mixed anchor directions, carry no
					// handles, so any left over from an earlier layout are dropped.
					controlCurve = null;
					controlCurveMoving = null;
					controlNode1 = null;
					controlNode2 = null;
				}
				if (basePoint1 != null)
					srcAnchor = createAnchorNode(basePoint1);
				if (basePoint2 != null)
					targetAnchor = createAnchorNode(basePoint2);
			} 
		} 
		Group overlay = new Group();
		if (controlCurve != null)
			overlay.addGroup(controlCurve);
		if (controlCurveMoving != null)
			overlay.addGroup(controlCurveMoving);
		if (edgeMoving != null)
			overlay.addEdge(edgeMoving);
		if (srcAnchor != null)
			overlay.addNode(srcAnchor);
		if (targetAnchor != null)
			overlay.addNode(targetAnchor);
		if (anchorMoving != null)
			overlay.addNode(anchorMoving);
		if (potentialAnchors != null)
			overlay.addGroup(potentialAnchors);
		return overlay;
	}
	
	private Node createPotentialAnchorNode(Point2D center) {
		Node node = createAnchorNode(center);
		node.setForeColor(Color.RED);
		return node;
	}
	/**
	 * Gives a 10 by 10 square centered on the point; for center (100, 50) the node sits at x 95, y
	 * 45.
	 */
	private Node createAnchorNode(Point2D center) {
		double w = 10.0, h = 10.0;
		Node node = new Node();
		node.setX(center.getX() - w/2.0);
		node.setY(center.getY() - h/2.0);
		node.setWidth(w);
		node.setHeight(h);
		node.setSymbol(new Rect());
		node.setForeColor(Color.RED);
		return node;
	}
	/**
	 * Gestion de l'action de la souris appuyés
	 * @param diagramX
	 * @param diagramY
	 * @return
	 */
	public boolean handleMouseDown(double diagramX,  double diagramY) {
		// Drag handles from any earlier press are cleared first, so a miss leaves handleMouseMove
		// and handleMouseUp with nothing to move.
		controlNodeToMoving = null;
		controlNodeToMove = null;
		if (selectedConnection == null)
			return false;
		boolean doit = false;
		if (srcAnchor != null && srcAnchor.containsPoint(diagramX, diagramY)) {
			anchorMoving = srcAnchor.clone();
			action = CAction.anchor1Moving;
			doit = true;
		} else
		if (targetAnchor != null && targetAnchor.containsPoint(diagramX, diagramY)) {
			anchorMoving = targetAnchor.clone();
			action = CAction.anchor2Moving;
			doit = true;
		} else
		if (controlNode1 != null && controlNode1.containsPoint(diagramX, diagramY)) {
			controlNodeToMove = controlNode1;
			action = CAction.control1Moving;
			controlCurveMoving = new Group();
			// The handle's element is read only for Bezier handles (orient 0); rectilinear handles
			// carry no element and use getOffset instead.
			IPoint p = (IPoint)controlNodeToMove.getElement();
			controlNodeToMoving = orient == 0 ?
					addBezierControlPoint(basePoint1, p, controlCurveMoving) :
						addRectControlPoint(getOffset(controlNode1), controlCurveMoving);
		  doit = true;
		} else
		if (controlNode2 != null && controlNode2.containsPoint(diagramX, diagramY)) {
			controlNodeToMove = controlNode2;
			action = CAction.control2Moving;
			controlCurveMoving = new Group();
			IPoint p = (IPoint)controlNodeToMove.getElement();
			// Only Bezier curves have a second handle, so no rectilinear case is needed here.
			controlNodeToMoving = addBezierControlPoint(basePoint2, p, controlCurveMoving);
		  doit = true;
		}
		if (doit) {
			edgeMoving = new Edge();
			edgeMoving.setLineWidth(1.0);
			edgeMoving.setForeColor(Color.RED);
		}
		return doit;
	}
	
	/**
	 * Gestion de l'action de la souris bouger dans la figure
	 * @param diagramX
	 * @param diagramY
	 * @return
	 */
	public boolean handleMouseMove(double diagramX, double diagramY) {
		potentialAnchors = null;
		boolean doit = false;
		if (anchorMoving != null) {
			anchorMoving.setX(diagramX - anchorMoving.getWidth()/2.0);
			anchorMoving.setY(diagramY - anchorMoving.getHeight()/2.0);
		} else 
		if (controlNodeToMoving != null) {
			if (orient <= 0)
				controlNodeToMoving.setX(diagramX - BEZIER_NODE_WIDTH/2);
			if (orient >= 0)
				controlNodeToMoving.setY(diagramY - BEZIER_NODE_HEIGHT/2);
		}
		Point2D anchorPoint = null;
		Point2D bezierPoint = null;
		if (action == CAction.anchor1Moving || action == CAction.anchor2Moving) {
			Node node = DiagramUtil.getSelectedNode(
					editor.getDiagramPanel().getDiagram(), diagramX, diagramY, 1, 1, 15.0);
			if (node != null) {
				Object element = node.getElement();
				if (element instanceof IComponent) {
				  // If the hovered component has no compatible box, no potential anchors are shown.
				  if (isCompatibleDrop((IComponent) element)) {
					  potentialAnchors = new Group();
						  Node anchorNode = createPotentialAnchorNode(node.getSouth());
						  potentialAnchors.addNode(anchorNode);
						  anchorNode = createPotentialAnchorNode(node.getNorth());
						  potentialAnchors.addNode(anchorNode);
						  anchorNode = createPotentialAnchorNode(node.getWest());
						  potentialAnchors.addNode(anchorNode);
						  anchorNode = createPotentialAnchorNode(node.getEast());
						  potentialAnchors.addNode(anchorNode);
						  // The side nearest the cursor, seen from the node center, becomes the
						  // snapped anchor; bezierPoint starts as that side's direction offset and
						  // is moved by anchorPoint so it lies beyond the snapped end.
						  AnchorPoint anchor = 
							  ConnectionUtil.getDirection(node.getCenter(), new Point2D(diagramX, diagramY));
						  bezierPoint = ConnectionUtil.getAnchorPoint(anchor);
						  if (anchor == AnchorPoint.EAST)
							  anchorPoint = node.getEast();
						  if (anchor == AnchorPoint.WEST)
							  anchorPoint = node.getWest();
						  if (anchor == AnchorPoint.SOUTH)
							  anchorPoint = node.getSouth();
						  if (anchor == AnchorPoint.NORTH)
							  anchorPoint = node.getNorth();
						  bezierPoint.add(anchorPoint);
				  }
				}
			}
		}
		if (edgeMoving != null) {
			List<Point> points = new ArrayList<Point>();
			// The preview starts from both current ends; only the dragged end is replaced below.
			points.add(new Point(basePoint1.getX(), basePoint1.getY()));
			points.add(new Point(basePoint2.getX(), basePoint2.getY()));
			if (action == CAction.anchor1Moving) {
				if (anchorPoint != null) {
					points.get(0).setX(anchorPoint.getX());
			    points.get(0).setY(anchorPoint.getY());
				} else {
					// With no compatible component under the cursor, the end follows the moving
					// anchor's top-left corner rather than its center.
					points.get(0).setX(anchorMoving.getX());
				  points.get(0).setY(anchorMoving.getY());
				}
			} else
			if (action == CAction.anchor2Moving) {
				if (anchorPoint != null) {
					points.get(1).setX(anchorPoint.getX());
			    points.get(1).setY(anchorPoint.getY());
				} else {
					points.get(1).setX(anchorMoving.getX());
				  points.get(1).setY(anchorMoving.getY());
				}
			}
			edgeMoving.setPoints(points);
			if (selectedConnection != null && selectedConnection.getLayout() != null) {
				if (selectedConnection.getLayout().getLineType() instanceof IBezierCurve) {
					Point2D p1, p2;
				  // The two Bezier control points come from the dragged handle if any, else
				  // existing handles, else the base points, so a missing handle yields a control
				  // point at its end.
				  if (action == CAction.control1Moving) {
				    p1 = controlNodeToMoving.getCenter();
				    p2 = controlNode2 != null ? controlNode2.getCenter() : basePoint2; 
				  } else if (action == CAction.control2Moving) {
				    p1 = controlNode1 != null ? controlNode1.getCenter() : basePoint1; 
				    p2 = controlNodeToMoving.getCenter(); 
				  } else if (action == CAction.anchor1Moving) {
						if (anchorPoint != null)
							p1 = bezierPoint;
						else
					    p1 = controlNode1 != null ? controlNode1.getCenter() : basePoint1; 
				    p2 = controlNode2 != null ? controlNode2.getCenter() : basePoint2;
					} else if (action == CAction.anchor2Moving) {
				    p1 = controlNode1 != null ? controlNode1.getCenter() : basePoint1; 
						if (anchorPoint != null)
							p2 = bezierPoint;
						else
							p2 = controlNode2 != null ? controlNode2.getCenter() : basePoint2; 
					} else {
					  p1 = controlNode1 != null ? controlNode1.getCenter() : basePoint1; 
					  p2 = controlNode2 != null ? controlNode2.getCenter() : basePoint2;
					}
					PycatshooSystemDiagramCreator.paintBezierCurve(edgeMoving,
							new Point2D[] { p1, p2 });
				} else
        if (selectedConnection.getLayout().getLineType() instanceof IRectLine && controlNodeToMoving != null) {
            boolean h = AnchorPoint.isHorizontal(selectedConnection.getLayout().getSrcAnchor());
            PycatshooSystemDiagramCreator.paintRectLine(edgeMoving, h, h, getOffset(controlNodeToMoving));
				}
			}
			doit = true;
		}
		if (doit)
			editor.repaintOverlay();
		return doit;
	}
	
	/**
	 * Gestion sur le relachement de la souris
	 * @param diagramX
	 * @param diagramY
	 * @return
	 */
	public boolean handleMouseUp(double diagramX, double diagramY) {
		boolean doit = false;
		anchorMoving = null;
		if (controlNodeToMove != null) {
			// The moving handle is placed at the drop point the same way handleMouseMove does, so
			// getOffset below sees the final position.
			if (orient <= 0) 
				controlNodeToMoving.setX(diagramX - BEZIER_NODE_WIDTH/2);
			if (orient >= 0) 
				controlNodeToMoving.setY(diagramY - BEZIER_NODE_HEIGHT/2);
			if (orient == 0)
			getResource().getEditingDomain().getCommandStack().executeWithoutError(new RecordCommand(getResource()) {
				private static final long serialVersionUID = 1L;
			  protected void executeRecorded() {
					IPoint point = (IPoint) controlNodeToMove.getElement();
			  	point.setX(point.getX() + (diagramX - BEZIER_NODE_WIDTH/2 - controlNodeToMove.getX()));
			  	point.setY(point.getY() + (diagramY - BEZIER_NODE_HEIGHT/2 - controlNodeToMove.getY()));
			  }
			});
			else if (selectedConnection.getLayout().getLineType() instanceof IRectLine)
        getResource().getEditingDomain().getCommandStack().executeWithoutError(new RecordCommand(getResource()) {
          private static final long serialVersionUID = 1L;
          protected void executeRecorded() {
            ((IRectLine)selectedConnection.getLayout().getLineType()).setOffset(getOffset(controlNodeToMoving));
          }
        });
			doit = true;
		}
		// An endpoint dropped on empty space records nothing, but doit is still true so the
		// preview is discarded and the diagram redrawn.
		if (action == CAction.anchor1Moving) {
			Node node = DiagramUtil.getSelectedNode(
					editor.getDiagramPanel().getDiagram(), diagramX, diagramY, 1, 1, 15.0);
			// Non-component nodes are accepted without the message-box check; only component drops
			// must be compatible.
			if (node != null && (!(node.getElement() instanceof IComponent) ||
					isCompatibleDrop((IComponent) node.getElement()))) {
				getResource().getEditingDomain().getCommandStack().executeWithoutError(new RecordCommand(getResource()) {
					private static final long serialVersionUID = 1837033774532346790L;
					protected void executeRecorded() {
						Object element = node.getElement();
						if (element instanceof IComponent) {
							IComponent newAnchorComponent = (IComponent) element;
							selectedConnection.getSource().setComponent(newAnchorComponent);
						}
						// The side is chosen from the node center toward the drop point, as in the
						// mouse-move preview.
						AnchorPoint anchor = ConnectionUtil.getDirection(node.getCenter(), new Point2D(diagramX, diagramY));
						selectedConnection.getLayout().setSrcAnchor(anchor);
						// The source control point is reset because its old offset was relative to
						// the previous anchor.
						if (selectedConnection.getLayout().getLineType() instanceof IBezierCurve)
						  ConnectionUtil.resetBezierSource((IBezierCurve) selectedConnection.getLayout().getLineType());
					}
				});
			}
			doit = true;
		}
		if (action == CAction.anchor2Moving) {
			Node node = DiagramUtil.getSelectedNode(
					editor.getDiagramPanel().getDiagram(), diagramX, diagramY, 1, 1, 15.0);
			if (node != null && (!(node.getElement() instanceof IComponent) ||
					isCompatibleDrop((IComponent) node.getElement()))) {
				getResource().getEditingDomain().getCommandStack().executeWithoutError(new RecordCommand(getResource()) {
					private static final long serialVersionUID = 43468807739295667L;
					protected void executeRecorded() {
						Object element = node.getElement();
						if (element instanceof IComponent) {
							IComponent newAnchorComponent = (IComponent) element;
							selectedConnection.getTarget().setComponent(newAnchorComponent);
						}
						AnchorPoint anchor = ConnectionUtil.getDirection(node.getCenter(), new Point2D(diagramX, diagramY));
						selectedConnection.getLayout().setTargetAnchor(anchor);
						if (selectedConnection.getLayout().getLineType() instanceof IBezierCurve)
						ConnectionUtil.resetBezierTarget((IBezierCurve) selectedConnection.getLayout().getLineType());
					}
				});
			}
			doit = true;
		}
		// The recorded commands read controlNodeToMove and controlNodeToMoving, so these are
		// cleared only after the commands have been executed; nulling controlCurve forces
		// createOverlay to rebuild handles from the updated model.
		if (doit) {
			edgeMoving = null;
			controlNodeToMove = null;
			controlNodeToMoving = null;
			controlCurveMoving = null;
			controlCurve = null;
			editor.rebuildDiagram();
			editor.repaintOverlay();
		}
		action = CAction.none;
		return doit;
	}
	
	/**
	 * Mis à jour du curseur sur la souris
	 * @param diagramX
	 * @param diagramY
	 */
	public void updateCursor(double diagramX, double diagramY) {
		if (controlCurve != null) {
			if (controlNode1 != null && controlNode1.containsPoint(diagramX, diagramY))
				editor.setCursor(CURSOR.HAND);
			if (controlNode2 != null && controlNode2.containsPoint(diagramX, diagramY))
				editor.setCursor(CURSOR.HAND);
		}
	}
	
	/**
	 * Clear du calque
	 */
	public void clearOverlay() {
		// Drag-free handles are dropped so the next createOverlay rebuilds them; anchors and the
		// selection are kept.
		controlCurve = null;
		controlCurveMoving = null;
		edgeMoving = null;
	}
	
	/**
	 * Mise à jour de la sélection
	 * @param selection
	 */
	public void selectionChanged(Selection<IElement> selection) {
		clearOverlay();
		selectedConnection = null;
		if (selection != null && selection.size() == 1) {
			IElement e = selection.get(0);
			if (e instanceof IConnection)
				selectedConnection = (IConnection) e;
		} 
	}
	
	/**
	 * The handle center is basePoint plus p, so base (100, 50) with p (30, -20) centers at (130,
	 * 30) and the node corner is (123, 23). The point is kept as the node's element for mouse-up
	 * to update, and a red edge links the base point to the handle.
	 */
	private Node addBezierControlPoint(Point2D basePoint, IPoint p, Group group) {
		Node node = new Node();
		node.setX(basePoint.getX() + p.getX() - BEZIER_NODE_WIDTH/2);
		node.setY(basePoint.getY() + p.getY() - BEZIER_NODE_HEIGHT/2);
		node.setWidth(BEZIER_NODE_WIDTH);
		node.setHeight(BEZIER_NODE_HEIGHT);
		node.setBackColor(Color.YELLOW);
		node.setForeColor(Color.BLACK);
		node.setElement(p);
		Symbol symbol = new Circle();
		node.setSymbol(symbol);
		node.setForeColor(Color.RED);
		node.setBackColor(Color.RED);
		group.addNode(node);
		Edge edge = new Edge();
		group.addEdge(edge);
		Node edge_src = new Node();
		edge_src.setX(basePoint.getX());
		edge_src.setY(basePoint.getY());
		edge.setSource(edge_src);
		edge.setTarget(node);
		edge.setLineWidth(1.0);
		edge.setForeColor(Color.RED);
		return node;
	}
	
	/**
	 * Needs basePoint1 and basePoint2 set first. The handle sits at their midpoint shifted by
	 * offset on X when orient is negative, else on Y; ends (0, 0) and (100, 40) with orient -1 and
	 * offset 10 center it at (60, 20).
	 */
	private Node addRectControlPoint(double offset, Group group) {
		Node node = new Node();
		node.setX((basePoint1.getX() + basePoint2.getX()) / 2.0 + (orient < 0 ? offset : 0.0) - BEZIER_NODE_WIDTH/2);
		node.setY((basePoint1.getY() + basePoint2.getY()) / 2.0 + (orient < 0 ? 0.0 : offset) - BEZIER_NODE_HEIGHT/2);
		node.setWidth(BEZIER_NODE_WIDTH);
		node.setHeight(BEZIER_NODE_HEIGHT);
		node.setBackColor(Color.YELLOW);
		node.setForeColor(Color.BLACK);
		Symbol symbol = new Circle();
		node.setSymbol(symbol);
		node.setForeColor(Color.RED);
		node.setBackColor(Color.RED);
		group.addNode(node);
		return node;
	}
	
	/**
	 * Reverses addRectControlPoint: the handle center's distance from the base-point midpoint
	 * along X for a horizontal source anchor, else along Y.
	 */
	private double getOffset(Node node)
	{
	  IConnectionLayout layout = selectedConnection.getLayout();
    boolean h = AnchorPoint.isHorizontal(layout.getSrcAnchor());
    return h ? node.getCenter().getX() - (basePoint1.getX() + basePoint2.getX()) / 2.0 : 
      node.getCenter().getY() - (basePoint1.getY() + basePoint2.getY()) / 2.0; 
	}
	
	/**
	 * Only the dragged end's message box is looked up on the new component, by the current box's
	 * name; the other end keeps its box. The pair must exist and be compatible.
	 */
	private boolean isCompatibleDrop(IComponent newAnchorComponent) {
		// Called only during endpoint drags, so action tells which end's box is replaced.
		IBdcConnection bdcConnection = ConnectionUtil.getBdcConnection(selectedConnection, getBdc());
		IBdcMessageBox bdcBox1 = ConnectionUtil.getSourceMessageBox(selectedConnection, getBdc());
		IBdcMessageBox bdcBox2 = ConnectionUtil.getTargetMessageBox(selectedConnection, getBdc());
		if (action == CAction.anchor1Moving)
			bdcBox1 = SystemUtil.getMessageBox(newAnchorComponent, bdcBox1.getName(), getBdc());
		if (action == CAction.anchor2Moving)
			bdcBox2 = SystemUtil.getMessageBox(newAnchorComponent, bdcBox2.getName(), getBdc());
		return bdcBox1 != null && bdcBox2 != null &&
				ConnectionUtil.isCompatible(bdcConnection, bdcBox1, bdcBox2);
	}
	
	private IBdc getBdc() {
		// Fails with a ClassCastException if the editor is not a PycatshooDiagramEditor2.
		return ((PycatshooDiagramEditor2)editor).getBdc();
	}
	
	private IbeeResource getResource() {
		// The command stack used for every edit here comes from this resource's editing domain.
		return (IbeeResource) ((PycatshooDiagramEditor2)editor).getResource();
	}
}
