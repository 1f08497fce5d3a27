/*
 * Builds and inspects connections between components, checking each link against the compatibility
 * rules declared by a BDC connection. The isCompatible overloads nest from connection to group to
 * set, and the set level matches component and message-box names against wildcard patterns. Lookup
 * helpers run the same group/set walk with exact string equality to list candidate components,
 * boxes or BDC connections. createConnection ties these together: it resolves a BDC connection,
 * orients the endpoints to match a declared set, picks facing anchors with getDirection and gives
 * the connection a direct-line layout. The remaining helpers set up line layouts and Bezier
 * control points for an existing connection.
 */
package fr.zalvonex.pycatshoo.util;

import fr.zalvonex.ibee.util.math.MathUtil;
import fr.zalvonex.ibee.util.math.Point2D;
import fr.zalvonex.ibee.util.string.StringUtil;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleGroup;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleItem;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleSet;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnection;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox;
import fr.zalvonex.pycatshoo.core.model.system.AnchorPoint;
import fr.zalvonex.pycatshoo.core.model.system.IBezierCurve;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IConnection;
import fr.zalvonex.pycatshoo.core.model.system.IConnectionElement;
import fr.zalvonex.pycatshoo.core.model.system.IConnectionLayout;
import fr.zalvonex.pycatshoo.core.model.system.IDirectLine;
import fr.zalvonex.pycatshoo.core.model.system.ILinkObj;
import fr.zalvonex.pycatshoo.core.model.system.IPage;
import fr.zalvonex.pycatshoo.core.model.system.IPoint;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.IRectLine;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.core.model.system.impl.PycatshooSystemDomainImpl;

import java.util.ArrayList;
import java.util.List;

public class ConnectionUtil
{
   /**
    * Measures the distance from a probe point on each side of src to target and keeps the closest
    * side. Each probe is offset by half the default component size. The order is EAST, SOUTH,
    * WEST, NORTH, and the test is strict, so a tie keeps the side tried first. Example: with
    * target straight below src, the SOUTH probe (src.y + height/2) is nearer than the EAST one, so
    * the result is SOUTH.
    */
   public static AnchorPoint getDirection(Point2D src, Point2D target)
   {
      double width = IComponent.getDefaultWidth();
      double height = IComponent.getDefaultHeight();

      AnchorPoint anchor = AnchorPoint.EAST;
      double d = MathUtil.get_point_point_distance(new Point2D(src.getX()+width/2,src.getY()), target);

      double test = MathUtil.get_point_point_distance(new Point2D(src.getX(),src.getY()+height/2), target);
      if(test<d){
         d = test;
         anchor = AnchorPoint.SOUTH;
      }

      test = MathUtil.get_point_point_distance(new Point2D(src.getX()-width/2,src.getY()), target);
      if(test<d){
         d = test;
         anchor = AnchorPoint.WEST;
      }

      test = MathUtil.get_point_point_distance(new Point2D(src.getX(),src.getY()-height/2), target);
      if(test<d){
         d = test;
         anchor = AnchorPoint.NORTH;
      }

      return anchor;
   }

   /**
    * Creates a layout if the connection has none. The line type is replaced only when it is not
    * already a direct line, so an existing direct line keeps its state.
    */
   public static void setDirectLayout(IConnection connection)
   {
      IConnectionLayout layout = connection.getLayout();
      if (layout == null)
      {
         layout = IPycatshooSystemDomain.instance.createConnectionLayout();
         connection.setLayout(layout);
      }
      if (!(layout.getLineType() instanceof IDirectLine))
      {
         layout.setLineType(IPycatshooSystemDomain.instance.createDirectLine());
      }
   }

   public static void setRectLayout(IConnection connection)
   {
      IConnectionLayout layout = connection.getLayout();
      if (layout == null)
      {
         layout = IPycatshooSystemDomain.instance.createConnectionLayout();
         connection.setLayout(layout);
      }
      if (!(layout.getLineType() instanceof IRectLine))
      {
         layout.setLineType(IPycatshooSystemDomain.instance.createRectLine());
      }
   }

