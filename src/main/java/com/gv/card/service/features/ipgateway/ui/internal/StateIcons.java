package com.gv.card.service.features.ipgateway.ui.internal;

import com.gv.card.service.features.ipgateway.common.IpGatewayConstants;
import com.gv.card.service.features.ipgateway.util.GatewayState;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * Factory class to create icons displaying a specific gateway state
 */
public final class StateIcons
{
	private static final int ICON_SIZE = 16;

	private StateIcons()
	{
	}
	
	/**
	 * Create an icon to visualize a specific gateway state
	 * @param state
	 * @return
	 */
	public static Icon createGatewayStateIcon(GatewayState state)
    {
      // A null state yields no icon.
      if (state == null)
      {
    	return null;
      }
      
      Color color;
      switch (state)
      {
          case OK:
              color = IpGatewayConstants.OK;
              break;              
          case ERROR:
              color = IpGatewayConstants.ERROR;
              break;
          // Any state other than OK or ERROR, INACTIVE included, gets the inactive colour.
          default:
              color = IpGatewayConstants.INACTIVE;
              break;
      }
      
      return new StateColorIcon(color, ICON_SIZE);
    }
	
	/**
	 * Retrieve a state from its icon
	 * 
	 * @param icon
	 * @return
	 */
	public static GatewayState getStateFromIcon(Icon icon)
	{
		// Only icons made by this factory map back to a state; any other icon gives null.
		if (icon instanceof StateColorIcon)
		{
			return ((StateColorIcon)icon).getState();
		}
		
		return null;
	}
	
    /**
     * This class is a java.swing.Icon that shows a simple, colored "LED."
     */
	private static class StateColorIcon implements Icon
	{
    	private Color color;
    	private int size;

		public StateColorIcon(Color color, int size)
		{
			this.color = color;
			this.size = size;
		}
		
		/**
		 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
		 */
		@Override
		public void paintIcon(Component component, Graphics g, int x, int y)
		{
			int px = x;
			// Only y is recomputed, centring on the component height. For example, height 24 and
			// size 16 give py 4. The passed y is ignored.
			int py = (component.getHeight() - size)/2;	// need to center	
			
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// draw outer oval with slightly darker color
			g.setColor(color.darker());
			g.fillOval(px, py, size, size);

			// draw oval with main color
			g.setColor(color);
			// With size 16 the inner oval sits at offset 1 with diameter 11. Integer division
			// makes the offsets 0 for sizes below 16.
			g.fillOval(px + size / 16, py + size / 16, size * 11 / 16, size * 11 / 16);
			
			// add highlight
			g.setColor(Color.WHITE);
			// With size 16 the highlight is at offset 4 with diameter 2.
			g.fillOval(px + size / 4, py + size / 4, size / 8, size / 8);
			
			// draw small border line to make it pretty
			g.setColor(Color.BLACK);
			// drawOval covers width+1 pixels, so size-1 keeps the outline inside the icon's
			// bounds.
			g.drawOval(px, py, size-1, size-1);

			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
		}

		/**
		 * Return the state from the color information
		 * 
		 * @return
		 */
		public GatewayState getState()
		{
			// The state is recovered by colour equality, so it depends on the three constants
			// being distinct; if OK and ERROR were equal, OK would win. Unknown colours read as
			// INACTIVE.
			GatewayState state = GatewayState.INACTIVE;
			if (IpGatewayConstants.OK.equals(color))
			{
				state = GatewayState.OK;
			}
			else if (IpGatewayConstants.ERROR.equals(color))
			{
				state = GatewayState.ERROR;
			}
			
			return state;	
		}
		
		/**
		 * @see javax.swing.Icon#getIconWidth()
		 */
		@Override
		public int getIconWidth()
		{
			return size;
		}

		/**
		 * @see javax.swing.Icon#getIconHeight()
		 */
		@Override
		public int getIconHeight()
		{
			return size;
		}
    }
}
