/*
 * Holds the UI state that pages share as a string-keyed map: the active quantification, sequence
 * exploration, FT, MDP, page, layer, profile and the visible layers. It also keeps a list of
 * listeners for each key. Every typed setter goes through setValue, which stores a value and
 * notifies that key's listeners only when the value really changes. setSystem must run before
 * reset, because reset reads the system's element lists to choose fallbacks. The default layer is
 * one static object shared by every context.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages;

import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.system.IFT;
import fr.zalvonex.pycatshoo.core.model.system.ILayer;
import fr.zalvonex.pycatshoo.core.model.system.IMDP;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.IQ;
import fr.zalvonex.pycatshoo.core.model.system.ISE;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.systemdesigner.ui.application.PycatshooApplication;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.ContextValueChangedEvent;
import fr.zalvonex.pycatshoo.systemdesigner.ui.listener.IContextListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageContext
{
  public PageContext()
  {
    // Each new instance sets the name again on the same shared static layer.
    defaultLayer.setName("Default");
  }

  private IBdc bdc;
  private ISystem system;
  private PycatshooApplication application;
  /**
   * Maps each key to its listeners. It is filled by addListener and read only by setValue when
   * that key changes.
   */
  private Map<String, List<IContextListener>> listener = new HashMap<>();
  /**
   * The one store behind every typed getter and setter. Each accessor reads or writes a fixed key
   * here.
   */
  private Map<String, Object> values = new HashMap<>();
  private String moduleName;
  public static ILayer defaultLayer = IPycatshooSystemDomain.instance.createLayer();

  public void setBdc(IBdc bdc)
  {
    this.bdc = bdc;
  }

  public void setSystem(ISystem system)
  {
    this.system = system;
    if (system != null)
    {
      // The default layer is added to the list that getLayers returns. Publishing that list
      // through setValue notifies the "visible_layers" listeners.
      List<ILayer> layers = system.getLayers();
      layers.add(defaultLayer);
      setValue("visible_layers", layers);
    } 
    else
    {
      // With no system, an empty list is published, so the visible layers are never left null
      // after this call.
      setValue("visible_layers", new ArrayList<ILayer>());
    }
  }

  public ISystem getSystem()
  {
    return system;
  }

  public IBdc getBdc()
  {
    return bdc;
  }

  /**
   * Re-validates each active element against the current system. An element is replaced when it is
   * missing, disposed, or not a direct child of the system. Most fall back to the first item of
   * the system's matching list, the layer falls back to the default layer, and the profile is
   * cleared. It expects a system to be set and each list it reads to be non-empty, since get(0) is
   * used.
   */
  public void reset()
  {
    IElement elt = getActiveQuantification();
    if ((elt == null) || elt.isDisposed() || (elt.giGetParent() != system))
    {
      setActiveQuantification(system.getQs().get(0));
    }
    elt = getActiveSequenceExploration();
    if ((elt == null) || elt.isDisposed() || (elt.giGetParent() != system))
    {
      setActiveSequenceExploration(system.getSEs().get(0));
    }
    elt = getActiveFT();
    if ((elt == null) || elt.isDisposed() || (elt.giGetParent() != system))
    {
      setActiveFT(system.getFTs().get(0));
    }
    elt = getActiveMDP();
    if ((elt == null) || elt.isDisposed() || (elt.giGetParent() != system))
    {
      setActiveMDP(system.getMDPs().get(0));
    }
    elt = (IElement) getValue("active_page");
    if ((elt == null) || elt.isDisposed() || (elt.giGetParent() != system))
    {
      setValue("active_page", system.getPages().get(0));
    }
    elt = (IElement) getValue("active_layer");
    if ((elt == null) || elt.isDisposed() || (elt.giGetParent() != system))
    {
      setValue("active_layer", defaultLayer);
    }
    elt = (IElement) getValue("current_profile");
    if ((elt == null) || elt.isDisposed() || (elt.giGetParent() != system))
    {
      setValue("current_profile", null);
    }
  }

  public IQ getActiveQuantification()
  {
    return (IQ) getValue("current_quantification");
  }

  public void setActiveQuantification(IQ q)
  {
    setValue("current_quantification", q);
  }

  public ISE getActiveSequenceExploration()
  {
    return (ISE) getValue("current_seq_explo");
  }

  public void setActiveSequenceExploration(ISE se)
  {
    setValue("current_seq_explo", se);
  }

  public IFT getActiveFT()
  {
    return (IFT) getValue("current_ft");
  }

  public void setActiveFT(IFT ft)
  {
    setValue("current_ft", ft);
  }

  public IMDP getActiveMDP()
  {
    return (IMDP) getValue("current_MDP");
  }

  public void setActiveMDP(IMDP mdp)
  {
    setValue("current_MDP", mdp);
  }

  @SuppressWarnings("unchecked")
  public List<ILayer> getVisibleLayers()
  {
    return (List<ILayer>) getValue("visible_layers");
  }

  public String getModuleName()
  {
    return moduleName;
  }

  public void setModuleName(String moduleName)
  {
    this.moduleName = moduleName;
  }

  public PycatshooApplication getApplication()
  {
    return application;
  }

  public void setApplication(PycatshooApplication application)
  {
    this.application = application;
  }

  /**
   * This is the only write path that notifies. Setting null over null, or a value equal to the
   * current one, does nothing. For example, setting the same FT twice under "current_ft" notifies
   * its listeners once. Replacing a value with null does store null and does notify.
   */
  public void setValue(String key, Object value)
  {
    Object oldValue = values.get(key);

    if (oldValue == null)
    {
      if (value == null)
      {
        return;
      }
    } 
    else
    {
      if (value != null)
      {
        if (oldValue.equals(value))
        {
          return;
        }
      }
    }
    // The value is stored before notifying, so a listener that calls getValue already sees the new
    // value.
    values.put(key, value);
    // Notify the listeners of this key
    List<IContextListener> l = listener.get(key);
    if (l != null)
    {
      for (IContextListener ll : l)
      {
        // Each listener gets its own event, carrying the key, the old value and the new value.
        ll.contextChanged(new ContextValueChangedEvent<>(key, oldValue, value));
      }
    }
  }

  public Object getValue(String key)
  {
    return values.get(key);
  }

  public Map<String, Object> getValueMap()
  {
    return values;
  }

  @Override
  public PageContext clone()
  {
    // The new context has no listeners, so the copies below notify no one.
    PageContext clone = new PageContext();
    clone.setApplication(this.application);
    clone.setBdc(this.bdc);
    // setSystem adds the default layer to the system's layers again and sets "visible_layers". The
    // loop below then overwrites that key with this context's own value.
    clone.setSystem(this.system);
    for (String key : this.values.keySet())
    {
      clone.setValue(key, getValue(key));
    }
    return clone;
  }

  /**
   * The same listener added twice under one key is notified twice per change.
   */
  protected void addListener(String key, IContextListener l)
  {
    List<IContextListener> list = listener.get(key);
    if (list == null)
    {
      list = new ArrayList<>();
      listener.put(key, list);
    }
    list.add(l);
  }

  /**
   * Removes one occurrence of the listener from every key's list.
   */
  public void removeListener(IContextListener l)
  {
    for (String s : listener.keySet())
    {
      List<IContextListener> list = listener.get(s);
      if (list != null)
      {
        list.remove(l);
      }
    }
  }
}
