/*
 * Holds a system model: the static init registers on the shared element type a set of containment
 * lists, three single-element part features and a type attribute, and each instance reads and
 * writes those lists through giGetList. A per-instance listener is registered when giSetResource
 * attaches the system to a resource. When a component is renamed, the listener rewrites the
 * expression strings held by quantifications, FTs and MDPs. update moves content out of the part
 * features into the lists and seeds one default element for every list left empty. It creates
 * elements through the resource, so it must run after giSetResource.
 */
package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.IFeature;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.iml.model.IListHandle;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.core.resource.ResourceModificationListener;
import fr.zalvonex.pycatshoo.core.NamedElementImpl;
import fr.zalvonex.pycatshoo.core.model.system.ConditionType;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IConnection;
import fr.zalvonex.pycatshoo.core.model.system.IFT;
import fr.zalvonex.pycatshoo.core.model.system.IFTPart;
import fr.zalvonex.pycatshoo.core.model.system.IIndicator;
import fr.zalvonex.pycatshoo.core.model.system.ILayer;
import fr.zalvonex.pycatshoo.core.model.system.IMDP;
import fr.zalvonex.pycatshoo.core.model.system.IMonitoredItem;
import fr.zalvonex.pycatshoo.core.model.system.IPage;
import fr.zalvonex.pycatshoo.core.model.system.IProcessing;
import fr.zalvonex.pycatshoo.core.model.system.IProfile;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.IQ;
import fr.zalvonex.pycatshoo.core.model.system.IQPart;
import fr.zalvonex.pycatshoo.core.model.system.ISE;
import fr.zalvonex.pycatshoo.core.model.system.ISequenceFilter;
import fr.zalvonex.pycatshoo.core.model.system.IStopCondition;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.core.model.system.ITransitionStrategy;
import fr.zalvonex.pycatshoo.core.model.system.IndicatorType;
import fr.zalvonex.pycatshoo.util.ExpressionUtil;

import java.util.List;

/**
 * {@inheritDoc}<br>
 */
public class SystemImpl extends NamedElementImpl implements ISystem {

    public static final long serialVersionUID = 1L;

    /**
     * Builds the element type shared by every SystemImpl. Each list feature is marked as
     * containment and limited to one element type. The three part features (qpart, separt, ftpart)
     * are single-element containment slots that are not auto-created, so they stay null unless a
     * loaded model fills them. Both qpart and separt accept IQPart, which is what update relies on
     * when it casts both of them to IQPart.
     */
    protected static void init(IDomain domain) {

        // The inherited named-element features go on the type before the system-specific ones are
        // added.
        NamedElementImpl.init(type);
        ((ElementTypeImpl) type).setDomain(domain);

        ((ElementTypeImpl) type).addList(pagesFeature);
        ((ListFeatureImpl) pagesFeature).isContainment(true);
        ((ListFeatureImpl) pagesFeature).addType(IPage.type);

        ((ElementTypeImpl) type).addList(layersFeature);
        ((ListFeatureImpl) layersFeature).isContainment(true);
        ((ListFeatureImpl) layersFeature).addType(ILayer.type);

        ((ElementTypeImpl) type).addList(connectionsFeature);
        ((ListFeatureImpl) connectionsFeature).isContainment(true);
        ((ListFeatureImpl) connectionsFeature).addType(IConnection.type);

        ((ElementTypeImpl) type).addList(profilesFeature);
        ((ListFeatureImpl) profilesFeature).isContainment(true);
        ((ListFeatureImpl) profilesFeature).addType(IProfile.type);

        ((ElementTypeImpl) type).addElement(qpartFeature);
        ((ElementFeatureImpl) qpartFeature).isContainment(true);
        ((ElementFeatureImpl) qpartFeature).isAutoCreate(false);
        ((ElementFeatureImpl) qpartFeature).addType(IQPart.type);

        ((ElementTypeImpl) type).addList(qsFeature);
        ((ListFeatureImpl) qsFeature).isContainment(true);
        ((ListFeatureImpl) qsFeature).addType(IQ.type);

        ((ElementTypeImpl) type).addElement(separtFeature);
        ((ElementFeatureImpl) separtFeature).isContainment(true);
        ((ElementFeatureImpl) separtFeature).isAutoCreate(false);
        ((ElementFeatureImpl) separtFeature).addType(IQPart.type);

        ((ElementTypeImpl) type).addList(sesFeature);
        ((ListFeatureImpl) sesFeature).isContainment(true);
        ((ListFeatureImpl) sesFeature).addType(ISE.type);

        ((ElementTypeImpl) type).addElement(ftpartFeature);
        ((ElementFeatureImpl) ftpartFeature).isContainment(true);
        ((ElementFeatureImpl) ftpartFeature).isAutoCreate(false);
        ((ElementFeatureImpl) ftpartFeature).addType(IFTPart.type);

        ((ElementTypeImpl) type).addList(ftsFeature);
        ((ListFeatureImpl) ftsFeature).isContainment(true);
        ((ListFeatureImpl) ftsFeature).addType(IFT.type);

        ((ElementTypeImpl) type).addList(mdpsFeature);
        ((ListFeatureImpl) mdpsFeature).isContainment(true);
        ((ListFeatureImpl) mdpsFeature).addType(IMDP.type);

        ((ElementTypeImpl) type).addList(processingsFeature);
        ((ListFeatureImpl) processingsFeature).isContainment(true);
        ((ListFeatureImpl) processingsFeature).addType(IProcessing.type);

        ((ElementTypeImpl) type).addAttribute(typeFeature);
    }