   /**
    * An existing Bezier curve is returned untouched, which keeps control points the user has
    * already placed.
    */
   public static void setBezierLayout(IConnection connection)
   {
      IConnectionLayout layout = connection.getLayout();
      if (layout == null)
      {
         layout = IPycatshooSystemDomain.instance.createConnectionLayout();
         connection.setLayout(layout);
      }
      if (layout.getLineType() instanceof IBezierCurve)
      {
         return;
      }

      // Two points are added before the resets because they read index 0 and 1. The resets run
      // last because they find the layout through the curve's parent.
      IBezierCurve bezier = IPycatshooSystemDomain.instance.createBezierCurve();
      layout.setLineType(bezier);
      bezier.addPoint(IPycatshooSystemDomain.instance.createPoint());
      bezier.addPoint(IPycatshooSystemDomain.instance.createPoint());
      resetBezierSource(bezier);
      resetBezierTarget(bezier);
   }

   /**
    * Sets control point 0 to the fixed offset for the layout's source anchor; for EAST this is
    * (100, 0). Needs a parent that is an IConnectionLayout and at least one point.
    */
   public static void resetBezierSource(IBezierCurve bezier)
   {
      IConnectionLayout layout = (IConnectionLayout) bezier.giGetParent();
      IPoint p = bezier.getPoints().get(0);
      Point2D anchorPoint = getAnchorPoint(layout.getSrcAnchor());
      p.setX(anchorPoint.getX());
      p.setY(anchorPoint.getY());
   }

   /**
    * Mirrors resetBezierSource for control point 1 and the target anchor, so the curve must hold
    * at least two points.
    */
   public static void resetBezierTarget(IBezierCurve bezier)
   {
      IConnectionLayout layout = (IConnectionLayout) bezier.giGetParent();
      IPoint p = bezier.getPoints().get(1);
      Point2D anchorPoint = getAnchorPoint(layout.getTargetAnchor());
      p.setX(anchorPoint.getX());
      p.setY(anchorPoint.getY());
   }

   /**
    * Gives a 100-unit offset toward the anchor's side, with y growing downward as in getDirection
    * (NORTH is negative y). A null or unlisted anchor falls through to the NORTH offset.
    */
   public static Point2D getAnchorPoint(AnchorPoint anchor)
   {
      if (anchor == AnchorPoint.EAST)
      {
         return new Point2D(100.0, 0.0);
      }
      else if (anchor == AnchorPoint.WEST)
      {
         return new Point2D(-100.0, 0.0);
      }
      else if (anchor == AnchorPoint.NORTH)
      {
         return new Point2D(0.0, -100.0);
      }
      else if (anchor == AnchorPoint.SOUTH)
      {
         return new Point2D(0.0, 100.0);
      }
      return new Point2D(0.0, -100.0);
   }

   /**
    * True as soon as any compatible group accepts the two boxes; a connection with no groups
    * accepts nothing.
    */
   public static boolean isCompatible(IBdcConnection bdcConnection, IBdcMessageBox bdcBox1, IBdcMessageBox bdcBox2)
   {
      for (IBdcCompatibleGroup group : bdcConnection.getCompatibleGroups())
      {
         if (isCompatible(group, bdcBox1, bdcBox2))
         {
            return true;
         }
      }
      return false;
   }

   /**
    * Each set is tried in declared order with box1 as source. When the group allows inverse, the
    * same set is also tried with the boxes swapped.
    */
   public static boolean isCompatible(IBdcCompatibleGroup bdcCompatibleGroup, IBdcMessageBox bdcBox1, IBdcMessageBox bdcBox2)
   {
      for (IBdcCompatibleSet set : bdcCompatibleGroup.getCompatibleSet())
      {
         if (isCompatible(set, bdcBox1, bdcBox2)
            || (bdcCompatibleGroup.getAllowInverse() && isCompatible(set, bdcBox2, bdcBox1)))
         {
            return true;
         }
      }
      return false;
   }

