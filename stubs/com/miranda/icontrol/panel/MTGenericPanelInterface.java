/*
 * Stand-in for the monitoring-panel host's panel interface (stubs/): what an embedded panel uses to
 * receive parameter values and to ask the card to set them. MTGenericPanel implements it.
 */
package com.miranda.icontrol.panel;

import com.miranda.icontrol.beans.ProxyProcessor;

import java.awt.Container;
import java.rmi.RemoteException;

import javax.swing.JComponent;

public interface MTGenericPanelInterface {
    /** The connection to the card service. */
    interface Proxy {
        void setParameter(String paramId, String action, Object value) throws RemoteException;
    }

    default void bindItem(ProxyProcessor processor, String paramId) {
        bindItem(processor, paramId, null);
    }

    default void bindItem(ProxyProcessor processor, String paramId, String infoId) {
        bindItem(processor, paramId, infoId, true);
    }

    /**
     * The processor gets each new value of the parameter on the Swing event thread, and first its
     * current value when sendCurrentValue is set. Info parameters are not delivered by this
     * stand-in: every panel here passes a null infoId.
     */
    void bindItem(ProxyProcessor processor, String paramId, String infoId, boolean sendCurrentValue);

    void removeParameterListener(ProxyProcessor processor);

    Proxy getProxy();

    /**
     * Adds a ready widget for one parameter to the parent at (row, col, rowSpan, colSpan): a slider
     * when the info holds an MTSliderInfo, else a list of the String[] choices it holds. The real
     * host splits the widget into cells between a label and the field; this stand-in draws none.
     */
    JComponent insertItem(Container parent, String paramId, String infoId, int row, int col, int rowSpan, int colSpan,
            int cells);
}
