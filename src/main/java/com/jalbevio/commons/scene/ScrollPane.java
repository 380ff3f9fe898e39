package com.jalbevio.commons.scene;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A libGDX scroll pane whose style AppSkin registers under the tag "ScrollPaneStyle".
 */
public class ScrollPane extends com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
{
    public ScrollPane(Actor widget, ScrollPaneStyle style)
    {
        super(widget, style);
    }

    public static class ScrollPaneStyle extends com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle
    {
        public ScrollPaneStyle()
        {
        }
    }
}
