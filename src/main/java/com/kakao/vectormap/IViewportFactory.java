/*
 * Stores viewports by view name, returns them by name and reports validity.
 */
package com.kakao.vectormap;

interface IViewportFactory {
	void put(final String viewName, final Viewport viewport);
	Viewport get(final String viewName);
	boolean isValid();
}
