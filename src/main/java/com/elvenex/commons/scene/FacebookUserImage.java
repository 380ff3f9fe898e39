/*
 * Draws a square user picture inside a frame. The frame and the default picture are loaded once
 * from the skin and shared by all instances. Setting a user id chooses between the default picture
 * and a pending load, which is tracked by a loaded flag that reset clears.
 */
package com.elvenex.commons.scene;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.elvenex.commons.graphics.AppSkin;
import com.elvenex.commons.graphics.drawables.ScaledNinePatchDrawable;

public class FacebookUserImage extends BaseWidget {
    private static final int MAX_TRIES = 20;
    /**
     * Static and filled by the first constructor, so the skin must be ready before any instance is
     * made.
     */
    private static Drawable defaultAvatar;
    private static Drawable frame;
    private static float frameThickness;
    private String id;
    private boolean picLoaded;
    private int tryCount;
    private Drawable avatar;

    public FacebookUserImage() {
        if (defaultAvatar == null)
            defaultAvatar = AppSkin.getInstance().getDrawable("avatar-default");
        avatar = defaultAvatar;

        if (frame == null) {
            frame = AppSkin.getInstance().getDrawable("avatar-frame");
            // The cast requires the skin's frame to be a ScaledNinePatchDrawable. The inset grows
            // with that drawable's scale and minimum height.
            frameThickness = ((ScaledNinePatchDrawable) frame).getScale() * frame.getMinHeight() * 0.47f;
        }
    }

    private void tryRequest() {
        if (++tryCount < MAX_TRIES) {
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        final float x = getX();
        final float y = getY();
        final float width = getWidth();
        final float height = getHeight();

        frame.draw(batch, x, y, width, height);
        // The avatar is inset by frameThickness on every side: a 100 by 100 widget with thickness
        // 10 draws it at 80 by 80, offset by 10.
        avatar.draw(batch, x + frameThickness, y + frameThickness, width - 2 * frameThickness, height - 2 * frameThickness);
    }

    @Override
    public float getAutoHeight(float width) {
        return width;
    }

    @Override
    public float getAutoWidth(float height) {
        return height;
    }

    public String getUserId() {
        return id;
    }

    public boolean isPicLoaded() {
        return picLoaded;
    }

    @Override
    public void reset() {
        picLoaded = false;
    }

    public void setAvatar(Drawable avatar) {
        this.avatar = avatar;
    }

    public void setUserId(String id) {
        this.id = id;
        this.tryCount = 0;
        // A null id or "0" counts as no user, so the default picture is shown and marked loaded at
        // once.
        if (id == null || id.equals("0")) {
            avatar = defaultAvatar;
            picLoaded = true;
        } else {
            this.picLoaded = false;
            tryRequest();
        }
    }
}
