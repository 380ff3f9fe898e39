package com.elvenex.commons.scene;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectMap.Entry;

/** A layer of {@link Label} items that are drawn together, separately from the parent group's children.
 * 
 * The parent's transform attribute dictates whether the labels keep their positions relative to the parent's transform or are
 * placed from their stage coordinates relative to the parent's position. */
public class LabelDrawLayer extends Actor {
    
    /**
     * Maps each label to its stage position, refreshed on every act.
     */
    private final ObjectMap<Label, Vector2> labels = new ObjectMap<Label, Vector2>();
    
    @Override
    public void act(float delta) {
        super.act(delta);
        
        // track each label's stage position, shifted while its button is pressed
        for (Entry<Label, Vector2> pair : labels.iterator()) {
            // Recomputes the stored position through localToStageCoordinates every frame, so moves
            // of the label or its ancestors are followed.
            pair.key.localToStageCoordinates(pair.value.setZero());
            
            if (pair.key.getParent() instanceof Button) {
                Button button = (Button)pair.key.getParent();
                if (button.isPressed() && !button.isDisabled()) {
                    // The pressed offset is a fraction of the button size: width 200 with
                    // pressedOffsetX 0.02 shifts by 4.
                    float pressedOffsetX = button.getWidth() * button.style.pressedOffsetX;
                    float pressedOffsetY = button.getHeight() * button.style.pressedOffsetY;
                    pair.value.add(pressedOffsetX, pressedOffsetY);
                }
            }
        }
    }
    
    public void addLabel(Label label) {
        labels.put(label, new Vector2());
        // Once the layer is set, Label.draw skips this label and only this layer draws it.
        label.setLayer(this);
    }
    
    public void clearLabels() {
        // Detaches every label before emptying the map, so the labels draw themselves again.
        for (Label label : labels.keys().iterator())
            label.setLayer(null);
        
        labels.clear();
    }
    
    @Override
    public void draw(Batch batch, float parentAlpha) {
        float offsetX = getParent().getX();
        float offsetY = getParent().getY();
        
        boolean transformed = getParent().isTransform();
        
        for (Entry<Label, Vector2> pair : labels.iterator()) {
            Label label = pair.key;
            if (!label.isVisible()) continue;
            
            float savedX = label.getX();
            float savedY = label.getY();
            
            // Without a parent transform, the label is moved to its stage position minus the
            // parent's position for this draw only. Its own position is restored afterwards, so
            // layout never sees the change.
            if (!transformed) {
                // place the label at its stage position relative to the parent
                label.setPosition(pair.value.x - offsetX, pair.value.y - offsetY);
            }
            
            // A label that ignores parent alpha is drawn at full alpha.
            if (label.ignoresParentAlpha())
                label.drawFromLayer(batch, 1);
            else
                label.drawFromLayer(batch, parentAlpha);
            
            if (!transformed) label.setPosition(savedX, savedY);
        }
    }
    
    public void removeLabel(Label label) {
        labels.remove(label);
        label.setLayer(null);
    }
}
