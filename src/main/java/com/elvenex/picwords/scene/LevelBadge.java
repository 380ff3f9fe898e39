/*
 * A non-touchable badge with a centred label showing a level number, or "?" once all levels are
 * completed; getAutoHeight and getAutoWidth return their argument, so auto sizing keeps the badge
 * square.
 */
package com.elvenex.picwords.scene;

import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Label;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.elvenex.picwords.progress.PlayerProgress;

public class LevelBadge extends BaseWidgetGroup {

    private final Label label;
    private int level;

    public LevelBadge() {
        setBackground("level-badge");
        setTouchable(Touchable.disabled);

        label = new Label(Align.center);
        addActor(label);
    }

    @Override
    public float getAutoHeight(float height) {
        return height;
    }

    @Override
    public float getAutoWidth(float width) {
        return width;
    }

    public Label getLabel() {
        return label;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public void layout() {
        super.layout();
        label.setSizeX(0.6f, 0.4f);
        label.setPositionX(0.5f, 0.5f, Align.center);
    }

    public void setLevel(int level) {
        this.level = level;
        // The number is stored even when "?" is shown, so getLevel() still returns it.
        label.setText(PlayerProgress.getInstance().hasCompletedAllLevels() ? "?" : level);
    }

    @Override
    public void toFront() {
        // Also moves the label to the end of the badge's own children, so it draws last among
        // them.
        super.toFront();
        label.toFront();
    }
}
