/*
 * Puts a captured image on screen so the user can select a part of it. It sets the image,
 * selection painter, cursor, popup menu and optional dialog, then show displays the area and
 * dispose tears it down.
 */
package com.teamdev.jxcapture.image.operation.toolkit;

import com.teamdev.jxcapture.image.operation.painters.SelectionPainter;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.image.BufferedImage;

import javax.swing.JPopupMenu;

public interface DrawableArea {

    void setBackgroundImage(BufferedImage backgroundImage);

    BufferedImage getBackgroundImage();

    void setSelectionPainter(SelectionPainter selectionPainter);

    Component getComponent();

    void setCursor(Cursor cursor);

    Cursor getCursor();

    void setPopupMenu(JPopupMenu popupMenu);

    JPopupMenu getPopupMenu();

    void setDialogComponent(DialogComponent dialogComponent);

    DialogComponent getDialogComponent();

    void show();

    void dispose();

}
