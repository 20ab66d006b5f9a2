package com.drasavia.components;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple extension of a JLabel that provides a {@link JPopupMenu} to be
 * displayed when the user clicks, presses, or releases the mouse button on the
 * label.
 * 
 */
public class JPopupLabel extends JLabel {
    
    static final Logger logger = LoggerFactory.getLogger(JPopupLabel.class);
    
    /**
     * Each label owns one popup, created in its constructor, which holds all of the content.
     */
    private JPopupMenu popup;
    
    public JPopupLabel(String text) {
        super(text);
        this.popup = new JPopupMenu();
        this.addMouseListener(new MousePopupListener());
    }

    /**
     * Constructs a {@code JPopupLabel} with the provided text and contents.
     * 
     * @param text
     * @param content
     */
    public JPopupLabel(String text, Component content) {
        super(text);
        this.popup = new JPopupMenu();
        this.addMouseListener(new MousePopupListener());
        this.setContent(content);
    }

    /**
     * Removes whatever contents that have been set to this label and
     * sets the contents to the provided component.
     * 
     * @param content 
     */
    public void setContent(Component content) {
        // Clears the popup first, so afterwards the popup holds only this one component.
        this.popup.removeAll();
        this.popup.add(content);
    }
    
    /**
     * Gets the set of all components this popup label will show.
     * 
     * @return 
     */
    public Component[] getContent() {
        // Returns the popup's current child components, in the order they were added.
        return this.popup.getComponents();
    }
    
    /**
     * Adds the given contents to the set of components that will be shown on
     * the popup for this label.
     * 
     * @param content
     */
    public void addContent(Component content) {
        this.popup.add(content);
    }
    
    /**
     * Removes the given content item from the set of components this popup 
     * label will show.
     * 
     * @param content 
     */
    public void removeContent(Component content) {
        this.popup.remove(content);
    }
    
    /**
     * Removes all of the contents for the popup.
     */
    public void clearContent() {
        this.popup.removeAll();
    }
    
    /**
     * Provides the popup mouse listener events.
     * 
     */
    class MousePopupListener extends MouseAdapter {
        /**
         * The popup opens on press, click and release with any mouse button, so one click calls
         * show() three times.
         */
        @Override
        public void mousePressed(MouseEvent e) {
            this.showPopup(e);
        }
        @Override
        public void mouseClicked(MouseEvent e) {
            this.showPopup(e);
        }
        @Override
        public void mouseReleased(MouseEvent e) {
            this.showPopup(e);
        }
        
        private void showPopup(MouseEvent e) {
            // The popup opens at the mouse position, in the label's own coordinates.
            JPopupLabel.this.popup.show(JPopupLabel.this, e.getX(), e.getY());
        }
        
    }
    
}
