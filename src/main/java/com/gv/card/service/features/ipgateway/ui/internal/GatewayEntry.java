/*
 * Shows one gateway as a single row of configuration cells in a grid layout, or as one bevelled
 * message label while the gateway is not configurable. The constructor wires edit listeners on the
 * cells and on the direction combo box, then binds up to four proxy keys to one shared handler.
 * Incoming proxy values change the operation mode, which rebuilds the row, or recolor status
 * backgrounds. The edited flag is recomputed from the cells and announced as an "edited" property
 * change. save() sends all cells' data in one proxy call, and restore() hands each cell back its
 * own stored values.
 */
package com.gv.card.service.features.ipgateway.ui.internal;

import com.gv.card.service.commons.key.Key;
import com.gv.card.service.features.common.utils.DirectionWithIcon;
import com.gv.card.service.features.common.utils.OperationMode;
import com.gv.card.service.features.ipgateway.common.IpGatewayConstants;
import com.gv.card.service.features.ipgateway.ui.internal.GatewayCell.CellType;
import com.gv.card.service.features.ipgateway.util.StreamingStates;
import com.miranda.icontrol.beans.GenericProxyProcessor;
import com.miranda.icontrol.beans.MTGridLayout;
import com.miranda.icontrol.beans.MTGridLayoutConstraint;
import com.miranda.icontrol.beans.ProxyProcessorListener;
import com.miranda.icontrol.panel.MTGenericPanelInterface;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import org.apache.log4j.Logger;

/**
 * This class represents the entry that is created to display one gateway on the UI
 */
public class GatewayEntry extends JPanel
{
    private static final long serialVersionUID = 1L;

    private static final Logger log = Logger.getLogger(GatewayEntry.class);
    
    /**
     * Panel host that supplies the proxy for save() and binds the proxy processors created in
     * registerInterests().
     */
    private MTGenericPanelInterface owner;
    private ProxyValueHandler proxyValueHandler;

    /**
     * Cached result of the last checkForChanges() run, kept so that "edited" is only fired when
     * the aggregate flag actually flips.
     */
    private boolean edited;

    /**
     * Stays OFF until the proxy delivers an operation mode; reloadCells() reads it to choose which
     * cells and second columns are shown.
     */
    private OperationMode mode = OperationMode.OFF;
    /**
     * A non-empty text on this label makes reloadCells() show it across the row in place of the
     * cells.
     */
    private JLabel disabledLabel;

    /**
     * Any of these keys may be null; registerInterests() and the proxy handler then skip that
     * status.
     */
    private final Key OPERATION_MODE;
    private final Key GATEWAY_SDI_STATUS;
    private final Key GATEWAY_STREAM_ADDRESS_STATUS_1;
    private final Key GATEWAY_STREAM_ADDRESS_STATUS_2;
    
    /**
     * Insertion order of this map is the left-to-right column order used by reloadCells().
     */
    private LinkedHashMap<CellType, GatewayCell> cells;

