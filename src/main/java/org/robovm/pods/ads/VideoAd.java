/*
 * Video ad contract plus its builder; build checks that a network was given and asks the current
 * Platform for the VideoAd it supplies for this builder.
 */
package org.robovm.pods.ads;

import org.robovm.pods.Platform;
import org.robovm.pods.Util;

public interface VideoAd extends Ad {
    
    void show();

    public static final class Builder extends AdBuilder<Builder, VideoAd> {
        
        public Builder(AdNetwork network) {
            super(network);
        }

        @Override
        public VideoAd build() {
            Util.requireNonNull(network, "network");
            return Platform.getPlatform().getInstance(VideoAd.class, this);
        }

    }
}
