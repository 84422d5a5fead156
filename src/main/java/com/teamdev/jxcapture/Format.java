package com.teamdev.jxcapture;

/**
 * The class represents a format of MediaSource. A format is described by its id,
 * name and description. <br>
 * Two formats are equal if their ids are equal, so the id object should support the equals method.
 * <br>
 * @see com.teamdev.jxcapture.MediaSource
 */
public abstract class Format
{
    /**
     * Fields are final, so a Format never changes after construction.
     */
    private final Object id;
    private final String name;
    private final String description;

    protected Format(Object id, String name, String description)
    {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    protected Format(Object id, String name)
    {
        this(id, name, null);
    }


    protected Format(Object id)
    {
        this(id, null, null);
    }

    public Object getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }


    /**
     * equals throws NullPointerException when this format's id is null. hashCode is
     * derived from the id, so equal formats hash alike in hash-based collections.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof Format)
        {
            return getId().equals(((Format)obj).getId());
        }
        // Any object that is not a Format falls back to identity equality.
        return super.equals(obj);
    }

    @Override
    public int hashCode()
    {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString()
    {
        StringBuilder buf = new StringBuilder(getClass().getSimpleName());
        buf.append("[id='").append(getId());
        buf.append("', name=\"").append(getName()).append('"');
        // The description is left out when null, while a null name prints as "null".
        if (description != null)
        {
            buf.append(", description=\"").append(description).append('"');
        }
        buf.append(']');
        return buf.toString();
    }

}