    /**
     * Constructor
     * 
     * @param owner
     * @param operationModeKey
     * @param sdiStatusKey
     * @param streamAddressStatus1Key
     * @param streamAddressStatus2Key
     * @param cells
     */
    public GatewayEntry(MTGenericPanelInterface owner, Key operationModeKey, Key sdiStatusKey, Key streamAddressStatus1Key, Key streamAddressStatus2Key, LinkedHashMap<CellType, GatewayCell> cells)
    {
        this.owner = owner;
        this.cells = cells;

        this.edited = false;
        this.disabledLabel = new JLabel();
        this.proxyValueHandler = new ProxyValueHandler();

        this.OPERATION_MODE = operationModeKey; 
        this.GATEWAY_SDI_STATUS = sdiStatusKey; 
        this.GATEWAY_STREAM_ADDRESS_STATUS_1 = streamAddressStatus1Key; 
        this.GATEWAY_STREAM_ADDRESS_STATUS_2 = streamAddressStatus2Key; 

        disabledLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, UIManager.getColor("Panel.background").brighter(), UIManager.getColor("Panel.background").darker().darker()));
        disabledLabel.setHorizontalAlignment(SwingConstants.CENTER);
        disabledLabel.setFont(disabledLabel.getFont().deriveFont(Font.BOLD));

        for (GatewayCell c : cells.values())
        {
            if (!CellType.ENABLE.equals(c.getCellType())) // Enable or disable doesn't update this panel
            {
                // Any edit in a non-ENABLE cell re-aggregates the entry's edited state, so one
                // listener per cell keeps the flag current.
                c.addPropertyChangeListener("isEdited", new PropertyChangeListener() 
                {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) 
                    {
                        checkForChanges();
                    }
                });
            }
        }
        
        GatewayCell cell = cells.get(CellType.DIRECTION);
        if (cell != null)
        {
            ((JComboBox<?>)cell.getCellComponent(0)).addActionListener
            (
                new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e) 
                    {
                        GatewayCell igmpAddressCell = cells.get(CellType.IGMP_ADDRESS);
                        DirectionWithIcon componentValue = (DirectionWithIcon) ((JComboBox<?>) e.getSource()).getSelectedItem();
                
                        // Enable / disable IGMP address based on direction 
                        if(igmpAddressCell != null)
                        {
                            if(igmpAddressCell.getCellComponent(0) != null)
                            {
                                igmpAddressCell.getCellComponent(0).setEnabled(componentValue.equals(DirectionWithIcon.IP_TO_SDI));
                                // With IP_TO_SDI and no stored value, the text is left untouched.
                                // Any direction other than the two handled here only disables the
                                // component.
                                if(igmpAddressCell.getValue(0) != null && componentValue.equals(DirectionWithIcon.IP_TO_SDI))
                                {
                                    igmpAddressCell.setComponentValue(0 
                                            ,((List<?>)igmpAddressCell.getValue(0))
                                                .stream()
                                                .map(b -> b.toString())
                                                .collect(Collectors.joining("."))
                                            );
                                }
                                else if(componentValue.equals(DirectionWithIcon.SDI_TO_IP))
                                {
                                    igmpAddressCell.setComponentValue(0, "-");
                                }
                            }
                
                            if(igmpAddressCell.getCellComponent(1) != null)
                            {
                                igmpAddressCell.getCellComponent(1).setEnabled(componentValue.equals(DirectionWithIcon.IP_TO_SDI));
                                if(igmpAddressCell.getValue(1) != null && componentValue.equals(DirectionWithIcon.IP_TO_SDI))
                                {
                                    igmpAddressCell.setComponentValue(1 
                                            ,((List<?>)igmpAddressCell.getValue(1))
                                                .stream()
                                                .map(b -> b.toString())
                                                .collect(Collectors.joining("."))
                                            );
                                }
                                else if(componentValue.equals(DirectionWithIcon.SDI_TO_IP))
                                {
                                    igmpAddressCell.setComponentValue(1, "-");
                                }
                            }
                        
                        }
                        
                        // Update state indicator
                        if (cell.getValue(0) != null)
                        {
                            // Index 0 is marked edited when the selected direction differs from
                            // the stored value converted back with DirectionWithIcon.toEnum.
                            cell.setEdited(0, !componentValue.equals(DirectionWithIcon.toEnum(cell.getValue(0).toString())));
                            checkForChanges();
                        }
                    }
                }
            );
        }
        
        // Runs last because every processor it creates reports to proxyValueHandler, which must
        // already exist.
        registerInterests();
    }

    /**
     * Predicate that lets through only the first element for each extracted key
     * 
     * @param keyExtractor
     * @return
     */
    private static <T> Predicate<T> distinctByKey(Function<? super T, Object> keyExtractor)
    {
        Map<Object, Boolean> seen = new ConcurrentHashMap<>();
        return t -> seen.putIfAbsent(keyExtractor.apply(t), Boolean.TRUE) == null;
    }

    /**
     * Retrieve a configuration cell
     *
     * @param type Type of the cell
     * @return The requested cell
     */
    public GatewayCell getCell(CellType type)
    {
        return cells.get(type);
    }

    /**
     * Is a GatewayEntry edited
     * 
     * @return the edited
     */
    public boolean isEdited()
    {
        return edited;
    }

    /**
     * Sets the enable status of the components of an editable cell.
     * 
     * @param type Type of the cell
     * @param status The enable status
     */
    public void setCellEnable(CellType type, boolean status)
    {
        GatewayCell cell = cells.get(type);
        if (cell != null && cell.isEditable())
        {
            for(JComponent component :cell.getCellComponents())
            {
                component.setEnabled(status);
            }
        }
    }

    /**
     * Sets the gateway identifier
     * 
     * @param id unique identifier of the gateway
     */
    public void setGatewayId(String id)
    {
        GatewayCell cell = cells.get(CellType.NAME);
        if (cell != null)
        {
            cell.setComponentValue(0, id);
        }
    }
    
    /**
     * Sets a disabled message or other human readable text to indicate that a gateway is not configurable at the moment
     * 
     * @param disabledText
     */
    public void setDisabledMessage(String disabledText)
    {
        disabledLabel.setText(disabledText);
        reloadCells();
    }

    /**
     * Registers the interests of this panel
     */
    private void registerInterests()
    {
        GenericProxyProcessor pp;
        if (OPERATION_MODE != null)
        {
            // Each processor is named after its key, so ProxyValueHandler.newVal can tell the keys
            // apart by name.
            pp = new GenericProxyProcessor(OPERATION_MODE.name(), proxyValueHandler);
            owner.bindItem(pp, OPERATION_MODE.name(), null);
        }
        if (GATEWAY_SDI_STATUS != null)
        {
            pp = new GenericProxyProcessor(GATEWAY_SDI_STATUS.name(), proxyValueHandler);
            owner.bindItem(pp, GATEWAY_SDI_STATUS.name(), null);
        }
        if (GATEWAY_STREAM_ADDRESS_STATUS_1 != null)
        {
            pp = new GenericProxyProcessor(GATEWAY_STREAM_ADDRESS_STATUS_1.name(), proxyValueHandler);
            owner.bindItem(pp, GATEWAY_STREAM_ADDRESS_STATUS_1.name(), null);
        }
        if (GATEWAY_STREAM_ADDRESS_STATUS_2 != null)
        {
            pp = new GenericProxyProcessor(GATEWAY_STREAM_ADDRESS_STATUS_2.name(), proxyValueHandler);
            owner.bindItem(pp, GATEWAY_STREAM_ADDRESS_STATUS_2.name(), null);
        }
    }

    /**
     * Get the color for the raw streaming state value
     * @param status
     * @return The color to represent the streaming state state
     */
    private Color getStreamingStateColor(int status)
    {
        Color color = null;
        
        // The INACTIVE flag overrides every other bit. Otherwise INPUT_OK wins over INPUT_ERRORS,
        // which wins over OUTPUT_ERRORS.
        boolean inactive = StreamingStates.hasStates(status, StreamingStates.INACTIVE);
        
        if(!inactive)
        {
            if(StreamingStates.hasStates(status, StreamingStates.INPUT_OK))
            {
                color = IpGatewayConstants.NORMAL;
            }
            else if(StreamingStates.hasStates(status, StreamingStates.INPUT_ERRORS))
            {
                color = IpGatewayConstants.CRITICAL;
            }
            else if(StreamingStates.hasStates(status, StreamingStates.OUTPUT_ERRORS))
            {
                color = IpGatewayConstants.MAJOR;
            }
        }
        
        // A null result is passed straight to setBackground, which in Swing makes the component
        // take its parent's background.
        return color;
    }

    /**
     * Check if displayed informations are different from stored ones, fire propertyChange event if something has changed
     */
    private void checkForChanges()
    {
        boolean oldValue = edited;
        // Any single edited cell makes the whole entry edited. An empty cell map yields false.
        boolean newValue = cells.values()
                                .stream ()
                                .map(GatewayCell::isEdited)
                                .anyMatch(c -> c == true);
        
        // Only a flip of the aggregate flag is stored and announced; repeated edits within an
        // already edited entry fire nothing.
        if(oldValue == newValue)
        {
            return;
        }
        
        edited = newValue;
        firePropertyChange("edited", oldValue, newValue);
    }
    
    /**
     * Sends the data to save of all cells to the proxy.
     */
    public void save() throws RemoteException
    {
        // All cells' key/value pairs are merged into one map and sent as a single "SET" on
        // GATEWAY_DATA. A key shared by two cells keeps the later cell's value.
        Map<String, Object> data = new HashMap<String, Object>();
        Map<GatewayCell, Object[]> storedValues = new HashMap<GatewayCell, Object[]>();
        
        for (GatewayCell c : cells.values())
        {
            // Snapshot of each cell's values array, taken before getDataToSave(). Array clone is
            // shallow, so the element objects themselves are shared.
            storedValues.put(c, c.values.clone());
            data.putAll(c.getDataToSave());
        }

        // When no cell has anything to save, the proxy is not called, but checkForChanges() still
        // runs.
        if (!data.isEmpty())
        {
            try
            {
                owner.getProxy().setParameter(IpGatewayConstants.GATEWAY_DATA.name(), "SET", data);
            }
            catch (RemoteException e)
            {
                // The data was not sent: each cell keeps its stored values as the baseline for
                // restore(), and what was to be sent stays marked as edited.
                for (GatewayCell c : cells.values())
                {
                    for (int i = 0; i < c.keys.length; i++)
                    {
                        // Only indexes whose key name was part of the outgoing map are reverted to
                        // the snapshot and flagged edited, so the user still sees them as unsaved.
                        if (c.keys[i] != null && data.containsKey(c.keys[i].name()))
                        {
                            c.values[i] = storedValues.get(c)[i];
                            c.setEdited(i, true);
                        }
                    }
                }
                // Rethrown after the rollback, so checkForChanges() below is skipped on failure.
                throw e;
            }
        }

        // Re-aggregates the edited flag once the call succeeded, so a change in the cells' edited
        // state is announced as "edited".
        checkForChanges();
    }

    /**
     * Apply the last saved settings to the gateway
     */
    public void restore()
    {
        for(GatewayCell c: cells.values())
        {
            // Each cell reverts to its own stored values. The entry's flag is only recomputed
            // through the cells' "isEdited" listeners.
            c.restore();    
        }
    }

    /**
     * Method to phisically load every cell into the object
     */
    public void reloadCells()
    {
        int colPos = 0;
        
        // Total width counts every cell, including ACTIVE_STREAMS even when it is hidden, so the
        // grid always has the same number of columns.
        int width = cells.values().stream().mapToInt(GatewayCell::getCellWidth).sum();
        // Called again on every mode change and disabled message, so the old children must be
        // removed before re-adding.
        removeAll();

        if(disabledLabel.getText() != null && !disabledLabel.getText().equals(""))
        {
            setLayout(new MTGridLayout(1, width));

            // Outside REDUNDANCY the label leaves room for the ACTIVE_STREAMS width, e.g. widths
            // 2, 3 and 1 with ACTIVE_STREAMS at 1 give a label spanning 5 of 6 columns.
            if(!mode.equals(OperationMode.REDUNDANCY) && cells.get(CellType.ACTIVE_STREAMS) != null)
            {
                add(disabledLabel, new MTGridLayoutConstraint(0, 0, 1, width - cells.get(CellType.ACTIVE_STREAMS).getCellWidth()));                        
            }
            else
            {
                add(disabledLabel, new MTGridLayoutConstraint(0, 0, 1, width));
            }
        }
        else
        {
            setLayout(new MTGridLayout(1, width));

            for(GatewayCell c : cells.values())
            {
                // ACTIVE_STREAMS is shown only in REDUNDANCY; when skipped, colPos does not
                // advance, and its columns stay unused in the grid.
                if (c.getCellType().equals(CellType.ACTIVE_STREAMS) && !mode.equals(OperationMode.REDUNDANCY))
                {
                    continue;
                }

                // Editable Ethernet port components are only enabled in AGGREGATION mode.
                if (c.getCellType().equals(CellType.ETH_PORT) && c.isEditable())
                {
                    for(JComponent component :c.getCellComponents())
                    {
                        component.setEnabled(mode.equals(OperationMode.AGGREGATION));
                    }
                }

                // The second column of these four cell types is shown only in REDUNDANCY mode.
                // NAME always shows two columns, and column 0 is always shown.
                if (c.getCellType().equals(CellType.STREAM_ADDRESS) || c.getCellType().equals(CellType.STREAM_PORT) || c.getCellType().equals(CellType.IGMP_ADDRESS) || c.getCellType().equals(CellType.ETH_PORT))
                {
                    c.setDisplayed(1, mode.equals(OperationMode.REDUNDANCY));
                }
                else if (c.getCellType().equals(CellType.NAME))
                {
                    c.setDisplayed(1, true);
                }
                c.setDisplayed(0, true);
                c.display();

                // Each cell starts where the previous one ended, e.g. widths 2 then 3 place cells
                // at columns 0 and 2.
                add(c, new MTGridLayoutConstraint(0, colPos, 1, c.getCellWidth()));

                colPos += c.getCellWidth();
            }
        }
        // Needed after swapping children and layout so Swing recomputes sizes and redraws the row.
        revalidate();
        repaint();
    }

    /**
     * Handle proxy's event related to the properties associated with this object
     */
    private final class ProxyValueHandler implements ProxyProcessorListener
    {

        /**
         * Only value updates matter to this panel; info updates are ignored.
         */
        @Override
        public void newInfo(String keyName, Object newValue)
        {   
        }

        @Override
        public void newVal(String keyName, Object newValue)
        {
            // Update operation mode
            if (OPERATION_MODE != null && keyName.equals(OPERATION_MODE.name()))
            {
                // A new mode changes which cells and second columns are shown, so the whole row is
                // rebuilt.
                mode = OperationMode.toEnum(newValue.toString());
                reloadCells();
            }
            // Update streaming state
            else if (GATEWAY_SDI_STATUS != null && keyName.equals(GATEWAY_SDI_STATUS.name()))
            {
                GatewayCell cell = cells.get(CellType.NAME);
                if(cell != null)
                {
                    // SDI status is expected as an Integer of streaming state bits; its color goes
                    // on the NAME cell.
                    cell.setBackground(getStreamingStateColor((Integer)newValue));
                }
            }
            // Update streaming address and port
            else if ((GATEWAY_STREAM_ADDRESS_STATUS_1 != null && keyName.equals(GATEWAY_STREAM_ADDRESS_STATUS_1.name())) ||
                    (GATEWAY_STREAM_ADDRESS_STATUS_2 != null && keyName.equals(GATEWAY_STREAM_ADDRESS_STATUS_2.name())))
            {
                // Status 1 colors component 0 and status 2 colors component 1 of both the stream
                // address and stream port cells. Both of those cells are expected to be present in
                // the map.
                JTextField streamAddressCell = (JTextField) cells.get(CellType.STREAM_ADDRESS).getCellComponent(GATEWAY_STREAM_ADDRESS_STATUS_1 != null && keyName.equals(GATEWAY_STREAM_ADDRESS_STATUS_1.name()) ? 0 : 1);
                JTextField streamPortCell = (JTextField) cells.get(CellType.STREAM_PORT).getCellComponent(GATEWAY_STREAM_ADDRESS_STATUS_1 != null && keyName.equals(GATEWAY_STREAM_ADDRESS_STATUS_1.name()) ? 0 : 1);

                if(streamAddressCell != null)
                {
                    streamAddressCell.setBackground(getStreamingStateColor((Integer)newValue));
                }
                if(streamPortCell != null)
                {
                    streamPortCell.setBackground(getStreamingStateColor((Integer)newValue));
                }
            }
            else
            {
                // Any key name that matches none of the bound keys is only logged.
                log.warn(new StringBuilder().append("newVal - Failed: ").append(keyName).append(" = ").append(newValue).toString());
            }

        }
    }
}
