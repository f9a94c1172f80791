/*
 * A Swing panel that stacks one column of a gateway table: one editor or display component for
 * each parameter key, all of one CellType. The constructor builds a component per key, binds each
 * non-null key to the owner so that ProxyValueHandler.newVal pushes card values through load(),
 * and adds change listeners that flag edits. An edit is recorded only as the component's border:
 * editedBorder marks a change, defaultBorder marks none. getDataToSave turns the flagged
 * components into a map of key names to values and makes those values the new baseline. restore
 * puts the baseline back into the components.
 */
package com.gv.card.service.features.ipgateway.ui.internal;

import com.gv.card.service.commons.key.Key;
import com.gv.card.service.features.common.utils.DirectionWithIcon;
import com.gv.card.service.features.common.utils.EthInterface;
import com.gv.card.service.features.common.utils.VideoMode;
import com.gv.card.service.features.ipgateway.common.IpGatewayConstants;
import com.gv.card.service.features.ipgateway.util.GatewayState;
import com.incors.plaf.kunststoff.KunststoffComboBoxUI;
import com.miranda.icontrol.beans.GenericProxyProcessor;
import com.miranda.icontrol.beans.MTGridLayout;
import com.miranda.icontrol.beans.MTGridLayoutConstraint;
import com.miranda.icontrol.beans.ProxyProcessorListener;
import com.miranda.icontrol.panel.MTGenericPanelInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.metal.MetalButtonUI;
import javax.swing.plaf.metal.MetalComboBoxButton;

import org.apache.log4j.Logger;

/**
 * Keeps four parallel arrays indexed by component number (keys, values, cellComponents,
 * isDisplayed), so that every method can address one row of the column by that index.
 */
public class GatewayCell extends JPanel {
  
  private static final long serialVersionUID = 1L;

  /*******************************************************************
   * ************************** [ enum CellType ]**********************
   *******************************************************************/
  public enum CellType {

    /**
     * Each constant carries the header text shown by getHeaderLabel; VIDEO_MODE and VIDEO_FORMAT
     * share the header "Format".
     */
    STATUS("St."),
    ENABLE("En."),
    NAME("SDI I/O"),
    DIRECTION("Dir."),
    STREAM_ADDRESS("Str. Address"),
    STREAM_PORT("Str. Port"),
    IGMP_ADDRESS("IGMPv3 Source"),
    ETH_PORT("P. ETH"),
    ACTIVE_STREAMS("Sel."),
    VIDEO_MODE("Format"),
    VIDEO_FORMAT("Format"),
    TEST("Test Pattern");

    private final String displayName;

    private CellType(String displayName) {
      this.displayName = displayName;
    }

    public String getDisplayName() {
      return this.displayName;
    }
  }
  /*****************************************************************************************************
   * ***************************** [ end of enum CellType ] ********************************************
   *****************************************************************************************************/

  /*******************************************************************
   * *************************** [ declaration ] ***********************
   *******************************************************************/
  private static final Logger log = Logger.getLogger(GatewayCell.class);

