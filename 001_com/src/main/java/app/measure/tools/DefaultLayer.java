/*
 * A MapProjector that can never be selected and starts with a white background and a black
 * foreground.
 */
package app.measure.tools;

import android.graphics.Color;

public class DefaultLayer extends MapProjector 
{

    /**
     * The default layer is not selectable.
     */
    @Override
    public boolean isSelectable() 
    {
        return false;
    }

    public DefaultLayer() 
    {
        setBackgroundColor(Color.WHITE);
        setForegroundColor(Color.BLACK);
    }
}
