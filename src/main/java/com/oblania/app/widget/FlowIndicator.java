/*
 * Contract for a ViewFlow indicator that follows view switches and scroll offsets.
 */
package com.oblania.app.widget;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Set the current ViewFlow.
	 */
	public void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);

}