    /**
     * Binds the instance to ISystem.type, the type that init fills with features, so every
     * giGetList call below resolves against those registrations.
     */
    public SystemImpl() {
        super(ISystem.type);
    }

    /**
     * Only modified does any work; added and removed are empty. The listener reacts only to
     * component renames and pushes the new name into every expression that the system owns.
     */
    ResourceModificationListener rml = new ResourceModificationListener() {

        @Override
        public void removed(IElement element) {
        }

        @Override
        public void modified(IElement element, IFeature feature, Object oldValue, Object newValue) {
            // A rename is acted on only when both the old and new names are non-null, the element
            // is a component and the changed feature is its name. Setting a first name or clearing
            // a name is therefore ignored. For example, renaming a component from "pump" to
            // "pump2" passes "pump" and "pump2" to ExpressionUtil.updateExpr for each expression.
            // A null result leaves that expression untouched.
            if ((oldValue != null) && (newValue != null) && (element instanceof IComponent)
                    && (feature == IComponent.nameFeature)) {
                // rename
                for (IQ q : getQs()) {
                    for (IIndicator ind : q.getIndicators()) {
                        // Indicators of type CODE get null, so setExpr is never called for them
                        // and their text stays as written.
                        String expr = (ind.getType() == IndicatorType.CODE)
                                ? null
                                : ExpressionUtil.updateExpr(
                                        ind.getExpr(), oldValue.toString(), newValue.toString(), false);
                        if (expr != null) {
                            ind.setExpr(expr);
                        }
                    }
                    // Stop conditions follow the same rule: those of ConditionType.CODE are
                    // skipped.
                    for (IStopCondition condition : q.getStopConditions()) {
                        String expr = (condition.getType() == ConditionType.CODE)
                                ? null
                                : ExpressionUtil.updateExpr(
                                        condition.getExpr(), oldValue.toString(), newValue.toString(), false);
                        if (expr != null) {
                            condition.setExpr(expr);
                        }
                    }
                    // Sequence filters skip ConditionType.CODE in the same way.
                    for (ISequenceFilter flt : q.getSequenceFilters()) {
                        String expr = (flt.getType() == ConditionType.CODE)
                                ? null
                                : ExpressionUtil.updateExpr(flt.getExpr(), oldValue.toString(), newValue.toString(), false);
                        if (expr != null) {
                            flt.setExpr(expr);
                        }
                    }
                    // Monitored items have no type check, so every one of them is passed to
                    // updateExpr.
                    for (IMonitoredItem mi : q.getMonitoredItems()) {
                        String expr = ExpressionUtil.updateExpr(mi.getExpr(), oldValue.toString(), newValue.toString(), false);
                        if (expr != null) {
                            mi.setExpr(expr);
                        }
                    }
                }
                // FT expressions are the only call here that passes true as the last argument;
                // every other call in this listener passes false.
                for (IFT ft : getFTs()) {
                    String expr = (ft.getType() == ConditionType.CODE)
                            ? null
                            : ExpressionUtil.updateExpr(ft.getExpr(), oldValue.toString(), newValue.toString(), true);
                    if (expr != null) {
                        ft.setExpr(expr);
                    }
                }
                // The MDP expression and then each of its transition strategies are updated. The
                // expr variable is reused.
                for (IMDP mdp : getMDPs()) {
                    String expr = ExpressionUtil.updateExpr(mdp.getExpr(), oldValue.toString(), newValue.toString(), false);
                    if (expr != null) {
                        mdp.setExpr(expr);
                    }
                    for (ITransitionStrategy trs : mdp.getTransitionStrategies()) {
                        // Each strategy's transition is updated on its own result, whatever
                        // happened to the MDP expression above.
                        if ((expr = ExpressionUtil.updateExpr(
                                trs.getTransition(), oldValue.toString(), newValue.toString(), false)) != null) {
                            trs.setTransition(expr);
                        }
                    }
                }
            }
        }

        @Override
        public void added(IElement element) {
        }
    };

