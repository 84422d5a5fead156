/*
 * Base for capture sources that keep a name, an enabled flag and an active flag, and report
 * changes to each through a shared PropertyChangeSupport. Setters fire an event only when the
 * value actually changes. Listeners can be added for a single property and removed with one call
 * that also clears their per-property registrations. Subclasses use the protected setters and the
 * support accessor to fire their own events.
 */
package com.teamdev.jxcapture;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;
import java.beans.PropertyChangeSupport;

/**
 * The base class for all media sources like WebCam, Desktop, WebPage, etc. <br>
 * The MediaSource class provides a set of properties, methods and events that defined for all the concrete
 * MediaSource implementation.
 */
public abstract class MediaSource
{
    public static final String PROPERTY_ENABLED = "MediaSource.Enabled";
    public static final String PROPERTY_NAME = "MediaSource.Name";
    public static final String PROPERTY_ACTIVE = "MediaSource.Active";

    /**
     * Uses this source as the event source and is exposed to subclasses through
     * getPropertyChangeSupport.
     */
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    private String name;
    private boolean enabled;
    private boolean active;

    /**
     * Only this constructor calls SingletonLibrary.getInstance, and it does so before setting name
     * and enabled; the returned value is not kept.
     */
    protected MediaSource(String name, boolean enabled)
    {
        SingletonLibrary.getInstance();
        setName(name);
        setEnabled(enabled);
    }

    protected MediaSource(String name)
    {
        setName(name);
    }

    protected MediaSource()
    {
    }
    
    protected void setName(String name)
    {
        if (name == null)
        {
            throw new NullPointerException("Null name");
        }
        // The first setName call fires with a null old name.
        if (!name.equals(this.name))
        {
            String oldName = this.name;
            this.name = name;
            getPropertyChangeSupport().firePropertyChange(PROPERTY_NAME, oldName, name);
        }
    }

    /**
     * Enables or disables this media source.
     *
     * @param enabled true to enable the media source, otherwise - disable
     */
    protected void setEnabled(boolean enabled)
    {
        // The field starts false, so passing false from the constructor fires nothing.
        if (this.enabled != enabled)
        {
            boolean oldState = this.enabled;
            this.enabled = enabled;
            getPropertyChangeSupport().firePropertyChange(PROPERTY_ENABLED, oldState, enabled);
        }
    }

    public String getName()
    {
        return name;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public String toString()
    {
        StringBuilder buf = new StringBuilder(getClass().getSimpleName());
        buf.append('[');
        buf.append("Name='").append(getName()).append('\'');
        buf.append("; Enabled=").append(isEnabled());
        buf.append(']');
        return buf.toString();
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener changeListener)
    {
        changeSupport.addPropertyChangeListener(propertyName, changeListener);
    }

    public void removePropertyChangeListener(PropertyChangeListener changeListener)
    {
        // This call removes only listeners added without a property name. Listeners added through
        // addPropertyChangeListener here are wrapped in PropertyChangeListenerProxy objects, so
        // the loop finds each wrapper for this listener and removes it by its property name. The
        // loop walks the array returned by getPropertyChangeListeners, so removing listeners
        // inside it does not disturb the iteration.
        changeSupport.removePropertyChangeListener(changeListener);
        for (PropertyChangeListener listener : changeSupport.getPropertyChangeListeners())
        {
            if (listener instanceof PropertyChangeListenerProxy)
            {
                PropertyChangeListenerProxy proxy = (PropertyChangeListenerProxy) listener;
                if (proxy.getListener().equals(changeListener))
                {
                    changeSupport.removePropertyChangeListener(proxy.getPropertyName(), changeListener);
                }
            }
        }
    }

    protected PropertyChangeSupport getPropertyChangeSupport()
    {
        return changeSupport;
    }

    /**
     * Activates the MediaSource.
     */
    public void activate()
    {
        // Fires an event only on the change from inactive to active; repeated calls do nothing.
        if (!active)
        {
            active = true;
            changeSupport.firePropertyChange(PROPERTY_ACTIVE, active, false);
        }
    }

    /**
     * Deactivates the MediaSource.
     */
    public void deactivate()
    {
        if (active)
        {
            active = false;
            changeSupport.firePropertyChange(PROPERTY_ACTIVE, active, true);
        }
    }

    /**
     * Checks whether the media source is active.
     *
     * @return true if the media source is active; otherwise - false.
     */
    public boolean isActive()
    {
        return active;
    }
    
    /**
     * Does nothing here; subclasses may override it.
     */
    public void release()
    {
    }
}
