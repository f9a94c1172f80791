/*
 * Stand-in for the monitoring-panel host's list widget (stubs/): shows the card's choice among the
 * parameter's choices and sends the user's choice, as its text or as its index.
 */
package com.miranda.icontrol.beans;

import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;

public class MTComboBox extends JComboBox<String> {
    private static final long serialVersionUID = 1L;

    private boolean sendString;
    private boolean showingCardValue;

    public MTComboBox(String[] choices, Consumer<Object> sender) {
        super(choices);
        addActionListener(e -> {
            if (!showingCardValue) {
                sender.accept(sendString ? getStringValue() : (Object) getSelectedIndex());
            }
        });
    }

    /** Shows the card's value: a choice's text, or its index as an Integer. */
    public void showValue(Object value) {
        showingCardValue = true;
        try {
            if (value instanceof Integer) {
                setSelectedIndex((Integer) value);
            } else {
                setSelectedItem(value.toString());
            }
        } finally {
            showingCardValue = false;
        }
    }

    public String getStringValue() {
        return (String) getSelectedItem();
    }

    public void setSendString(boolean sendString) {
        this.sendString = sendString;
    }

    public void setFramed(boolean framed) {
        setBorder(framed ? BorderFactory.createEtchedBorder() : BorderFactory.createEmptyBorder());
    }

    /** The real widget splits its cells between a label and the list; this stand-in draws no label. */
    public void setCellsForComponents(int labelCells, int fieldCells) {
    }
}
