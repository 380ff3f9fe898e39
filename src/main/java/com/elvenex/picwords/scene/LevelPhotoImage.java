/*
 * Shows a level picture inside a picture frame, optionally with a LevelBadge centred on the
 * frame's top edge. setLevel posts a runnable through ThreadUtils that swaps the picture and
 * updates the badge; Photo.setDrawable then fits the photo to its aspect ratio within the first
 * size this widget was given and resizes the whole widget to match. setSize records that first
 * size as the limit and, once an anchor is set, re-places the widget at the anchor after each
 * resize. Photo either stretches the picture inside the frame border or, with drawAtMaxWidth,
 * scales it to cover the area and clips it.
 */
package com.elvenex.picwords.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.graphics.drawables.ScaledNinePatchDrawable;
import com.jalbevio.commons.scene.BaseWidget;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.util.ThreadUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.elvenex.picwords.level.LevelManager;
import com.elvenex.picwords.progress.PlayerProgress;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Align;

public class LevelPhotoImage extends BaseWidgetGroup {

    protected Photo photo;
    protected LevelBadge levelBadge;

    /**
     * Taken from each setSize call until both are non-zero; from then on they bound the photo size
     * in Photo.setDrawable.
     */
    protected float maxWidth;
    protected float maxHeight;
    protected boolean drawAtMaxWidth;
    /**
     * Never drawn; act() advances it each frame, so any actions added to it run.
     */
    protected Actor scale = new Actor();
    /**
     * Applied only when both coordinates are positive, so an anchor at x 0 or y 0 is ignored.
     */
    private float anchorX;
    private float anchorY;
    protected int anchorAlign;

    public LevelPhotoImage() {
        this(true);
    }

    public LevelPhotoImage(boolean useLevelBadge) {
        setupPhoto();
        if (useLevelBadge) {
            setupLevelBadge();
        }
    }

    private void setupLevelBadge() {
        levelBadge = new LevelBadge();
        // Shows the player's current level until setLevel() is called.
        levelBadge.setLevel(PlayerProgress.getInstance().getLevelProgress().level());
        addActor(levelBadge);
    }

    private void setupPhoto() {
        photo = new Photo();
        addActor(photo);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        scale.act(delta);
    }

    @Override
    public float getAutoHeight(float width) {
        return photo.getAutoHeight(width);
    }

    @Override
    public float getAutoWidth(float height) {
        return photo.getAutoWidth(height);
    }

    public LevelBadge getLevelBadge() {
        return levelBadge;
    }

    @Override
    public void layout() {
        super.layout();
        photo.setPositionX(0.5f, 1, Align.top);

        if (levelBadge != null) {
            // Badge height is 8.5% of screen height and its width is capped at 15% of screen
            // width; on 1080x1920 the square badge would be 163.2 wide, over the 162 cap, so it is
            // resized to 162 wide.
            levelBadge.setSizeX(-1, Gdx.graphics.getHeight() * 0.085f);
            if (levelBadge.getWidth() > Gdx.graphics.getWidth() * 0.15f) {
                levelBadge.setSizeX(Gdx.graphics.getWidth() * 0.15f, -1);
            }
            levelBadge.setOrigin(Align.center);
            // The badge's centre sits 10% of its height below the photo's top edge.
            levelBadge.setPositionX(photo.getX(Align.center), photo.getY(Align.top) - levelBadge.getHeight() * 0.1f, Align.center);
        }
    }

    public void setAnchorPosition(float x, float y, int align) {
        anchorX = x;
        anchorY = y;
        anchorAlign = align;
    }

    public void setDrawAtMaxWidth(boolean drawAtMaxWidth) {
        this.drawAtMaxWidth = drawAtMaxWidth;
    }

    public void setLevel(int level) {
        ThreadUtils.postRunnable(() -> {
            Drawable levelPicture = LevelManager.getInstance().getLevelPicture(level);
            // A null picture leaves the current one in place; the badge still updates.
            if (levelPicture != null) {
                photo.setDrawable(levelPicture);
            }
            if (levelBadge != null) {
                levelBadge.setLevel(level);
            }
        });
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        if (maxWidth == 0 || maxHeight == 0) {
            maxWidth = width;
            maxHeight = height;
            photo.setSize(width, height);
        }
        if (anchorX > 0 && anchorY > 0) {
            setPositionX(anchorX, anchorY, anchorAlign);
        }
    }