  /**
   * A bevel border tinted from the look-and-feel's Panel.background. It is the "not edited" state,
   * and the NAME case in the constructor replaces it with an empty border.
   */
  private Border defaultBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED,
      UIManager.getColor("Panel.background").brighter(),
      UIManager.getColor("Panel.background").darker().darker());
  /**
   * The edited flag is stored as this border: isEdited and getDataToSave test a component's border
   * by equals against this instance.
   */
  private Border editedBorder = BorderFactory.createLineBorder(Color.MAGENTA, 3);

  /**
   * Supplies bindItem, used for value subscriptions, and getProxy, used by the checkbox listener
   * to send values at once.
   */
  protected MTGenericPanelInterface owner;

  protected CellType cellType;
  protected boolean isEditable;
  /**
   * true by default for every component; display() lays out only the flagged ones.
   */
  protected boolean[] isDisplayed;
  protected JComponent[] cellComponents;
  /**
   * Null entries still get a component but are never bound, saved, restored or matched in newVal.
   */
  protected Key[] keys;
  /**
   * The last value loaded from the card or saved by getDataToSave; the change listeners compare
   * user input against it.
   */
  protected Object[] values;
  /**
   * Only stored and returned by getCellWidth; this class does not use it for layout.
   */
  protected int width;
  /*****************************************************************************************************
   * *************************** [ end of declaration ] ********************************************
   *****************************************************************************************************/

  /*******************************************************************
   * *************************** [ constructor(s) ] ********************
   *******************************************************************/
  public GatewayCell(MTGenericPanelInterface owner, CellType cellType, Key[] keys, int width) {
    // Cells built with this constructor start editable.
    this(owner, cellType, keys, width, true);
  }

  @SuppressWarnings("unchecked")
  public GatewayCell(MTGenericPanelInterface owner, CellType cellType, Key[] keys, int width, boolean isEditable) {
    super();

    this.owner = owner;
    this.cellType = cellType;

    // All per-component arrays take keys.length, so the keys array decides how many rows the cell
    // has.
    isDisplayed = new boolean[keys.length];
    cellComponents = new JComponent[keys.length];
    this.keys = keys;
    values = new Object[keys.length];
    this.width = width;

    // Initialize key-components by CellType
    for (int i = 0; i < keys.length; i++) {
      // Copied to a final local so that the anonymous listeners below each capture their own row
      // index.
      final int componentNumber = i;

      // Each key gets its own GenericProxyProcessor and ProxyValueHandler, keyed by the key name;
      // newVal matches that name back to the row index.
      if (this.keys[componentNumber] != null) {
        // Subscribe to value changes
        this.owner.bindItem(
            new GenericProxyProcessor(this.keys[componentNumber].name(), new ProxyValueHandler()),
            this.keys[componentNumber]
                .name());
      }
      switch (cellType) {
        case STATUS:
          // Starts with the INACTIVE icon until the first status value arrives through load.
          cellComponents[componentNumber] = new JLabel(StateIcons.createGatewayStateIcon(GatewayState.INACTIVE));
          cellComponents[componentNumber].setBorder(defaultBorder);
        break;
        case TEST:
        case ENABLE:
          cellComponents[componentNumber] = new JCheckBox();
          if (cellType.equals(CellType.ENABLE)) {
            // The empty left inset on the panel border pushes the checkbox in from the edge: 3
            // pixels for ENABLE and 70 for TEST.
            setBorder(new CompoundBorder(defaultBorder, BorderFactory.createEmptyBorder(0, 3, 0, 0)));
          } else {
            setBorder(new CompoundBorder(defaultBorder, BorderFactory.createEmptyBorder(0, 70, 0, 0)));
          }
          cellComponents[componentNumber].setEnabled(true);
          ((JCheckBox) cellComponents[componentNumber]).addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
              // getDataToSave overwrites values[componentNumber] with the checkbox state before
              // the send, so the previous value is kept here for the catch block.
              Object storedValue = values[componentNumber];
              try {
                // Marking the component as edited first lets getDataToSave collect the change; a
                // checkbox click is sent to the card at once, with no separate save step.
                setEdited(componentNumber, true);
                Map<String, Object> dataToSave = getDataToSave();
                for (Map.Entry<String, Object> data : dataToSave.entrySet()) {
                  owner.getProxy().setParameter(data.getKey(), "SET", data.getValue());
                }
              } catch (RemoteException e1) {
                // The value was not sent: the stored value stays the baseline for restore() and the
                // component stays marked as edited.
                values[componentNumber] = storedValue;
                setEdited(componentNumber, true);
                log.error("Value was not sent to card");
              }

            }
          });
        break;
        case NAME:
          cellComponents[componentNumber] = new JTextField();
          // Replacing the field changes defaultBorder for the whole cell, so later
          // setEdited(false) and getDataToSave give name fields an empty border rather than the
          // bevel.
          defaultBorder = BorderFactory.createEmptyBorder();
          cellComponents[componentNumber].setOpaque(false);
          cellComponents[componentNumber].setBorder(defaultBorder);
          ((JTextField) cellComponents[componentNumber]).setHorizontalAlignment(SwingConstants.CENTER);
          // Row 0 of a NAME cell holds the SDI channel name; setEditable also keeps it read-only
          // whatever flag it is given.
          if (componentNumber == 0) {
            // i.e. this is a SDI-channel-name that is never editable
            ((JTextField) cellComponents[componentNumber]).setEditable(false);
            cellComponents[componentNumber].setFont(cellComponents[componentNumber].getFont().deriveFont(Font.BOLD));
          } else {
            // the other channel names are editable
            ((JTextField) cellComponents[componentNumber]).setEditable(true);
            ((JTextField) cellComponents[componentNumber]).getDocument().addDocumentListener(new DocumentListener() {

              @Override
              public void removeUpdate(DocumentEvent e) {
                update();
              }

              @Override
              public void insertUpdate(DocumentEvent e) {
                update();
              }

              @Override
              public void changedUpdate(DocumentEvent e) {
                update();
              }

              // Any insert, remove or attribute change recomputes the flag by comparing the full
              // text with the baseline. Text that is typed and then typed back to the stored value
              // clears the edited border again.
              private void update() {
                boolean isEdited = GatewayCell.this.isEdited();
                // load sets values[] before setText, so text that load pushes equals the baseline
                // and does not count as an edit.
                GatewayCell.this.setEdited(componentNumber, !((JTextField) GatewayCell.this.cellComponents[componentNumber]).getText().equals(GatewayCell.this.values[componentNumber]));
                // notify listeners of the edited state
                GatewayCell.this.firePropertyChange("isEdited", isEdited, GatewayCell.this.isEdited());
              }
            });
          }
          setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED,
              UIManager.getColor("Panel.background").brighter(),
              UIManager.getColor("Panel.background").darker().darker()));
        break;
        case DIRECTION:
          cellComponents[componentNumber] = new JComboBox<DirectionWithIcon>(DirectionWithIcon.values());
          cellComponents[componentNumber].setBorder(defaultBorder);
          ((JComboBox<DirectionWithIcon>) cellComponents[componentNumber])
              .setRenderer(new BasicComboBoxRenderer() {

                @Override
                public Component getListCellRendererComponent(JList list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                  // The renderer shows only the direction icon, with a single space as text,
                  // centred in the list and the closed box.
                  JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                  label.setIcon(((DirectionWithIcon) value).getValue());
                  label.setText(" ");
                  label.setHorizontalAlignment(SwingConstants.CENTER);
                  return label;
                }
              });
        break;
        case STREAM_ADDRESS:
          // IP_FORMAT governs what the field accepts; its "value" property is compared below as a
          // dotted string.
          cellComponents[componentNumber] = new JFormattedTextField(IpGatewayConstants.IP_FORMAT);
          cellComponents[componentNumber].setBorder(defaultBorder);
          ((JFormattedTextField) cellComponents[componentNumber]).setEditable(true);
          cellComponents[componentNumber].addPropertyChangeListener("value", new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
              String value = ((List<Integer>) GatewayCell.this.values[componentNumber]).stream()
                  .map(b -> b.toString()).collect(Collectors.joining("."));
              boolean isEdited = GatewayCell.this.isEdited();
              GatewayCell.this.setEdited(componentNumber, evt.getOldValue() != null
                  && !evt.getOldValue().equals("") && !evt.getOldValue().equals(evt.getNewValue()) && !evt.getNewValue().equals(value));
              // notify listeners of the edited state
              GatewayCell.this.firePropertyChange("isEdited", isEdited, GatewayCell.this.isEdited());
            }
          });
          ((JFormattedTextField) cellComponents[componentNumber]).setHorizontalAlignment(SwingConstants.CENTER);
        break;
        case STREAM_PORT:
          cellComponents[componentNumber] = new JFormattedTextField(IpGatewayConstants.PORT_FORMAT);
          cellComponents[componentNumber].setBorder(defaultBorder);
          ((JFormattedTextField) cellComponents[componentNumber]).setEditable(true);
          cellComponents[componentNumber].addPropertyChangeListener("value", new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {

              boolean isEdited = GatewayCell.this.isEdited();
              // Same test as the address field, but the baseline is compared as its toString(),
              // e.g. an Integer 5004 against the text "5004".
              GatewayCell.this.setEdited(componentNumber, evt.getOldValue() != null
                  && !evt.getOldValue().equals("") && !evt.getOldValue().equals(evt.getNewValue()) && !evt.getNewValue().equals(GatewayCell.this.values[componentNumber].toString()));
              // notify listeners of the edited state
              GatewayCell.this.firePropertyChange("isEdited", isEdited, GatewayCell.this.isEdited());

            }
          });
          ((JFormattedTextField) cellComponents[componentNumber]).setHorizontalAlignment(SwingConstants.CENTER);
        break;
        case IGMP_ADDRESS:
          cellComponents[componentNumber] = new JFormattedTextField(IpGatewayConstants.IP_FORMAT);
          cellComponents[componentNumber].setOpaque(false);
          cellComponents[componentNumber].setBorder(defaultBorder);
          ((JFormattedTextField) cellComponents[componentNumber]).setEditable(true);
          cellComponents[componentNumber].addPropertyChangeListener("value", new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
              // "-" is the placeholder for no IGMP source; setting it leaves the edited flag and
              // listeners untouched.
              if (!evt.getNewValue().equals("-")) {
                String value = ((List<Integer>) GatewayCell.this.values[componentNumber]).stream()
                    .map(b -> b.toString()).collect(Collectors.joining("."));
                boolean isEdited = GatewayCell.this.isEdited();
                GatewayCell.this.setEdited(componentNumber, evt.getOldValue() != null
                    && !evt.getOldValue().equals("") && !evt.getOldValue().equals(evt.getNewValue()) && !evt.getNewValue().equals(value));
                // notify listeners of the edited state
                GatewayCell.this.firePropertyChange("isEdited", isEdited, GatewayCell.this.isEdited());
              }
            }
          });
          ((JFormattedTextField) cellComponents[componentNumber]).setHorizontalAlignment(SwingConstants.CENTER);
        break;
        case ETH_PORT:
          cellComponents[componentNumber] = new JComboBox<EthInterface>(EthInterface.values());
          cellComponents[componentNumber].setBorder(defaultBorder);
          ((JComboBox<EthInterface>) cellComponents[componentNumber]).addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
              // A JComboBox fires DESELECTED for the old item and SELECTED for the new one; only
              // SELECTED is handled, so each change is evaluated once.
              if (e.getStateChange() == ItemEvent.SELECTED) {
                boolean isEdited = GatewayCell.this.isEdited();
                // The baseline is a name string, converted with EthInterface.toEnum so that it can
                // be compared with the selected item. With no baseline yet (null), a selection
                // never counts as an edit.
                GatewayCell.this.setEdited(componentNumber, GatewayCell.this.values[componentNumber] != null
                    && !e.getItem().equals(EthInterface.toEnum(GatewayCell.this.values[componentNumber].toString())));
                // notify listeners of the edited state
                GatewayCell.this.firePropertyChange("isEdited", isEdited, GatewayCell.this.isEdited());
              }
            }
          });
          ((JComboBox<EthInterface>) cellComponents[componentNumber]).setRenderer(new BasicComboBoxRenderer() {

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
              JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
              // Shows the interface's getName() text, which is also what getComponentValue sends,
              // instead of the enum's toString.
              label.setText(((EthInterface) value).getName());
              label.setHorizontalAlignment(SwingConstants.CENTER);
              return label;
            }
          });
        break;
        case VIDEO_FORMAT:
        case ACTIVE_STREAMS:
          // Display-only rows: getComponentValue returns null for them and they have no listener,
          // so they can never be flagged as edited.
          cellComponents[componentNumber] = new JLabel();
          cellComponents[componentNumber].setBorder(defaultBorder);
          ((JLabel) cellComponents[componentNumber]).setHorizontalAlignment(SwingConstants.CENTER);
        break;
        case VIDEO_MODE:
          cellComponents[componentNumber] = new JComboBox<VideoMode>(VideoMode.values());
          cellComponents[componentNumber].setBorder(defaultBorder);
          ((JComboBox<VideoMode>) cellComponents[componentNumber]).addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {

              if (e.getStateChange() == ItemEvent.SELECTED) {

                boolean isEdited = GatewayCell.this.isEdited();
                // Same comparison as the ETH port box, through VideoMode.toEnum on the stored
                // name.
                GatewayCell.this.setEdited(componentNumber, GatewayCell.this.values[componentNumber] != null
                    && !e.getItem().equals(VideoMode.toEnum(GatewayCell.this.values[componentNumber].toString())));
                // notify listeners of the edited state
                GatewayCell.this.firePropertyChange("isEdited", isEdited, GatewayCell.this.isEdited());

              }
            }
          });
          ((JComboBox<VideoMode>) cellComponents[componentNumber]).setRenderer(new BasicComboBoxRenderer() {

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
              JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
              label.setText(((VideoMode) value).getName());
              label.setHorizontalAlignment(SwingConstants.CENTER);
              return label;
            }
          });
        break;
        default:
        break;
      }
      // Every component starts visible; callers hide rows with setDisplayed and then call
      // display().
      this.isDisplayed[componentNumber] = true;
    }
    // Runs after every component exists, because it goes over the whole cellComponents array, and
    // for combo boxes it installs the UI that blocks the popup.
    this.setEditable(isEditable);
  }
  /*****************************************************************************************************
   * *************************** [ end of constructor(s) ] *****************************************
   *****************************************************************************************************/

  /*******************************************************************
   * **************************** [ method(s) ] ************************
   *******************************************************************/

  /*******************************************************************
   * ************************** [ display ] **************************
   *******************************************************************/
  public void display() {
    // count number of displayed elements
    int displayedCount = 0;
    // The count sizes the grid. E.g. three keys with row 1 hidden give a 2-row grid holding
    // components 0 and 2.
    for (int i = 0; i < isDisplayed.length; i++) {
      if (isDisplayed[i]) {
        displayedCount++;
      }
    }
    // All children are removed first, so repeated calls rebuild the layout instead of adding
    // duplicates.
    removeAll();
    setLayout(new MTGridLayout(displayedCount, 1));

    int pos = 0;
    for (int i = 0; i < keys.length; i++) {
      if (isDisplayed[i]) {
        // pos advances only for shown components, so hidden rows leave no gaps in the grid.
        add(cellComponents[i], new MTGridLayoutConstraint(pos++, 0, 1, 1));
      }
    }

    revalidate();
    repaint();
  }
  /*****************************************************************************************************
   * *********************************** [ end of display ] ************************************
   *****************************************************************************************************/

  /*******************************************************************
   * ************************** [ public void setDisplayed(int, boolean) ]
   *******************************************************************/
  public void setDisplayed(int componentNumber, boolean isDisplayed) {
    // Has no visible effect until display() is called again.
    this.isDisplayed[componentNumber] = isDisplayed;
  }
  /*****************************************************************************************************
   * ******************************* [ end of setDisplayed(int, boolean) ] ************************
   *****************************************************************************************************/

  /*******************************************************************
   * *************************** [ JLabel getHeaderLabel() ] *********
   *******************************************************************/
  public JLabel getHeaderLabel() {
    // Builds a new label on each call; the caller places it as the column header.
    JLabel label = new JLabel(cellType.getDisplayName(), SwingConstants.CENTER);
    label.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    label.setFont(label.getFont().deriveFont(Font.BOLD));
    return label;
  }
  /*****************************************************************************************************
   * ********************************* [ end of getHeaderLabel() ] *****************************
   *****************************************************************************************************/

  /*******************************************************************
   * ***************************** [ isEdited() ] ********************
   *******************************************************************/
  public boolean isEdited() {
    // The cell counts as edited if any one component carries editedBorder.
    for (JComponent c : cellComponents) {
      if (editedBorder.equals(c.getBorder())) {
        return true;
      }
    }
    return false;
  }
  /*****************************************************************************************************
   * ************************************* [ end of isEdited() ] ***********************************
   *****************************************************************************************************/

  /*******************************************************************
   * ******************************* [ setEdited(int, boolean) ] **********
   *******************************************************************/
  public void setEdited(int componentNumber, boolean edited) {
    // Changing the border is the only way an edit is recorded; no separate flag exists.
    cellComponents[componentNumber].setBorder(edited ? editedBorder : defaultBorder);
  }
  /*****************************************************************************************************
   * ********************************** [ end of setEdited(int, boolean) ] **************************
   *****************************************************************************************************/

  public boolean isEditable() {
    return isEditable;
  }

  /*******************************************************************
   * ********************** [ public void setEditable(boolean) ] *****
   *******************************************************************/
  public void setEditable(boolean isEditable) {
    // Stored so that isEditable() reports it; each component type is then made read-only in its
    // own way.
    this.isEditable = isEditable;
    for (int i = 0; i < cellComponents.length; i++) {
      if (cellComponents[i] instanceof JCheckBox) {
        cellComponents[i].setEnabled(isEditable);
      } else if (cellComponents[i] instanceof JTextField) {
        // Row 0 of a NAME cell stays read-only even when the cell is made editable.
        if (cellType.equals(CellType.NAME) && i == 0) {
          // in this case we have a SDI channel-name which cannot be edited
          ((JTextField) cellComponents[i]).setEditable(false);
        } else {
          ((JTextField) cellComponents[i]).setEditable(isEditable);
        }
      } else if (cellComponents[i] instanceof JFormattedTextField) {
        ((JFormattedTextField) cellComponents[i]).setEditable(isEditable);
      } else if (cellComponents[i] instanceof JComboBox<?>) {
        // Each call installs a new UI, so making a cell read-only and then editable again starts
        // from a freshly configured combo box.
        BasicComboBoxUI ui = new KunststoffComboBoxUI() {

          @Override
          protected JButton createArrowButton() {
            // The arrow button keeps no border and no icon in either mode. When the cell is
            // read-only, the button is also made transparent and its pressed painting is
            // suppressed, so it looks like a plain label.
            MetalComboBoxButton button = (MetalComboBoxButton) super.createArrowButton();
            button.setBorder(BorderFactory.createEmptyBorder());
            button.setComboIcon(null);
            if (!isEditable) {
              button.setOpaque(false);
              button.setUI(new MetalButtonUI() {

                @Override
                protected void paintButtonPressed(Graphics g, AbstractButton b) {
                  // Do nothing to disable "pressed" look
                }
              });
            }
            return button;
          }

          @Override
          public void setPopupVisible(JComboBox c, boolean v) {
            // The popup opens only while the captured flag is true; this blocks keyboard and
            // programmatic opening as well as clicks.
            if (isEditable) {
              super.setPopupVisible(c, v);
            }
          }
        };
        ((JComboBox<?>) cellComponents[i]).setUI(ui);
        if (!isEditable) {
          // Clicks can still reach the combo box itself, so its mouse listeners are stripped as
          // well in the loop below.
          ui.unconfigureArrowButton();
          // remove all listeners for opening popup on click
          for (MouseListener l : ((JComboBox<?>) cellComponents[i]).getMouseListeners()) {
            ((JComboBox<?>) cellComponents[i]).removeMouseListener(l);
          }
        }
      }
    }
    revalidate();
    repaint();
  }
  /*****************************************************************************************************
   * **************************** [ end of public void setEditable(boolean) ] ************************
   *****************************************************************************************************/

  public int getCellWidth() {
    return width;
  }

  public CellType getCellType() {
    return cellType;
  }

  /*******************************************************************
   * ******************** [ Map<String, Object> getDataToSave() ]
   *******************************************************************/
  /**
   * Get changed data to be saved and reset the edited borders.
   * 
   * @return map of key names to the values to send
   */
  public Map<String, Object> getDataToSave() {
    // Returns an empty map when no keyed component is flagged.
    Map<String, Object> valuesToSend = new HashMap<>();
    for (int i = 0; i < keys.length; i++) {

      // Rows with a null key are skipped even when flagged, because they have no parameter name to
      // send under.
      if (keys[i] != null && editedBorder.equals(cellComponents[i].getBorder())) {

        // The component's current value becomes the new baseline before the send; the checkbox
        // listener puts the old one back if the send fails.
        values[i] = getComponentValue(i);
        // Clearing the border here means a second call returns nothing until the user edits again.
        cellComponents[i].setBorder(defaultBorder);

        // Keyed by the key's name, the same string used for bindItem and for the proxy's
        // setParameter.
        valuesToSend.put(keys[i].name(), values[i]);
      }
    }
    return valuesToSend;
  }
  /*****************************************************************************************************
   * ************************** [ end of getDataToSave() ] ****************************
   *****************************************************************************************************/

  /*******************************************************************
   * ********************** [ public void restore() ] ******************
   *******************************************************************/
  public void restore() {
    // Writes the baseline back into each keyed component. For text, formatted and combo fields,
    // the change listeners then compare the restored value against that same baseline.
    for (int i = 0; i < keys.length; i++) {

      if (keys[i] != null) {
        // Set the last value
        setComponentValue(i, values[i]);
      }
    }
  }
  /*****************************************************************************************************
   * **************************** [ end of restore() ] ***********************************
   *****************************************************************************************************/

  public void load(int componentNumber, Object value) {
    // The baseline must change before the component does, so the change listeners that fire during
    // setComponentValue see a match and do not flag the update as an edit.
    values[componentNumber] = value;
    setComponentValue(componentNumber, value);
  }

  /**
   * Returns the baseline, not what the component shows now; use getComponentValue for that.
   */
  public Object getValue(int componentNumber) {
    return values[componentNumber];
  }

  /*******************************************************************
   * ********************* [ JComponent getCellComponent(int) ] ******
   *******************************************************************/
  public JComponent getCellComponent(int componentNumber) {
    return cellComponents[componentNumber];
  }
  /*****************************************************************************************************
   * ******************************** [ end of getCellComponent(int) ] ***********************
   *****************************************************************************************************/

  /*******************************************************************
   * ************************* [ JComponent[] getCellComponents() ] ****
   *******************************************************************/
  public JComponent[] getCellComponents() {
    return cellComponents;
  }
  /*****************************************************************************************************
   * ********************************* [ end of getCellComponents() ] **********************
   *****************************************************************************************************/

  @SuppressWarnings("unchecked")
  public Object getComponentValue(int componentNumber) {
    // Converts the on-screen state into the value type sent to the card: Boolean for checkboxes,
    // String for names and enum names, a List of Integer for addresses, and Integer for ports.
    DirectionWithIcon direction;
    EthInterface ethPort;
    String address;
    VideoMode videoMode;
    switch (cellType) {
      case TEST:
      case ENABLE:
        // TEST and ENABLE share the checkbox path both here and in setComponentValue.
        return ((JCheckBox) cellComponents[componentNumber]).isSelected();
      case NAME:
        return ((JTextField) cellComponents[componentNumber]).getText();
      case DIRECTION:
        direction = (DirectionWithIcon) ((JComboBox<DirectionWithIcon>) cellComponents[componentNumber])
            .getSelectedItem();
      // Sends the enum's getName() string; setComponentValue turns that string back with
      // DirectionWithIcon.toEnum.
      return direction != null ? direction.getName() : null;
      case STREAM_ADDRESS:
      case IGMP_ADDRESS:
        address = (String) ((JFormattedTextField) cellComponents[componentNumber]).getValue();
      return address != null && !address.equals("-") ? Arrays.asList(address.split("\\."))
          .stream().map(Integer::valueOf).collect(Collectors.toList()) : null;
      case STREAM_PORT:
        String streamPort = (String) ((JFormattedTextField) cellComponents[componentNumber]).getValue();
      // The field's value is read as text and parsed, e.g. "5004" gives 5004; a null value gives
      // null.
      return streamPort != null ? Integer.parseInt(streamPort) : null;
      case ETH_PORT:
        ethPort = (EthInterface) ((JComboBox<EthInterface>) cellComponents[componentNumber])
            .getSelectedItem();
      return ethPort != null ? ethPort.getName() : null;
      case VIDEO_MODE:
        videoMode = (VideoMode) ((JComboBox<VideoMode>) cellComponents[componentNumber]).getSelectedItem();
      return videoMode != null ? videoMode.getName() : null;
      default:
      // STATUS, VIDEO_FORMAT and ACTIVE_STREAMS rows are display-only and have no value to save.
      return null;
    }
  }

  @SuppressWarnings("unchecked")
  public void setComponentValue(int componentNumber, Object value) {

    // Turns a card value into what the component shows; each case expects the value type that
    // getComponentValue produces for it, or a string the enum toEnum methods accept.
    switch (cellType) {
      case STATUS:
        ((JLabel) cellComponents[componentNumber]).setIcon(StateIcons.createGatewayStateIcon(GatewayState.toEnum(value.toString())));
      break;
      case TEST:
      case ENABLE:
        ((JCheckBox) cellComponents[componentNumber]).setSelected((Boolean) value);
      break;
      case NAME:
        ((JTextField) cellComponents[componentNumber]).setText(value.toString());
      break;
      case DIRECTION:
        ((JComboBox<DirectionWithIcon>) cellComponents[componentNumber]).setSelectedItem(DirectionWithIcon.toEnum(value.toString()));
      break;
      case IGMP_ADDRESS:
        // A String value is shown as given, so "-" can be put into the field directly; return
        // exits before the STREAM_ADDRESS formatting below.
        if (value instanceof String) {
          ((JFormattedTextField) cellComponents[componentNumber]).setValue(value.toString());
          return;
        } else if ("-".equals(((JFormattedTextField) cellComponents[componentNumber]).getValue())) {
          // keep the "-" placeholder
          break;
        }
      case STREAM_ADDRESS:
        ((JFormattedTextField) cellComponents[componentNumber]).setValue(((List<Integer>) value).stream()
            .map(b -> b.toString()).collect(Collectors.joining(".")));
      break;
      case STREAM_PORT:
        ((JFormattedTextField) cellComponents[componentNumber]).setValue(value.toString());
      break;
      case ETH_PORT:
        ((JComboBox<EthInterface>) cellComponents[componentNumber]).setSelectedItem(EthInterface.toEnum(value.toString()));
      break;
      case VIDEO_FORMAT:
        ((JLabel) cellComponents[componentNumber]).setText(value.toString());
      break;
      // The label is cleared first, so a row shows a bullet only while its interface is in the
      // latest list.
      case ACTIVE_STREAMS:
        ((JLabel) cellComponents[componentNumber]).setText("");
      for (EthInterface activeStream : EthInterface.toEnums(value.toString())) {
        if (componentNumber == activeStream.ordinal()) {
          ((JLabel) cellComponents[componentNumber]).setText("\u2022");
          break;
        }
      }
      break;
      case VIDEO_MODE:
        ((JComboBox<VideoMode>) cellComponents[componentNumber]).setSelectedItem(VideoMode.toEnum(value.toString()));
      break;
      default:
      break;
    }
  }
  /*****************************************************************************************************
   * **************************** [ Update of the GUI ] **********************************
   *****************************************************************************************************/

  private final class ProxyValueHandler implements ProxyProcessorListener {
    /**
     * Info notifications are ignored; only value updates reach the cell.
     */
    public void newInfo(final String keyName, final Object newValue) {
    }

    /**
     * Runs for each bound key's notification and pushes the value through load, which sets both
     * the baseline and the component.
     */
    public void newVal(final String keyName, final Object newValue) {

      for (int i = 0; i < keys.length; i++) {
        if (keys[i] != null) {
          // Every index whose key has this name is loaded, so duplicate key names in the array all
          // receive the same value.
          if (keyName.equals(keys[i].name())) {
            GatewayCell.this.load(i, newValue);
          }
        }
      }

    }
  }
  /*****************************************************************************************************
   * **************************** [ end of ProxyValueHandler ] *********************************
   *****************************************************************************************************/
}
/*****************************************************************************************************
 * *************************************** [ end of Class: GatewayCell ]
 * ******************************************
 *****************************************************************************************************/
