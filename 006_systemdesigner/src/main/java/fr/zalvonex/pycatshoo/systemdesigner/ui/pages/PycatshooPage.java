/*
 * Abstract base for the designer's pages. On creation a page attaches to the application's shared
 * PageContext and registers with the application. It inherits a quantification type from data
 * stored on ancestor composites, builds and refreshes itself, then hooks the nearest CTabFolder so
 * a stale page refreshes when painted. The quantification type is the context key whose value the
 * page treats as its current treatment, and the key or event its helper listeners follow. Pages
 * keep sub-pages grouped by id, their own event listeners by event id, and the listeners they
 * placed on other pages or on the context. dispose() removes those placed listeners. Refreshes and
 * asynchronous events are queued on the display thread, and repeated requests are merged while one
 * is pending.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages;

import fr.zalvonex.ibee.core.app.Event;
import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.log.LogLevel;
import fr.zalvonex.ibee.core.log.Logger;
import fr.zalvonex.ibee.core.util.Selection;
import fr.zalvonex.ibee.ui.component.IComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.system.IFT;
import fr.zalvonex.pycatshoo.core.model.system.IMDP;
import fr.zalvonex.pycatshoo.core.model.system.IProcessing;
import fr.zalvonex.pycatshoo.core.model.system.IProfile;
import fr.zalvonex.pycatshoo.core.model.system.IQ;
import fr.zalvonex.pycatshoo.core.model.system.IQBase;
import fr.zalvonex.pycatshoo.core.model.system.ISE;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.core.model.system.ITBase;
import fr.zalvonex.pycatshoo.systemdesigner.ui.application.PycatshooApplication;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.ContextValueChangedEvent;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.FTModifiedEvent;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.MDPModifiedEvent;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.PageCreateEvent;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.ProcessingModifiedEvent;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.QModifiedEvent;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.SEModifiedEvent;
import fr.zalvonex.pycatshoo.systemdesigner.ui.listener.IContextListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public abstract class PycatshooPage implements IComponent
{
  protected static int FIELD_MIN_WIDTH = 200;

  /** List of DisposeListener. */
  private List<DisposeListener> diposeListeners;

  /** Page is disposed. */
  private boolean disposed = false;

  /** Refresh is required. */
  protected boolean refreshRequired = true;

  /** Parent component. */
  protected Composite parent;

  /** Last asynchronous event. */
  private Event lastAsyncEvent = null;

  /** Quantification Class of this page. */
  private String quantificationType = null;

  /** sub pages. */
  private Map<String, List<PycatshooPage>> pages = new HashMap<>();

  /** Page context. */
  private PageContext pageContext;

  /** List of event listeners for this page. */
  private Map<String, List<EventListener<? extends Event>>> eventListeners;

  /** Current selection is ignored by default. */
  public void setSelection(Selection<Object> selection)
  {
  }

  /** @return page UI component. */
  public Object getUIComponent()
  {
    // The page is its own UI component.
    return this;
  }

  /** @return true if page refresh is required. */
  public boolean refreshRequired()
  {
    return refreshRequired;
  }

  /**
   * Set page refresh required state.
   * 
   * @param required
   */
  public void setRefreshRequired(boolean required)
  {
    this.refreshRequired = required;
  }

  /** @return page id. */
  public abstract String getId();

  /**
   * Create page.
   * 
   * @param parent
   */
  @PostConstruct
  public void createComposite(Composite parent)
  {
    // add the page to the application
    if (PycatshooApplication.getInstance() != null)
    {
      // The context comes from the application singleton, so every page created this way shares
      // one context. Without an application, getPageContext later creates a separate empty one.
      this.pageContext = PycatshooApplication.getInstance().getPageContext();
      PycatshooApplication.getInstance().addPage(this);
    }
    // Search the quantification class.
    Object obj = getQuantificationType(parent);
    // The type is the "QuantificationType" data of the nearest ancestor that has it. It is null
    // when no ancestor has it.
    if (obj != null)
    {
      setQuantificationType(obj.toString());
    }

    // The parent is stored before create and refreshPage, so refreshIfVisible can test its
    // visibility.
    this.parent = parent;
    // create the page
    create(parent);

    // refresh
    refreshPage();

    // add a paint listener on the parent Composite if this parent is a CTabFolder to
    // refresh the page if required when the page is set visible
    Composite pp = parent;
    // Walks up to the first CTabFolder ancestor only, adds one paint listener to it and stops
    // there. Pages with no such ancestor get no paint-driven refresh.
    while (pp != null)
    {
      if (pp instanceof CTabFolder)
      {
        pp.addPaintListener(new PaintListener()
        {
          @Override
          public void paintControl(PaintEvent e)
          {
            // refresh if required
            if (PycatshooPage.this.refreshRequired())
            {
              // Queued through refresh(false), so repeated paints while one refresh is pending add
              // no work.
              PycatshooPage.this.refresh();
            }

          }
        });
        break;
      } 
      pp = pp.getParent();
    }
  }

  /**
   * Create the components of the page. This function is called before the
   * "refresh" function
   * 
   * @param parent
   *          parent component
   */
  public void create(Composite parent)
  {
  }

  //
  // Page management
  //

  /** Map of dispose listener and pages. */
  private Map<PycatshooPage, DisposeListener> pageDisposeListeners = new HashMap<>();

  /**
   * Several sub-pages may share an id; findPage returns the first one. The dispose listener
   * unlinks the sub-page from this page once it is disposed, and PageCreateEvent is fired through
   * the application.
   */
  public void addPage(PycatshooPage page)
  {
    if (pages.get(page.getId()) == null)
    {
      pages.put(page.getId(), new ArrayList<PycatshooPage>());
    }
    pages.get(page.getId()).add(page);

    DisposeListener l = new DisposeListener()
    {
      @Override
      public void dispose()
      {
        PycatshooPage.this.removePageInternal(page);
      }
    };

    page.addDisposeListener(l);
    pageDisposeListeners.put(page, l);
    getApplication().fireEvent(new PageCreateEvent(page));
  }

  public void removePage(PycatshooPage page)
  {
    // dispose runs the listener that addPage attached, which calls removePageInternal. So
    // disposing is all it takes to unregister the page.
    page.dispose();
  }

  public void removePageInternal(PycatshooPage page)
  {
    // The listener is taken off the child so it does not fire again. The child is then dropped
    // from its id group.
    DisposeListener l = pageDisposeListeners.get(page);
    page.removeDisposeListener(l);

    List<PycatshooPage> pageList = pages.get(page.getId());
    if (pageList != null)
    {
      pageList.remove(page);
    }
  }

  public PycatshooPage findPage(String id)
  {
    List<PycatshooPage> pageList = pages.get(id);
    // Returns the first page registered under this id, or null when there is none.
    return (pageList == null) || pageList.isEmpty() ? null : pageList.get(0);
  }

  //
  // Event Management
  //

  public void removeEventListener(String event, EventListener<? extends Event> listener)
  {
    if (eventListeners == null)
    {
      return;
    }
    List<EventListener<? extends Event>> listeners = eventListeners.get(event);
    if (listeners == null)
    {
      return;
    }
    listeners.remove(listener);
  }

  private void addEventListener(String event, EventListener<? extends Event> listener)
  {
    if (eventListeners == null)
    {
      // The map is created lazily, so removeEventListener and fireEvent must accept a null map.
      eventListeners = new HashMap<>();
    }
    List<EventListener<? extends Event>> listeners = eventListeners.get(event);
    if (listeners == null)
    {
      listeners = new ArrayList<>();
      eventListeners.put(event, listeners);
    }
    // When the listener is disposed it removes itself from this page. Destroyed listeners
    // therefore stop receiving events.
    listener.addDisposeListener(new EventListener.DisposeListener()
    {
      @Override
      public void dispose()
      {
        PycatshooPage.this.removeEventListener(event, listener);
      }
    });
    listeners.add(listener);
  }

  public void fireEvent(String evtId, boolean async)
  {
    if (async)
    {
      fireEventAsync(new fr.zalvonex.ibee.core.app.Event(evtId));
    } 
    else
    {
      fireEvent(new fr.zalvonex.ibee.core.app.Event(evtId));
    }
  }

  /**
   * Drops an event equal to the one already pending. Only the last queued event is remembered. If
   * A is pending and B is fired, A fired again is queued a second time.
   */
  public synchronized void fireEventAsync(final Event event)
  {
    // security to avoid firing same event when there is a pending async event
    if ((lastAsyncEvent != null) && event.equals(lastAsyncEvent))
    {
      Logger.log("[" + getId() + "] ignore fireEventAsync event " + event.getId(), LogLevel.DEBUG); // $NON-NLS-1$//$NON-NLS-2$
      return;
    }
    lastAsyncEvent = event;
    getShell().getDisplay().asyncExec(new Runnable()
    {
      @Override
      public void run()
      {
        synchronized (PycatshooPage.this)
        {
          // Cleared on the display thread before dispatch, so events fired while handling this one
          // are queued rather than dropped.
          lastAsyncEvent = null;
        }
        fireEvent(event);
      }
    });
  }

  public void fireEvent(Event event)
  {
    Logger.log("[" + this.getId() + "] fire event " + event.getId(), LogLevel.DEBUG); //$NON-NLS-1$//$NON-NLS-2$
    if (eventListeners == null)
    {
      return;
    }
    // Dispatch is synchronous on the caller's thread. Only listeners registered under this exact
    // event id are called.
    List<EventListener<? extends Event>> listeners = eventListeners.get(event.getId());
    if (listeners == null)
    {
      return;
    }
    for (EventListener<? extends Event> listener : listeners)
    {
      listener.handleEvent(event);
    }
  }

  //
  // Context management
  //

  public PageContext getPageContext()
  {
    // Created lazily. Such a context has no application, bdc or system until they are set.
    if (pageContext == null)
    {
      pageContext = new PageContext();
    }
    return pageContext;
  }

  public void setPageContext(PageContext pageContext)
  {
    this.pageContext = pageContext;
  }

  public PycatshooPage getPage(String id)
  {
    // The lookup goes to the application's sub-pages, not this page's own.
    return pageContext.getApplication().findPage(id);
  }

  public List<PycatshooPage> getPages()
  {
    List<PycatshooPage> res = new ArrayList<>();
    for (List<PycatshooPage> ps : pages.values())
    {
      res.addAll(ps);
    }
    return res;
  }

  //
  // page Refreshing
  //

  protected void refreshIfVisible()
  {
    // The flag is set even when hidden, so the CTabFolder paint listener refreshes the page once
    // it becomes visible.
    setRefreshRequired(true);
    if (parent.isVisible())
    {
      refresh();
    }
  }

  /** Refresh the page. */
  public void refresh()
  {
    refresh(false);
  }

  private boolean refreshStored = false;

  /**
   * refreshStored is true while a refresh is queued. Later non-forced calls are then dropped,
   * while a forced call always queues another. The queued task clears the flag first, then runs
   * refreshPage only if a refresh is required or forced.
   */
  public synchronized void refresh(final boolean force)
  {
    if (refreshStored && !force)
    {
      Logger.log("[" + getId() + "] ignore refresh (already stored)", LogLevel.DEBUG); //$NON-NLS-1$//$NON-NLS-2$
    } 
    else
    {
      refreshStored = true;
      getShell().getDisplay().asyncExec(new Runnable()
      {
        @Override
        public void run()
        {
          synchronized (PycatshooPage.this)
          {
            refreshStored = false;
          }
          if (!refreshRequired() && !force)
          {
            Logger.log("[" + getId() + "] ignore refresh (not required)", LogLevel.DEBUG); // $NON-NLS-1$//$NON-NLS-2$
          } 
          else
          {
            Logger.log("[" + getId() + "] refresh", LogLevel.DEBUG); // $NON-NLS-1$ //$NON-NLS-2$
            refreshPage();
          }
        }
      });
    }

    // Sub-pages are asked to refresh even when this page's own request was merged into a pending
    // one.
    for (List<PycatshooPage> ps : pages.values())
    {
      for (PycatshooPage page : ps)
      {
        page.refresh(force);
      }
    }
  }

  //
  // Page & elements diposing
  //

  /** List of dependent event listeners (should be removed on dispose). */
  private List<EventListener<? extends Event>> depEventlisteners = new ArrayList<>();

  /** List of dependent contextual listeners (should be removed on dispose). */
  private List<IContextListener> depContextListeners = new ArrayList<>();

  /** @return Application shell. */
  public Shell getShell()
  {
    PycatshooApplication app = getApplication();
    if (app != null)
    {
      return app.getShell();
    }
    // Returns null when no application is attached. refresh and fireEventAsync need a shell.
    return null;
  }

  /** Dispose Page. */
  public final void dispose()
  {
    // The disposed flag makes dispose run once. Later calls return at once.
    if (disposed)
    {
      return;
    }
    disposed = true;

    for (EventListener<? extends Event> l : depEventlisteners)
    {
      l.destroy();
    }
    for (IContextListener l : depContextListeners)
    {
      // Removes the listeners that addContextListener put on this page's context.
      pageContext.removeListener(l);
    }
    depEventlisteners.clear();
    depContextListeners.clear();

    if (diposeListeners != null)
    {
      @SuppressWarnings("unchecked")
      List<DisposeListener> disposeListeners = (List<DisposeListener>) ((ArrayList<DisposeListener>) diposeListeners).clone();
      for (DisposeListener l : disposeListeners)
      {
        l.dispose();
      }
    }
  }

  /**
   * Add an event listener on a page, removed when this page is disposed.
   * 
   * @param page
   * @param event
   * @param listener
   */
  protected void addEventListener(PycatshooPage page, String event, EventListener<? extends Event> listener)
  {
    // The listener is recorded here so this page's dispose destroys it, even though it lives on
    // another page.
    depEventlisteners.add(listener);
    page.addEventListener(event, listener);
  }

  /**
   * Add contextual listener.
   * 
   * @param event
   * @param listener
   */
  protected void addContextListener(String event, IContextListener listener)
  {
    depContextListeners.add(listener);
    // Recorded so dispose takes it off the shared context. The context would otherwise keep
    // calling a disposed page.
    pageContext.addListener(event, listener);
  }

  public void addDisposeListener(DisposeListener l)
  {
    if (diposeListeners == null)
    {
      diposeListeners = new ArrayList<>();
    }
    diposeListeners.add(l);
  }

  public void removeDisposeListener(DisposeListener l)
  {
    if (diposeListeners != null)
    {
      diposeListeners.remove(l);
    }
  }

  public boolean isDisposed()
  {
    return disposed;
  }

  protected List<IElement> getSelectedElements(List<?> selection)
  {
    List<IElement> list = new ArrayList<>();
    for (Object el : selection)
    {
      // Keeps only the model elements of the selection, in order, and skips every other object.
      if (el instanceof IElement)
      {
        list.add((IElement) el);
      }
    }
    return list;
  }

  //
  // Contextual data
  //

  public PycatshooApplication getApplication()
  {
    return pageContext.getApplication();
  }

  public IBdc getBdc()
  {
    return pageContext.getBdc();
  }

  public ISystem getSystem()
  {
    return pageContext.getSystem();
  }

  public IProfile getProfile()
  {
    return (IProfile) pageContext.getValue("current_profile");
  }

  public Object getPageContextValue(String key)
  {
    return pageContext.getValue(key);
  }

  public void setPageContextValue(String key, Object value)
  {
    pageContext.setValue(key, value);
  }

  public ITBase getCurrentTreatment()
  {
    // Uses the quantification type itself as the context key. For example, with the type
    // "current_ft" this returns the active FT.
    return quantificationType != null ? (ITBase) pageContext.getValue(quantificationType) : null;
  }

  public IQBase getCurrentQBase()
  {
    // Returns null for the MDP, FT and processing keys. Other keys hold quantification-based
    // treatments and are cast to IQBase.
    return ((quantificationType != null) && (quantificationType != "current_MDP") && (quantificationType != "current_ft") && !quantificationType.startsWith("current_processing")) ? (IQBase) pageContext
        .getValue(quantificationType) : null;
  }

  public IFT getCurrentFT()
  {
    // The getters below return the active element only when the page's type names that key. The
    // setters write it whatever the page's type.
    return (quantificationType == "current_ft" ? pageContext.getActiveFT() : null);
  }

  public void setCurrentFT(IFT ft)
  {
    pageContext.setActiveFT(ft);
  }

  public IQ getCurrentQ()
  {
    return (quantificationType == "current_quantification" ? pageContext.getActiveQuantification() : null);
  }

  public void setCurrentQ(IQ q)
  {
    pageContext.setActiveQuantification(q);
  }

  public ISE getCurrentSE()
  {
    return (quantificationType == "current_seq_explo" ? pageContext.getActiveSequenceExploration() : null);
  }

  public void setCurrentSE(ISE q)
  {
    pageContext.setActiveSequenceExploration(q);
  }

  public IMDP getCurrentMDP()
  {
    return (quantificationType == "current_MDP" ? pageContext.getActiveMDP() : null);
  }

  public void setCurrentMDP(IMDP mdp)
  {
    pageContext.setActiveMDP(mdp);
  }

  public void setQuantificationType(String quantificationType, Composite parent)
  {
    // Sets this page's type, then stamps it on each ancestor whose parent is a CTabFolder with
    // more than one tab. Pages created later under that tab inherit it through
    // getQuantificationType(parent).
    setQuantificationType(quantificationType);
    Composite pp = parent;
    while (pp != null)
    {
      Composite ppp = pp.getParent();
      if ((ppp instanceof CTabFolder) && ((CTabFolder) ppp).getItemCount() > 1)
      {
        pp.setData("QuantificationType", quantificationType);
      }
      pp = ppp;
    }
  }

  private void setQuantificationType(String quantificationType)
  {
    this.quantificationType = quantificationType;
  }

  public String getQuantificationType(Composite parent)
  {
    Composite pp = parent;
    while (pp != null)
    {
      Object res = pp.getData("QuantificationType");
      if (res != null)
      {
        return res.toString();
      }
      pp = pp.getParent();
    }
    return null;
  }

  public String getQuantificationType()
  {
    return quantificationType;
  }

  protected void notifyTChanged()
  {
    // The runtime type of the current treatment chooses the event, checked in the order shown.
    // Nothing is fired when it is null or matches none.
    ITBase q = getCurrentTreatment();
    if (q instanceof IFT)
    {
      getApplication().fireEventAsync(new FTModifiedEvent((IFT) q));
    } 
    else if (q instanceof ISE)
    {
      getApplication().fireEventAsync(new SEModifiedEvent((ISE) q));
    } 
    else if (q instanceof IQ)
    {
      getApplication().fireEventAsync(new QModifiedEvent((IQ) q));
    } 
    else if (q instanceof IProcessing)
    {
      getApplication().fireEventAsync(new ProcessingModifiedEvent((IProcessing) q));
    } 
    else if (q instanceof IMDP)
    {
      getApplication().fireEventAsync(new MDPModifiedEvent((IMDP) q));
    }
  }
  protected void notifyMDPChanged()
  {
    // getCurrentMDP is null unless this page's type is "current_MDP".
    getApplication().fireEventAsync(new MDPModifiedEvent(getCurrentMDP()));
  }

  /**
   * @param <QEvent>
   *          the type of event
   * @param id
   *          event id to listen
   */
  protected <QEvent extends Event> void addEventListener(String id)
  {
    // The listener is registered on the application, which is itself a PycatshooPage, and recorded
    // as dependent so dispose removes it. Each matching event refreshes this page, or marks it for
    // refresh when hidden.
    addEventListener(getApplication(), id, new EventListener<QEvent>()
    {
      public void handleEvent(QEvent event)
      {
        refreshIfVisible();
      }
    });
  }

  protected void addQEventListener()
  {
    // Maps the page's type to the application event it follows, and expects the type to be set. A
    // processing type passes on its suffix: "current_processing2" listens for "P_MODIFIED2".
    if (quantificationType == "current_quantification")
    {
      addEventListener("Q_MODIFIED");
    } 
    else if (quantificationType == "current_seq_explo")
    {
      addEventListener("SE_MODIFIED");
    } 
    else if (quantificationType == "current_ft")
    {
      addEventListener("FT_MODIFIED");
    } 
    else if (quantificationType.startsWith("current_processing"))
    {
      addEventListener("P_MODIFIED" + (quantificationType.substring("current_processing".length())));
    } 
    else if (quantificationType.startsWith("current_MDP"))
    {
      addEventListener("MDP_MODIFIED");
    }
  }

  protected void addQContextListener()
  {
    // Refreshes when the context value under the page's type changes. Without a type it follows
    // "current_ft".
    addContextListener(quantificationType == null ? "current_ft" : quantificationType, new IContextListener()
    {
      @Override
      public void contextChanged(ContextValueChangedEvent<Object> event)
      {
        refreshIfVisible();
      }
    });
  }

  protected IProcessing getCurrentProcessing()
  {
    // A processing is stored directly under the page's type key, for example
    // "current_processing2".
    return (IProcessing) getPageContext().getValue(quantificationType);
  }

  protected void setCurrentProcessing(IProcessing processing)
  {
    getPageContext().setValue(quantificationType, processing);
  }

  protected void addSystemModifiedListener()
  {
    addEventListener("SYSTEM_MODIFIED");
  }

  // Listener

  public interface DisposeListener
  {
    /**
     * Called by PycatshooPage.dispose once per registered listener, on a copy of the list.
     */
    void dispose();
  }

}
