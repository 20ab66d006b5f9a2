/*
 * A modal error dialog that shows a message with Close, Details and any extra buttons, and can
 * expand to show a read-only text area of details. The custom dialog pane stacks the content
 * panel, the button panel and a hidden details panel top to bottom. The Details button shows or
 * hides that panel and repacks the dialog, so the window grows or shrinks to fit. Close records an
 * affirmed result, then hides and disposes the dialog.
 */
package com.drasavia.components;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.dialog.StandardDialogPane;
import com.jidesoft.swing.JideBoxLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DetailsDialog extends StandardDialog {
    
    static final Logger logger = LoggerFactory.getLogger(DetailsDialog.class);
    
    /**
     * Set when the dialog pane runs layoutComponents and read by the Details action, which relies
     * on that layout having run first.
     */
    public JComponent _detailsPanel;
    public String message;
    public String details;
    public JButton[] moreButtons;

    public DetailsDialog(Frame owner, String title, String message, String details) {
        // A null extra-button array means only Close and Details appear.
        this(owner, title, message, details, null);
    }
    
    public DetailsDialog(Frame owner, String title, String message, String details, JButton[] moreButtons ) {
        // The true argument makes the dialog modal, so setVisible(true) blocks the caller until
        // the dialog closes.
        super(owner, title, true);
        this.message = message;
        this.details = details;
        this.moreButtons = moreButtons;
    }

    public JComponent createBannerPanel() {
        // Returning null leaves the pane without a banner, because layoutComponents skips null
        // panels.
        return null;
    }

    public String getMessage() {
        return this.message;
    }
    
    public String getDetails(){
    	return details;
    }
    
    public JComponent createDetailsPanel() {
        JTextArea textArea = new JTextArea(this.details);
        textArea.setEditable(false);
        // Ten rows fix the height the details area adds when it is expanded; longer text scrolls.
        textArea.setRows(10);

        JLabel label = new JLabel("Details:");

        JPanel panel = new JPanel(new BorderLayout(6, 6));
        panel.add(new JScrollPane(textArea));        
        panel.add(label, BorderLayout.BEFORE_FIRST_LINE);
        label.setLabelFor(textArea);
        panel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        return panel;
    }
    
    protected StandardDialogPane createStandardDialogPane() {
        StandardDialog.DefaultStandardDialogPane dialogPane = new StandardDialog.DefaultStandardDialogPane() {
            protected void layoutComponents(Component bannerPanel, Component contentPanel, ButtonPanel buttonPanel) {
                setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS));
                if (bannerPanel != null)
                    add(bannerPanel);
                if (contentPanel != null)
                    add(contentPanel);
                // FIX keeps the buttons at their preferred height, while VARY lets the details
                // panel take any extra height when the dialog is resized.
                add(buttonPanel, JideBoxLayout.FIX);
                _detailsPanel = createDetailsPanel();
                add(_detailsPanel, JideBoxLayout.VARY);
                // Hidden at first so the initial pack sizes the dialog without the details area.
                _detailsPanel.setVisible(false);
            }
        };
        return dialogPane;
    }

    public JComponent createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(20, 40, 40, 40));
        JLabel lblMessage = new JLabel(this.message);
        lblMessage.setHorizontalAlignment(JLabel.CENTER);
        JLabel lblDetailInst = new JLabel("<html><font size=\"2\">Click \"Details\" for more information...</font><html>");
        lblDetailInst.setHorizontalAlignment(JLabel.CENTER);
        panel.add(lblMessage, BorderLayout.CENTER);
        return panel;
    }

    public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();
        JButton closeButton = new JButton();
        final JButton detailButton = new JButton();
        detailButton.setToolTipText("Click to show additional information.");
        detailButton.setMnemonic('D');
        closeButton.setName("OK");
        buttonPanel.addButton(closeButton, ButtonPanel.AFFIRMATIVE_BUTTON);
        buttonPanel.addButton(detailButton, ButtonPanel.OTHER_BUTTON);
        // Extra buttons go after Details, in array order.
        if(moreButtons != null) {
            for(JButton btn : moreButtons)
                buttonPanel.addButton(btn, ButtonPanel.OTHER_BUTTON);                
        }
        closeButton.setAction(new AbstractAction("Close") {
            public void actionPerformed(ActionEvent e) {
                // Callers can read this result after the modal dialog returns.
                setDialogResult(RESULT_AFFIRMED);
                setVisible(false);
                dispose();
            }
        });
        detailButton.setAction(new AbstractAction("Details >>") {
            public void actionPerformed(ActionEvent e) {
                // Each click flips visibility and the label between "Details >>" and "<< Details",
                // then pack resizes the window to the new preferred size.
                if (_detailsPanel.isVisible()) {
                	_detailsPanel.setVisible(false);
                    putValue(Action.NAME, "Details >>");
                    pack();
                } else {
                	_detailsPanel.setVisible(true);
                    putValue(Action.NAME, "<< Details");
                    pack();
                }
            }
        });
        // Cancel and the default action are both the Close action, so either way of dismissing
        // gives an affirmed result.
        setDefaultCancelAction(closeButton.getAction());
        setDefaultAction(closeButton.getAction());
        getRootPane().setDefaultButton(closeButton);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        buttonPanel.setSizeConstraint(ButtonPanel.NO_LESS_THAN);
        return buttonPanel;
    }
}
