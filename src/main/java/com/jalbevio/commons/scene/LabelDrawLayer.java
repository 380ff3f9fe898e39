package com.jalbevio.commons.scene;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.graphics.g2d.Batch;

public class LabelDrawLayer extends Actor
{
    /**
     * Each registered label maps to its stage position and its nearest Button ancestor, if one has
     * been found.
     */
    private final ObjectMap<Label, LabelInfo> labels;

    private static class LabelInfo {
        public final Vector2 position;
        public Button button;

        public LabelInfo(float x, float y)
        {
            // The position from addLabel (minus the label's size) is overwritten on every act.
            position = new Vector2(x, y);
        }
    }

    public LabelDrawLayer() {
        labels = new ObjectMap<Label, LabelInfo>();
    }

    private void calculateLabelPosition(Label label, LabelInfo info)
    {
        Button button = info.button;
        Vector2 position = info.position;
        
        // Set position to absolute position of the label for the draw call
        label.localToStageCoordinates(position.setZero());

        // If the label has a button as parent, we move the position by the amount of the button
        // style. So that the label follows the button style if it moves down (to press it), for example.
        if (button != null) {
            // Disabled wins over pressed. Offsets are fractions of the button size, e.g. -0.05 on
            // a 60-high button moves the label 3 down.
            if (button.isPressed() && !button.isDisabled())
                // Label style pressed
                position.add(button.getWidth() * button.style.pressedOffsetX, button.getHeight() * button.style.pressedOffsetY);
            else if (button.isDisabled()) 
                // Label style disabled
                position.add(button.getWidth() * button.style.disabledOffsetX, button.getHeight() * button.style.disabledOffsetY);
            else
                // Label style unpressed
                position.add(button.getWidth() * button.style.unpressedOffsetX, button.getHeight() * button.style.unpressedOffsetY);
        } 
        // Without a button the stage position is used unchanged
    }
    
    private void calculateLabelPositions()
    {
        for(ObjectMap.Entry<Label, LabelInfo> labelIt : labels) {
            calculateLabelPosition(labelIt.key, labelIt.value);
        }
    }

    @Override
    public void act (float delta)
    {
        super.act(delta);
        calculateLabelPositions();
    }

    public void addLabel(Label label)
    {
        labels.put(label, new LabelInfo(-label.getWidth(), -label.getHeight()));
        label.setLayer(this);
    }
    
    public void clearLabels() 
    {
        // Labels are detached before the map is emptied, so none keeps a reference to this layer.
        for (Label label : labels.keys()) {
            label.setLayer(null);
        }
        
        labels.clear();
    }
    
    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        float offsetX = getParent().getX();
        float offsetY = getParent().getY();
        boolean transform = getParent().isTransform();
        
        for(ObjectMap.Entry<Label, LabelInfo> labelIt : labels) {
            Label label = labelIt.key;

            if (!label.isVisible()) continue;

            if (label.getAlpha() == 0.0f) continue;

            if (parentAlpha == 0.0f) continue;

            // Do a temporary position adjustment
            float oldX = label.getX();
            float oldY = label.getY();
            
            // Under a transforming parent the label draws at its own position. Otherwise it is
            // moved to its stage position minus the parent's, then restored after drawing so its
            // real position is unchanged.
            if (!transform)
                label.setPosition(labelIt.value.position.x - offsetX, labelIt.value.position.y - offsetY);

            if (label.ignoresParentAlpha())
                // Ignore parent alpha
                label.drawFromLayer(batch, 1f);
            else
                // Do not ignore parent alpha
                label.drawFromLayer(batch, parentAlpha);
            
            if (!transform)                
                label.setPosition(oldX, oldY);
        }
    }

    public void removeLabel(Label label)
    {
        labels.remove(label);
        label.setLayer(null);
    }

    protected void updatedLayout(Label label)
    {
        LabelInfo info = labels.get(label);

        // The button is looked up once and cached. A label moved under another button keeps the
        // first one, and only the nearest Button ancestor counts.
        if (info == null || info.button != null) {
            return;
        }
        
        Actor ancestor = label.getParent();
        while(ancestor != null) {
            if (ancestor instanceof Button) {
                info.button = (Button) ancestor;
                return;
            }
            
            ancestor = ancestor.getParent();
        }
    }
}
