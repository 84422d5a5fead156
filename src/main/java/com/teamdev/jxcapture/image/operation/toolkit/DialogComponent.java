/*
 * Supplies the dialog shown over the capture area: its view, positioner, corner id and border.
 */
package com.teamdev.jxcapture.image.operation.toolkit;

import com.teamdev.jxcapture.image.operation.positioners.Positioner;

import javax.swing.JComponent;

public interface DialogComponent {

    JComponent createComponent();

    Positioner getPositioner();

    /**
     * A corner id from Positions, passed to getPositionById.
     */
    int getLocation();

    int getInvisibleBorder();
}
