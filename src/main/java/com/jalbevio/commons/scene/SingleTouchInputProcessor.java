package com.jalbevio.commons.scene;

import com.badlogic.gdx.InputAdapter;

/**
 * First in a screen's input chain: touches of any pointer but the first are reported as handled,
 * so only one finger reaches the stages.
 */
public class SingleTouchInputProcessor extends InputAdapter
{
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button)
    {
        return pointer > 0;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer)
    {
        return pointer > 0;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button)
    {
        return pointer > 0;
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button)
    {
        return pointer > 0;
    }
}