    public void setToCurrentLevel() {
        // Once all levels are completed, a random level's picture is shown, and the badge shows
        // "?".
        if (!PlayerProgress.getInstance().hasCompletedAllLevels()) {
            setLevel(PlayerProgress.getInstance().getLevelProgress().level());
        } else {
            setLevel(PlayerProgress.getInstance().getRandomLevelProgress().level());
        }
    }

    public class Photo extends BaseWidget {

        /**
         * Inset of the picture from the frame edge: 47% of the frame's scaled minimum height.
         */
        private final float frameThickness;
        private Drawable photo = AppSkin.getInstance().getDrawable("fill");
        private final Drawable frame = AppSkin.getInstance().getDrawable("picture-frame");

        public Photo() {
            if (frame == null) {
                throw new IllegalStateException("Drawable picture-frame does not exist!");
            }

            // The frame must be a ScaledNinePatchDrawable, or this cast throws.
            float frameScale = ((ScaledNinePatchDrawable) frame).getScale();
            frameThickness = frame.getMinHeight() * frameScale * 0.47f;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            float scaleX = getScaleX();
            float scaleY = getScaleY();
            // Scaling grows the frame about its horizontal centre and its top edge: width 200 with
            // scaleX 1.1 draws 220 wide starting 10 further left, and all extra height goes
            // downward.
            float x = getX() - getWidth() * (scaleX - 1) * 0.5f;
            float y = getY() - getHeight() * (scaleY - 1);
            float width = getWidth() * scaleX;
            float height = getHeight() * scaleY;

            batch.setColor(1f, 1f, 1f, parentAlpha);
            frame.draw(batch, x, y, width, height);
            if (drawAtMaxWidth) {
                // Flushing first draws the already batched frame before the clip rectangle is
                // applied, so it is not cut off.
                batch.flush();
                if (clipBegin(x + frameThickness, y + frameThickness, width - frameThickness * 2, height - frameThickness * 2)) {
                    float fullWidth = width;
                    // Fits to the width first; if that leaves the picture shorter than the area it
                    // fits to the height, so the area is always covered, e.g. a 400x300 picture in
                    // 200x200 becomes 200x150, then 266.7x200.
                    float fullHeight = fullWidth / photo.getMinWidth() * photo.getMinHeight();
                    if (fullHeight < height) {
                        fullHeight = height;
                        fullWidth = fullHeight / photo.getMinHeight() * photo.getMinWidth();
                    }
                    float fullX = x - Math.abs(width - fullWidth) * 0.5f;
                    // Horizontal overflow is split evenly, but 60% of the vertical overflow goes
                    // below, so less is cut from the top than the bottom.
                    float fullY = y - Math.abs(height - fullHeight) * 0.6f;
                    photo.draw(batch, fullX, fullY, fullWidth, fullHeight);
                    // Flushed before clipEnd() so the picture is drawn while the clip is still
                    // active.
                    batch.flush();
                    clipEnd();
                }
            } else {
                // Without drawAtMaxWidth the picture is stretched into the area inside the frame
                // border.
                photo.draw(batch, x + frameThickness, y + frameThickness, width - frameThickness * 2, height - frameThickness * 2);
            }
            super.draw(batch, parentAlpha);
        }

        @Override
        public float getAutoHeight(float width) {
            return width / photo.getMinWidth() * photo.getMinHeight();
        }

        @Override
        public float getAutoWidth(float height) {
            return height / photo.getMinHeight() * photo.getMinWidth();
        }

        public void setDrawable(Drawable drawable) {
            if (drawable != null) {
                photo = drawable;
                if (!drawAtMaxWidth) {
                    // With 300x300 limits a 400x300 picture first becomes 400x300 from the height,
                    // then 300x225 after the width cap.
                    setSizeX(-1, maxHeight);
                    // Fix size after auto width.
                    if (getWidth() > maxWidth) {
                        setSizeX(maxWidth, -1);
                    }
                    // Resizes the outer widget to the photo; once the limits are set, this only
                    // changes its size and reapplies the anchor.
                    LevelPhotoImage.this.setSize(getWidth(), getHeight());
                }
            }
        }
    }
}
