/*
 * Wraps one Transitioner as a Runnable; running it ends the current transition, so the source is
 * hidden and the target becomes the shown screen.
 */
package com.jalbevio.commons.screens;

/**
 * Bridges a Transition's completion Runnable to the package-private finishTransition.
 */
final class TransitionCompletion implements Runnable {

    private final Transitioner transitioner;

    private TransitionCompletion(Transitioner transitioner) {
        this.transitioner = transitioner;
    }

    public static Runnable create(Transitioner transitioner) {
        return new TransitionCompletion(transitioner);
    }

    @Override
    public void run() {
        // Every run repeats the hide, screen switch and show steps.
        transitioner.finishTransition();
    }
}
