/*
 * Extends the level photo with a download overlay: a title, picture icon and progress bar while
 * loading, then either nothing or a failure title with a retry icon and retry text. startLoading
 * sets the started flag, grows the widget to its maximum size, fills the photo with the plain
 * "fill" drawable and shows the loading parts. setProgress feeds the bar, and endLoading hides the
 * loading parts and picks the success or failure overlay. The started flag also decides which
 * title text onLanguageChanged writes. Every overlay starts hidden.
 */
package com.elvenex.picwords.screens.menu;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.ProgressBar;
import com.badlogic.gdx.utils.Align;
import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.scene.LevelPhotoImage;

import com.badlogic.gdx.graphics.Colors;

public class LoadingLevelPhotoImage extends LevelPhotoImage {

    /**
     * True from startLoading until endLoading; onLanguageChanged reads it to choose between the
     * download and failed titles.
     */
    private boolean started;

    private final Label title;
    private final Image loadingIcon;
    private final Image retryIcon;
    private final Label retry;
    private final ProgressBar progressBar;

    public LoadingLevelPhotoImage() {
        drawAtMaxWidth = true;

        // Top Title
        title = new Label(Align.center, Colors.get("DARK_GRAY"));
        title.setVisible(false);
        addActor(title);

        // Loading icon
        loadingIcon = new Image("icon-picture");
        loadingIcon.setVisible(false);
        addActor(loadingIcon);

        // Retry icon
        retryIcon = new Image("icon-retry");
        retryIcon.setVisible(false);
        addActor(retryIcon);

        // Down text
        retry = new Label(Align.center, Colors.get("DARK_GRAY"));
        retry.setVisible(false);
        addActor(retry);

        // Progress bar
        progressBar = new ProgressBar();
        progressBar.setVisible(false);
        progressBar.setColor(Colors.get("DARK_GRAY"));
        addActor(progressBar);
    }

    /**
     * On failure the title's visibility is left as it is, so it stays shown from startLoading and
     * only its text changes to the failure message.
     */
    public void endLoading(boolean success) {
        started = false;
        loadingIcon.setVisible(false);
        progressBar.setVisible(false);

        if (success) {
            title.setVisible(false);
            retryIcon.setVisible(false);
            retry.setVisible(false);
        } else {
            // Failed to download
            title.setText(L.loc("menu.picture.failed"));
            retryIcon.setVisible(true);
            retry.setVisible(true);
        }
    }

    @Override
    public void layout() {
        super.layout();

        // Top title
        title.setSizeX(0.8f, 0.06f);
        title.setPositionX(0.5f, 0.75f, Align.center);

        // Loading icon
        loadingIcon.setSizeX(-1, 0.25f);
        // The loading and retry icons share the same centre; that works because startLoading hides
        // the retry icon and endLoading hides the loading icon, so they are never visible
        // together.
        loadingIcon.setPositionX(0.5f, 0.55f, Align.center);

        // Retry icon
        retryIcon.setSizeX(-1, 0.13f);
        retryIcon.setPositionX(0.5f, 0.55f, Align.center);

        // Down text
        retry.setSizeX(0.8f, 0.06f);
        retry.setPositionX(0.5f, 0.35f, Align.center);

        // Progress bar size/position
        progressBar.setSizeX(0.45f, 0.05f);
        progressBar.setPositionX(0.5f, 0.32f, Align.center);
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);

        // The retry text is refreshed on every language change, even while hidden, so it is
        // already translated when a failure shows it.
        retry.setText(L.loc("menu.picture.retry"));

        // When not started, the failed text is written, including after a successful load; the
        // title is hidden then, so it does not show.
        if (started) {
            title.setText(L.loc("menu.picture.download"));
        } else {
            // Failed to download
            title.setText(L.loc("menu.picture.failed"));
        }
    }

    public void setProgress(double progress) {
        progressBar.setProgress((float) progress, true);
    }

    public void startLoading() {
        started = true;
        // The widget takes its full maximum size at once, so the placeholder covers the whole area
        // before any picture exists.
        setSizeX(maxWidth, maxHeight);
        photo.setDrawable(AppSkin.getInstance().getDrawable("fill"));

        title.setText(L.loc("menu.picture.download"));
        title.setVisible(true);
        loadingIcon.setVisible(true);
        progressBar.setVisible(true);

        retryIcon.setVisible(false);
        retry.setVisible(false);
    }

}
