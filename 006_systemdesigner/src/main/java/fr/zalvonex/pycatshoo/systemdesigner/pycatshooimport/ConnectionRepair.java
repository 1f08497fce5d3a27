/*
 * Cleans up connections in a system. Connections that SystemUtil reports as invalid are removed
 * and disposed. Each remaining connection whose two components have different parents gets an
 * external link node on any endpoint that lacks one. New link nodes are offset by dx 0 and dy 100.
 */
package fr.zalvonex.pycatshoo.systemdesigner.pycatshooimport;

import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IConnection;
import fr.zalvonex.pycatshoo.core.model.system.IConnectionElement;
import fr.zalvonex.pycatshoo.core.model.system.ILinkObj;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.util.SystemUtil;

/**
 * try to repair the connection of something in pycatshoo file
 */
public class ConnectionRepair {

    /**
     * repair all connection of system
     * @param system
     */
    public void repair(ISystem system) {
        
        for(IConnection conn : system.getConnections()) {
            if (!SystemUtil.isValid(conn)) {
                system.removeConnection(conn);
                conn.dispose();
                continue;
            }
            repair(conn);
        }
    }

    /**
     * Returns null for a missing endpoint instead of failing, so callers only need one null check.
     */
    private ILinkObj getLinkNode(IConnectionElement el) {
        if (el == null)
            return null;
        return el.getExtLinkNode();
    }

    private IComponent getComponent(IConnectionElement el) {
        if (el == null)
            return null;
        return el.getComponent();
    }

    private void repair(IConnection conn) {
        IComponent source = getComponent(conn.getSource());
        IComponent target = getComponent(conn.getTarget());

        // can't make anything on connection if one component is null !
        if (source == null || target == null) {
            // A connection missing either component is kept but left unchanged.
            return;
        }
        // We test if is a between 2 different pages connections :
        // if yes, we must set link nodes
        if (source.giGetParent() != target.giGetParent()) {
            ILinkObj srcExtLink = getLinkNode(conn.getSource());
            // A node is created only when absent, so existing link nodes and their offsets are
            // kept.
            if (srcExtLink == null) {
                srcExtLink = IPycatshooSystemDomain.instance.createLinkObj();
                srcExtLink.setDx(0.0);
                srcExtLink.setDy(100.0);
                conn.getSource().setExtLinkNode(srcExtLink);
            }
            ILinkObj targetExtLink = getLinkNode(conn.getTarget());
            if (targetExtLink == null) {
                targetExtLink = IPycatshooSystemDomain.instance.createLinkObj();
                targetExtLink.setDx(0.0);
                targetExtLink.setDy(100.0);
                conn.getTarget().setExtLinkNode(targetExtLink);
            }
        }
    }
}