   /**
    * The set's items hold the wildcard patterns and the boxes supply the names. A set missing
    * either item never matches. Each box's parent must be an IBdcComponent, and its name is the
    * one matched against the component type.
    */
   public static boolean isCompatible(IBdcCompatibleSet set, IBdcMessageBox bdcBox1, IBdcMessageBox bdcBox2)
   {
      final IBdcCompatibleItem src = set.getSource();
      final IBdcCompatibleItem target = set.getTarget();
      if (src == null || target == null)
      {
         return false;
      }

      String componentName1 = ((IBdcComponent) bdcBox1.giGetParent()).getName();
      String componentName2 = ((IBdcComponent) bdcBox2.giGetParent()).getName();
      String boxName1 = bdcBox1.getName();
      String boxName2 = bdcBox2.getName();

      if (!StringUtil.wildCardMatch(componentName1, src.getComponentType(), true, true, true))
      {
         return false;
      }
      if (!StringUtil.wildCardMatch(boxName1, src.getMessageBox(), true, true, true))
      {
         return false;
      }
      if (!StringUtil.wildCardMatch(componentName2, target.getComponentType(), true, true, true))
      {
         return false;
      }
      if (!StringUtil.wildCardMatch(boxName2, target.getMessageBox(), true, true, true))
      {
         return false;
      }
      return true;
   }

   /**
    * Null when the connection has no source element.
    */
   public static IComponent getSource(IConnection conn)
   {
      IConnectionElement el = conn.getSource();
      if (el == null)
         return null;
      return el.getComponent();
   }

   /**
    * Null when the connection has no target element.
    */
   public static IComponent getTarget(IConnection conn)
   {
      IConnectionElement el = conn.getTarget();
      if (el == null)
         return null;
      return el.getComponent();
   }

   /**
    * Collects the BDC components that can open this connection, tested with exact names rather
    * than wildcards. In a group that allows inverse, a component named as a target also counts.
    */
   public static List<IBdcComponent> getSourceComponentTypes(IBdcConnection bdcConnection)
   {
      List<IBdcComponent> result = new ArrayList<IBdcComponent>();
      IBdc bdc = (IBdc) bdcConnection.giGetParent();
      for (IBdcComponent component : bdc.getComponents())
      {
         String name = component.getName();
         for (IBdcCompatibleGroup group : bdcConnection.getCompatibleGroups())
         {
            for (IBdcCompatibleSet set : group.getCompatibleSet())
            {
               if (name.equals(set.getSource().getComponentType()) || (group.getAllowInverse() && name.equals(set.getTarget().getComponentType())))
               {
                  result.add(component);
                  // Clearing name marks a hit, so the outer group loop stops too and each
                  // component is added at most once.
                  name = null;
                  break;
               }
            }
            if (name == null)
            {
               break;
            }
         }
      }
      return result;
   }

   /**
    * A missing source box yields an empty list.
    */
   public static List<IBdcComponent> getCompatibleTargetComponents(IBdcConnection bdcConnection, IBdcComponent sourceComponent, IBdcMessageBox sourceBox)
   {
      List<IBdcComponent> result = new ArrayList<IBdcComponent>();
      if (sourceBox == null)
      {
         return result;
      }

      String c1Name = sourceComponent.getName();
      String box1Name = sourceBox.getName();
      IBdc bdc = (IBdc) bdcConnection.giGetParent();
      for (IBdcComponent targetComponent : bdc.getComponents())
      {
         String name = targetComponent.getName();
         for (IBdcCompatibleGroup group : bdcConnection.getCompatibleGroups())
         {
            for (IBdcCompatibleSet set : group.getCompatibleSet())
            {
               // A forward match needs the target type, source type and source box to be equal.
               // The inverse branch applies only when the group allows it and swaps sides. The
               // target's message box is not checked here.
               if ((name.equals(set.getTarget().getComponentType()) && c1Name.equals(set.getSource().getComponentType()) && box1Name.equals(set.getSource().getMessageBox())) ||
                  (group.getAllowInverse() && name.equals(set.getSource().getComponentType()) && c1Name.equals(set.getTarget().getComponentType()) && box1Name.equals(set.getTarget().getMessageBox())))
               {
                  name = null;
                  result.add(targetComponent);
                  break;
               }
            }
            if (name == null)
            {
               break;
            }
         }
      }
      return result;
   }

