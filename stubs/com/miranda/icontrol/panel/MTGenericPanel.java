/*
 * Stand-in for the monitoring-panel host (stubs/): the panels' access to the card's parameters,
 * over the StateStore shared with the card service.
 */
package com.miranda.icontrol.panel;

import com.gv.card.service.tracker.StateStore;
import com.miranda.icontrol.beans.MTComboBox;
import com.miranda.icontrol.beans.MTGridLayout;
import com.miranda.icontrol.beans.MTGridLayoutConstraint;
import com.miranda.icontrol.beans.ProxyProcessor;
import com.miranda.icontrol.service.MTParameter;
import com.miranda.icontrol.service.MTSliderInfo;

import java.awt.Container;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

/**
 * Passes each StateStore change to the processors bound to that parameter id, on the Swing event
 * thread, and turns widget edits and the proxy's SET action into store requests. A processor added
 * by insertItem goes first in its parameter's list. The current value is sent later, and only if
 * the processor is still bound then.
 */
public class MTGenericPanel implements MTGenericPanelInterface {
    private final StateStore store;
    private final Map<String, List<ProxyProcessor>> bindings = new ConcurrentHashMap<>();

    public MTGenericPanel(StateStore store) {
        this.store = store;
        store.addListener((id, value) -> SwingUtilities.invokeLater(() -> {
            for (ProxyProcessor processor : bindings.getOrDefault(id, List.of())) {
                processor.newValue(value);
            }
        }));
    }

    public static JPanel createGroupPane(Container parent, String title, int rows, int cols, int row, int col,
            int rowSpan, int colSpan) {
        JPanel group = new JPanel(new MTGridLayout(rows, cols));
        group.setBorder(BorderFactory.createTitledBorder(title));
        parent.add(group, new MTGridLayoutConstraint(row, col, rowSpan, colSpan));
        return group;
    }

    @Override
    public void bindItem(ProxyProcessor processor, String paramId, String infoId, boolean sendCurrentValue) {
        processors(paramId).add(processor);
        if (sendCurrentValue) {
            sendCurrentValue(processor, paramId);
        }
    }

    @Override
    public void removeParameterListener(ProxyProcessor processor) {
        for (List<ProxyProcessor> processors : bindings.values()) {
            processors.remove(processor);
        }
    }

    @Override
    public Proxy getProxy() {
        return (paramId, action, value) -> {
            if (!"SET".equals(action)) {
                throw new RemoteException("Unknown action " + action);
            }
            store.request(paramId, value);
        };
    }

    /** The widget gets each value before the other processors of its parameter. */
    @Override
    public JComponent insertItem(Container parent, String paramId, String infoId, int row, int col, int rowSpan,
            int colSpan, int cells) {
        Object info = ((MTParameter) store.get(infoId)).getValue();
        JComponent item;
        ProxyProcessor processor;
        if (info instanceof MTSliderInfo) {
            JSlider slider = slider((MTSliderInfo) info);
            // only the user's own changes are sent, not the values that come from the card
            AtomicBoolean showingCardValue = new AtomicBoolean();
            slider.addChangeListener(e -> {
                if (!showingCardValue.get() && !slider.getValueIsAdjusting()) {
                    store.request(paramId, slider.getValue());
                }
            });
            item = slider;
            processor = value -> {
                showingCardValue.set(true);
                slider.setValue(((Number) value).intValue());
                showingCardValue.set(false);
            };
        } else {
            MTComboBox box = new MTComboBox((String[]) info, value -> store.request(paramId, value));
            item = box;
            processor = box::showValue;
        }
        parent.add(item, new MTGridLayoutConstraint(row, col, rowSpan, colSpan));
        processors(paramId).add(0, processor);
        sendCurrentValue(processor, paramId);
        return item;
    }

    private static JSlider slider(MTSliderInfo info) {
        JSlider slider = new JSlider(info.min, info.max);
        slider.setMajorTickSpacing(info.fastStep);
        slider.setPaintTicks(true);
        slider.setPaintLabels(true);
        slider.setBorder(BorderFactory.createTitledBorder(info.units + ", nominal " + info.nominal));
        return slider;
    }

    private List<ProxyProcessor> processors(String paramId) {
        return bindings.computeIfAbsent(paramId, id -> new CopyOnWriteArrayList<>());
    }

    /** Later, on the Swing event thread, and only while still bound and the card has a value. */
    private void sendCurrentValue(ProxyProcessor processor, String paramId) {
        SwingUtilities.invokeLater(() -> {
            Object value = store.get(paramId);
            if (value != null && processors(paramId).contains(processor)) {
                processor.newValue(value);
            }
        });
    }
}