    /**
     * Returns the same listener instance that giSetResource registers.
     */
    @Override
    public ResourceModificationListener getResourceModificationListener() {
        return rml;
    }

    /**
     * The superclass stores the resource first, and then the listener is added to it. Renames made
     * in a resource reach this system only after it has been attached to that resource.
     */
    @Override
    public void giSetResource(IbeeResource resource) {
        super.giSetResource(resource);
        resource.addModificationListener(rml);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addConnection(IConnection element) {
        // This add method and the add, clear, get and remove methods that follow all delegate to
        // the list handle of the feature that init registered for that kind of element.
        giGetList(connectionsFeature).addElement(element);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addLayer(ILayer element) {
        giGetList(layersFeature).addElement(element);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addPage(IPage element) {
        giGetList(pagesFeature).addElement(element);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addProfile(IProfile element) {
        giGetList(profilesFeature).addElement(element);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearConnections() {
        giGetList(connectionsFeature).clearElements();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearLayers() {
        giGetList(layersFeature).clearElements();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearPages() {
        giGetList(pagesFeature).clearElements();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearProfiles() {
        giGetList(profilesFeature).clearElements();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<IConnection> getConnections() {
        return giGetList(connectionsFeature).getElements();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ILayer> getLayers() {
        return giGetList(layersFeature).getElements();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<IPage> getPages() {
        return giGetList(pagesFeature).getElements();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<IProfile> getProfiles() {
        return giGetList(profilesFeature).getElements();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getType() {
        // The raw attribute string is read and converted through StringType before being returned.
        // setType applies the matching conversion when storing.
        String attrString = giGetAttribute(typeFeature);
        String result = StringType.instance.fromString(attrString);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeConnection(IConnection element) {
        giGetList(connectionsFeature).removeElement(element);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeLayer(ILayer element) {
        giGetList(layersFeature).removeElement(element);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removePage(IPage element) {
        giGetList(pagesFeature).removeElement(element);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeProfile(IProfile element) {
        giGetList(profilesFeature).removeElement(element);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setType(String value) {
        String stringValue = StringType.instance.toString(value);
        giSetAttribute(typeFeature, stringValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addQ(IQ element) {
        giGetList(qsFeature).addElement(element);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearQs() {
        giGetList(qsFeature).clearElements();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<IQ> getQs() {
        return giGetList(qsFeature).getElements();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeQ(IQ element) {
        giGetList(qsFeature).removeElement(element);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addSE(ISE element) {
        giGetList(sesFeature).addElement(element);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearSEs() {
        giGetList(sesFeature).clearElements();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ISE> getSEs() {
        return giGetList(sesFeature).getElements();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeSE(ISE element) {
        giGetList(sesFeature).removeElement(element);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addFT(IFT element) {
        giGetList(ftsFeature).addElement(element);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearFT() {
        giGetList(ftsFeature).clearElements();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<IFT> getFTs() {
        return giGetList(ftsFeature).getElements();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeFT(IFT element) {
        giGetList(ftsFeature).removeElement(element);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addMDP(IMDP element) {
        giGetList(mdpsFeature).addElement(element);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearMDP() {
        giGetList(mdpsFeature).clearElements();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<IMDP> getMDPs() {
        return giGetList(mdpsFeature).getElements();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeMDP(IMDP element) {
        giGetList(mdpsFeature).removeElement(element);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public void update() {
        // If the legacy quantification part is present, its quantifications move into the qs list.
        // Each element is removed from the part's list before addQ, so afterwards it is held only
        // by the system's list.
        IQPart qp = (IQPart) giGetElement(qpartFeature).getElement();
        if (qp != null) {
            IListHandle<IElement> lh = qp.giGetList(IQPart.quantificationsFeature);
            for (IElement elt : lh.getElements()) {
                lh.removeElement(elt);
                addQ((IQ) elt);
            }
            // The part list is cleared and the part slot is set to null, so a later update finds
            // nothing left to migrate.
            qp.giGetList(IQPart.quantificationsFeature).clearElements();
            giGetElement(qpartFeature).setElement(null);
        }

        // The SE part is handled differently: its elements are not moved. For each one, a new ISE
        // is created through the resource and added. Every attribute of the source element's type
        // is copied onto it, and each list feature is read, cleared on the source, then added to
        // the same feature of the new SE.
        qp = (IQPart) giGetElement(separtFeature).getElement();
        if (qp != null) {
            for (IElement elt : qp.giGetList(IQPart.quantificationsFeature).getElements()) {
                ISE se = (ISE) resource.create(ISE.type);
                addSE(se);
                for (IAttributeFeature af : elt.giGetElementType().getAttributeFeatures()) {
                    se.giSetAttribute(af, elt.giGetAttribute(af));
                }
                for (IListFeature lf : elt.giGetElementType().getListFeatures()) {
                    IListHandle<IElement> lh = elt.giGetList(lf);
                    List<IElement> elements = lh.getElements();
                    lh.clearElements();
                    se.giGetList(lf).addElements(elements);
                }
            }
            // The SE part's list is emptied and the slot is nulled, as for the quantification
            // part.
            qp.giGetList(IQPart.quantificationsFeature).clearElements();
            giGetElement(separtFeature).setElement(null);
        }

        // The FT part is migrated like the quantification part: each FT is removed from the part
        // and then added to the system's ftsFeature list.
        IFTPart ftp = (IFTPart) giGetElement(ftpartFeature).getElement();
        if (ftp != null) {
            IListHandle<IElement> lh = ftp.giGetList(IFTPart.ftsFeature);
            for (IElement elt : lh.getElements()) {
                lh.removeElement(elt);
                addFT((IFT) elt);
            }
            ftp.giGetList(IFTPart.ftsFeature).clearElements();
            giGetElement(ftpartFeature).setElement(null);
        }

        // From here on, every list that is still empty gets one default element. On a new system
        // this yields one page, quantification, SE, FT and MDP. Each new element is added before
        // it is named.
        if (getPages().isEmpty()) {
            IPage page = (IPage) resource.create(IPage.type);
            addPage(page);
            page.setName("Page 1");
        }

        if (getQs().isEmpty()) {
            IQ quantification = (IQ) resource.create(IQ.type);
            addQ(quantification);
            quantification.setName("Quantification 1");
        }
        // The SE and FT defaults also receive the name "Quantification 1".
        if (getSEs().isEmpty()) {
            ISE se = (ISE) resource.create(ISE.type);
            addSE(se);
            se.setName("Quantification 1");
        }
        if (getFTs().isEmpty()) {
            // FT and MDP defaults come from the domain singleton's factory methods rather than
            // from resource.create.
            IFT ft = IPycatshooSystemDomain.instance.createFT();
            addFT(ft);
            ft.setName("Quantification 1");
        }
        if (getMDPs().isEmpty()) {
            IMDP mdp = IPycatshooSystemDomain.instance.createMDP();
            addMDP(mdp);
            mdp.setName("MDPOptimization 1");
        }
    }

    @Override
    public void addProcessing(IProcessing element) {
        giGetList(processingsFeature).add(element);
    }

    @Override
    public void removeProcessing(IProcessing element) {
        giGetList(processingsFeature).removeElement(element);

    }

    @Override
    public List<IProcessing> getProcessings() {
        return giGetList(processingsFeature).getElements();
    }

}
