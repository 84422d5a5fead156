/*
 * Video source named "UIElement", enabled from the start, that takes its size from the given
 * element.
 */
package com.teamdev.jxcapture;

import com.teamdev.jxcapture.video.VideoSource;
import com.teamdev.jxdesktop.UIElement;

public final class UIElementSource extends VideoSource
{
    private final UIElement element;

    public UIElementSource(UIElement element)
    {
        super("UIElement", true);
        if (element == null)
        {
            throw new NullPointerException();
        }
        this.element = element;
        // Size is copied once here; this class does not follow later element size changes.
        setSize(element.getSize());
    }

    public final UIElement getElement()
    {

        return element;
    }
}
