/*
 * AdSetup that does nothing: setup, lifecycle calls and setListener are ignored, and isSetup
 * reports false for every network.
 */
package org.robovm.pods.ads;

public class HeadlessAdSetup implements AdSetup {

    @Override
    public void setup(AdNetwork network, String... setupValues) {
    }

    @Override
    public void onApplicationShow() {
    }

    @Override
    public void onApplicationHide() {
    }

    @Override
    public void setListener(AdNetworkSetupListener listener) {
    }

	@Override
	public boolean isSetup(AdNetwork network) {
		return false;
	}

}
