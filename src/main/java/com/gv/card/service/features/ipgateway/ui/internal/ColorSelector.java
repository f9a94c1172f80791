package com.gv.card.service.features.ipgateway.ui.internal;

import com.gv.card.service.commons.key.Key;
import com.miranda.icontrol.beans.GenericProxyProcessor;
import com.miranda.icontrol.beans.MTGridLayout;
import com.miranda.icontrol.beans.MTGridLayoutConstraint;
import com.miranda.icontrol.beans.ProxyProcessorListener;
import com.miranda.icontrol.panel.MTGenericPanelInterface;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Shows the card's colour as a swatch; a click opens a colour chooser and the chosen colour is
 * sent to the card as an Integer 0xRRGGBB.
 */
public class ColorSelector extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final Logger log = Logger.getLogger(ColorSelector.class);

	private final MTGenericPanelInterface owner;
	private final Key COLOR;
	private final JButton swatch;

	public ColorSelector(MTGenericPanelInterface owner, Key colorKey) {
		this.owner = owner;
		this.COLOR = colorKey;

		setLayout(new MTGridLayout(1, 1));
		swatch = new JButton();
		swatch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Color color = JColorChooser.showDialog(ColorSelector.this, "Color slate", swatch.getBackground());
				// null when the chooser is cancelled
				if (color != null) {
					sendColor(color);
				}
			}
		});
		add(swatch, new MTGridLayoutConstraint(0, 0, 1, 1));

		owner.bindItem(new GenericProxyProcessor(COLOR.name(), new ProxyProcessorListener() {
			public void newInfo(String keyName, Object newValue) {
			}

			public void newVal(String keyName, Object newValue) {
				swatch.setBackground(new Color((Integer) newValue));
			}
		}), COLOR.name());
	}

	/**
	 * Sends a chosen colour to the card.
	 */
	void sendColor(Color color) {
		try {
			owner.getProxy().setParameter(COLOR.name(), "SET", color.getRGB() & 0xFFFFFF);
		} catch (RemoteException e) {
			log.error("Color was not sent to card");
		}
	}
}
