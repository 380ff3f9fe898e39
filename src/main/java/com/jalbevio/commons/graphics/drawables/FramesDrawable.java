package com.jalbevio.commons.graphics.drawables;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * A region drawable defined in the skin by a list of frames. AppSkin shows the first frame.
 */
public class FramesDrawable extends TextureRegionDrawable
{
    /**
     * Read from the skin file; each entry names a region.
     */
    public TextureRegion[] frames;

    public FramesDrawable()
    {
    }

    /**
     * The frames array is shared with the source.
     */
    public FramesDrawable(FramesDrawable drawable)
    {
        super(drawable);
        frames = drawable.frames;
    }
}