   /**
    * Lists the boxes of sourceType that appear as a set's source endpoint. In inverse-allowed
    * groups, a box appearing as the target endpoint also counts. Names are compared exactly, and
    * each box is added at most once thanks to the null flag below.
    */
   public static List<IBdcMessageBox> getCompatibleBoxes(IBdcConnection bdcConnection, IBdcComponent sourceType, boolean inverse)
   {
      List<IBdcMessageBox> res = new ArrayList<IBdcMessageBox>();
      String srcName = sourceType.getName();
      for (IBdcMessageBox bdcBox1 : BdcUtil.getMessageBoxes(sourceType))
      {
         String boxName1 = bdcBox1.getName();
         for (IBdcCompatibleGroup group : bdcConnection.getCompatibleGroups())
         {
            for (IBdcCompatibleSet set : group.getCompatibleSet())
            {
               IBdcCompatibleItem src = set.getSource();
               IBdcCompatibleItem tgt = set.getTarget();
               if ((srcName.equals(src.getComponentType()) && boxName1.equals(src.getMessageBox()))
                  || (group.getAllowInverse() && srcName.equals(tgt.getComponentType()) && boxName1.equals(tgt.getMessageBox())))
               {
                  boxName1 = null;
                  res.add(bdcBox1);
                  break;
               }
            }
            if (boxName1 == null)
            {
               break;
            }
         }
      }
      return res;
   }

   /**
    * Returns the boxes of targetType that can pair with bdcBox1 on sourceType. A null sourceType
    * gives an empty list.
    */
   public static List<IBdcMessageBox> getCompatibleBoxes(IBdcConnection bdcConnection, IBdcComponent sourceType, IBdcMessageBox bdcBox1, IBdcComponent targetType, boolean inverse)
   {
      List<IBdcMessageBox> res = new ArrayList<IBdcMessageBox>();
      if (sourceType == null)
      {
         return res;
      }
      String boxName1 = bdcBox1.getName();
      for (IBdcCompatibleGroup group : bdcConnection.getCompatibleGroups())
      {
         set_lbl: for (IBdcCompatibleSet set : group.getCompatibleSet())
         {
            IBdcCompatibleItem src = set.getSource();
            IBdcCompatibleItem target = set.getTarget();
            boolean bInv = false;
            String componentName1 = sourceType.getName();
            String componentName2 = targetType.getName();
            // bInv is assigned only when the forward test fails, because || short-circuits. It is
            // therefore true only for an inverse match, and the box name is then taken from the
            // set's source side instead of its target side.
            if ((componentName1.equals(src.getComponentType()) && componentName2.equals(target.getComponentType()) && boxName1.equals(src.getMessageBox())) ||
                  (bInv = (group.getAllowInverse() && componentName1.equals(target.getComponentType()) && componentName2.equals(src.getComponentType()) && boxName1.equals(target.getMessageBox()))))
            {
               for (IBdcMessageBox bdcBox2 : BdcUtil.getMessageBoxes(targetType))
               {
                  String boxName2 = bdcBox2.getName();
                  if (boxName2.equals(bInv ? src.getMessageBox() : target.getMessageBox()))
                  {
                     // Several sets can name the same target box, so contains keeps the list free
                     // of duplicates.
                     if (!res.contains(bdcBox2))
                     {
                        res.add(bdcBox2);
                     }
                     // Once a box matches this set, the search moves on to the next set.
                     continue set_lbl;
                  }
               }
            }
         }
      }
      return res;
   }

