/*
 * Shows system settings: an optional RTP input FIFO level item and an optional "SDI Output on
 * error" group. That group holds a mode combo box, which may be paired with a colour selector.
 * Each part is created only when its key is non-null. The colour selector is visible only while
 * the selected mode equals IpGatewayConstants.OUTPUT_ON_ERROR_COLOR_FILL. This is checked once
 * after construction and again whenever the bound mode value changes.
 */
package com.gv.card.service.features.ipgateway.ui;

import com.gv.card.service.commons.key.Key;
import com.gv.card.service.features.ipgateway.common.IpGatewayConstants;
import com.gv.card.service.features.ipgateway.ui.internal.ColorSelector;
import com.miranda.icontrol.beans.GenericProxyProcessor;
import com.miranda.icontrol.beans.MTComboBox;
import com.miranda.icontrol.beans.MTGridLayout;
import com.miranda.icontrol.beans.MTGridLayoutConstraint;
import com.miranda.icontrol.beans.ProxyProcessorListener;
import com.miranda.icontrol.panel.MTGenericPanel;
import com.miranda.icontrol.panel.MTGenericPanelInterface;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Defines sub panel to display system settings.
 */
public class SystemSettingsUI extends JPanel
{
	private static final long	serialVersionUID	= 1L;
	private static final Logger log = Logger.getLogger(SystemSettingsUI.class);

	private final Key RTPIN_FIFO_LEVEL_KEY;
	private final Key OUTPUT_ERROR_MODE_KEY;
	private final Key OUTPUT_ERROR_COLOR_FILL_KEY;
	/**
	 * Created only when OUTPUT_ERROR_MODE_KEY is non-null, and stays null otherwise.
	 */
	private MTComboBox outputModeField;
	/**
	 * Created only when both the mode key and the colour-fill key are non-null.
	 */
	private ColorSelector outputColorField;

	private final ProxyProcessorListener proxyHandler;
	private final MTGenericPanelInterface owner;
	
	public SystemSettingsUI(MTGenericPanelInterface owner, Key rtpinFifoLevelKey, 
			Key outputErrorModeKey, Key outputErrorColorFillKey) {
		this.owner = owner;
		this.proxyHandler = new ProxyValueHandler();
		this.RTPIN_FIFO_LEVEL_KEY = rtpinFifoLevelKey;
		this.OUTPUT_ERROR_MODE_KEY = outputErrorModeKey;
		this.OUTPUT_ERROR_COLOR_FILL_KEY = outputErrorColorFillKey;
		registerInterests();
		initComponents();
	}
	
	
	/**
	 * Only the output error mode is bound, so it is the one key whose value updates reach
	 * ProxyValueHandler.
	 */
	private void registerInterests() {
		if (OUTPUT_ERROR_MODE_KEY != null) {
			GenericProxyProcessor processor = new GenericProxyProcessor(OUTPUT_ERROR_MODE_KEY.name(), proxyHandler);
			owner.bindItem(processor, OUTPUT_ERROR_MODE_KEY.name(), null, false);
		}
	}

	/**
	 * Initialises the panel
	 */
	private void initComponents()
	{
		this.setLayout(new MTGridLayout(40, 20));

		int x = 4;
		if (RTPIN_FIFO_LEVEL_KEY != null) {
			owner.insertItem(this, RTPIN_FIFO_LEVEL_KEY.name(), RTPIN_FIFO_LEVEL_KEY.info(), x, 1, 3, 10, 26);
			x += 6;
		}
		
		if (OUTPUT_ERROR_MODE_KEY != null) {
			JPanel outputGroup = MTGenericPanel.createGroupPane(this, "SDI Output on error ", 10, 10, 8, 1, 4, 16);
			outputModeField = (MTComboBox)owner.insertItem(outputGroup, OUTPUT_ERROR_MODE_KEY.name(), OUTPUT_ERROR_MODE_KEY.info(), 0, 0, 8, 8, 7);
			outputModeField.setCellsForComponents(3, 4);
			outputModeField.setFramed(false);
			outputModeField.setSendString(true);
			if (OUTPUT_ERROR_COLOR_FILL_KEY != null) {
				outputColorField = new ColorSelector(owner, OUTPUT_ERROR_COLOR_FILL_KEY);
				outputGroup.add(outputColorField, new MTGridLayoutConstraint(1, 8, 6, 2));
				
				// hide/show the colour selector
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						updateColorFillPreview();
					}
				});
			}
		}
	}
		
	/**
	 * Manage the visibility of the OUTPUT_ERROR_COLOR_FILL_KEY preview
	 */
	private void updateColorFillPreview() {
		// Requires outputModeField and outputColorField to be non-null, and both callers check the
		// keys that guarantee this. If the combo string equals OUTPUT_ON_ERROR_COLOR_FILL, the
		// selector is shown. Any other string, including null, hides it.
		String value = outputModeField.getStringValue();
		boolean showSelector = IpGatewayConstants.OUTPUT_ON_ERROR_COLOR_FILL.equals(value);
		outputColorField.setVisible(showSelector);
	}



	/**
	 * Reacts only to value updates, and newInfo ignores metadata changes.
	 */
	private final class ProxyValueHandler implements ProxyProcessorListener
	{
		@Override
		public void newInfo(String paramId, Object value)
		{
			// Nothing to do
		}

		@Override
		public void newVal(String paramId, Object value)
		{
			try
			{
				// Null values are logged and dropped, so the colour selector keeps its current
				// visibility.
				if (value == null)
				{
					log.warn("receiveDeviceValue - Null value.");
					return;
				}
				
				if (OUTPUT_ERROR_MODE_KEY != null && OUTPUT_ERROR_MODE_KEY.name().equals(paramId))
				{
					// outputColorField exists only when this key is non-null, so this check keeps
					// updateColorFillPreview from dereferencing a null field.
					if (OUTPUT_ERROR_COLOR_FILL_KEY != null) {
						updateColorFillPreview();
					}
				}
				else
				{
					log.warn("receiveDeviceValue - Unknown key: " + paramId);
				}
			}
			catch (Exception e)
			{
				log.warn("newVal - Failed for parameter " + paramId, e);
			}
		}
	}
}