   /**
    * Returns the first connection with exactly this name, or null when none matches.
    */
   public static IBdcConnection getBdcConnection(String name, IBdc bdc)
   {
      for (IBdcConnection next : bdc.getConnections())
      {
         if (next.getName().equals(name))
         {
            return next;
         }
      }
      return null;
   }

   /**
    * A connection's type holds its BDC connection name; createConnection stores it with
    * setType(bcnx.getName()).
    */
   public static IBdcConnection getBdcConnection(IConnection connection, IBdc bdc)
   {
      return getBdcConnection(connection.getType(), bdc);
   }

   public static IBdcConnection getBdcConnection(String typeSrc, String mb1, String typeTgt, String mb2, IBdc bdc)
   {
      IBdcConnection cnct = null;
      for (IBdcConnection bcn : bdc.getConnections())
      {
         for (IBdcCompatibleGroup g : bcn.getCompatibleGroups())
         {
            for (IBdcCompatibleSet s : g.getCompatibleSet())
            {
               IBdcCompatibleItem its = s.getSource();
               IBdcCompatibleItem itt = s.getTarget();

               // A forward exact match returns at once, even if an inverse match was seen earlier.
               // Example: if connection A matches only inversely and a later connection B matches
               // forward, B is returned.
               if (its.getComponentType().equals(typeSrc) && its.getMessageBox().equals(mb1) && itt.getComponentType().equals(typeTgt) && itt.getMessageBox().equals(mb2))
               {
                  return bcn;
               }
               else if (cnct == null && g.getAllowInverse() && itt.getComponentType().equals(typeSrc) && itt.getMessageBox().equals(mb1) && its.getComponentType().equals(typeTgt)
                     && its.getMessageBox().equals(mb2))
               {
                  cnct = bcn;
               }
            }
         }
      }
      return cnct;
   }

   /**
    * Resolves the source component to its BDC component and looks the box up by name; the
    * connection must have a source element.
    */
   public static IBdcMessageBox getSourceMessageBox(IConnection connection, IBdc bdc)
   {
      IComponent component = connection.getSource().getComponent();
      String boxName = connection.getSource().getMessageBox();
      IBdcComponent bdcComponent = BdcUtil.getBdcComponent(component, bdc);
      return BdcUtil.getMessageBox(bdcComponent, boxName);
   }

   public static IBdcMessageBox getTargetMessageBox(IConnection connection, IBdc bdc)
   {
      IComponent component = connection.getTarget().getComponent();
      String boxName = connection.getTarget().getMessageBox();
      IBdcComponent bdcComponent = BdcUtil.getBdcComponent(component, bdc);
      return BdcUtil.getMessageBox(bdcComponent, boxName);
   }

   /**
    * Returns the first compatible group with a set whose patterns match the connection as stored
    * (source on the source side), using component types. No swapped matching is tried. Null when
    * the BDC connection or a matching set is missing.
    */
   public static IBdcCompatibleGroup getLayout(IConnection connection, IBdc bdc)
   {
      IBdcConnection bdcConnection = ConnectionUtil.getBdcConnection(connection, bdc);
      if (bdcConnection == null)
      {
         return null;
      }
      String componentName1 = connection.getSource().getComponent().getType();
      String componentName2 = connection.getTarget().getComponent().getType();
      String boxName1 = connection.getSource().getMessageBox();
      String boxName2 = connection.getTarget().getMessageBox();
      for (IBdcCompatibleGroup group : bdcConnection.getCompatibleGroups())
      {
         for (IBdcCompatibleSet set : group.getCompatibleSet())
         {
            IBdcCompatibleItem src = set.getSource();
            if (!StringUtil.wildCardMatch(componentName1, src.getComponentType(), true, true, true)
                  || !StringUtil.wildCardMatch(boxName1, src.getMessageBox(), true, true, true))
            {
               continue;
            }
            IBdcCompatibleItem target = set.getTarget();
            if (!StringUtil.wildCardMatch(componentName2, target.getComponentType(), true, true, true)
                  || !StringUtil.wildCardMatch(boxName2, target.getMessageBox(), true, true, true))
            {
               continue;
            }
            return group;
         }
      }
      return null;
   }

   public static IConnection createConnection(IComponent src, String mb1, IComponent tgt, String mb2, IBdcConnection bcnx, IBdc bdc)
   {
      // When no BDC connection is given, one is looked up by types and box names. Nothing is added
      // to the system if that also fails.
      if (bcnx == null)
      {
         bcnx = getBdcConnection(src.getType(), mb1, tgt.getType(), mb2, bdc);
      }
      if (bcnx == null)
      {
         return null;
      }

      ISystem system = SystemUtil.getSystem(src.giGetResource());
      IConnection cnx = PycatshooSystemDomainImpl.instance.createConnection();
      system.addConnection(cnx);
      cnx.setName(bcnx.getDisplayName());
      cnx.setType(bcnx.getName());

      boolean isDirect = false;
      // Checks whether any set matches the endpoints in the given order with exact names.
      for (IBdcCompatibleGroup group : bcnx.getCompatibleGroups())
      {
         for (IBdcCompatibleSet set : group.getCompatibleSet())
         {
            if (src.getType().equals(set.getSource().getComponentType()) && mb1.equals(set.getSource().getMessageBox()) && tgt.getType().equals(set.getTarget().getComponentType())
                  && mb2.equals(set.getTarget().getMessageBox()))
            {
               isDirect = true;
            }
         }
      }

      // Without a forward match, the match found must have been an inverse one. The endpoints are
      // swapped so the stored source and target follow the set's declared direction.
      if (!isDirect)
      {
         IComponent c = src;
         src = tgt;
         tgt = c;
         String mb = mb1;
         mb1 = mb2;
         mb2 = mb;
      }

      cnx.setSource(createConnectionInfo(src, mb1));
      cnx.setTarget(createConnectionInfo(tgt, mb2));

      IConnectionLayout layout = IPycatshooSystemDomain.instance.createConnectionLayout();
      cnx.setLayout(layout);
      Point2D srcCenter = new Point2D(src.getX(), src.getY());
      Point2D targetCenter = new Point2D(tgt.getX(), tgt.getY());
      // Each anchor faces the other component, so the connection leaves and enters on the sides
      // nearest each other.
      layout.setSrcAnchor(ConnectionUtil.getDirection(srcCenter, targetCenter));
      layout.setTargetAnchor(ConnectionUtil.getDirection(targetCenter, srcCenter));
      ConnectionUtil.setDirectLayout(cnx);
      IPage page1 = (IPage)src.giGetParent();
      IPage page2 = (IPage)tgt.giGetParent();
      // Endpoints on different pages get external link nodes.
      if (page1!=page2) {
         addExternalLink(cnx);
      }

      return cnx;
   }

   /**
    * Wraps a component and a message-box name as one end of a connection.
    */
   private static IConnectionElement createConnectionInfo(IComponent componentToConnect, String mbName)
   {
      IConnectionElement connectionElement = IPycatshooSystemDomain.instance.createConnectionElement();
      connectionElement.setComponent(componentToConnect);
      connectionElement.setMessageBox(mbName);
      return connectionElement;
   }
   
   /**
    * Both link nodes sit at an offset of (0, -100), which is 100 units above under the y-down
    * convention of getAnchorPoint. Missing ends are skipped.
    */
   private static void addExternalLink(IConnection relation)
   {
      ILinkObj extSrcLink = IPycatshooSystemDomain.instance.createLinkObj();
      ILinkObj extTargetLink = IPycatshooSystemDomain.instance.createLinkObj();
      extSrcLink.setDx(0.0);
      extSrcLink.setDy(-100.0);
      extTargetLink.setDx(0.0);
      extTargetLink.setDy(-100.0);

      IConnectionElement src = relation.getSource();
      IConnectionElement target = relation.getTarget();
      if (src != null)
         src.setExtLinkNode(extSrcLink);
      if (target != null)
         target.setExtLinkNode(extTargetLink);
   }
   
}
