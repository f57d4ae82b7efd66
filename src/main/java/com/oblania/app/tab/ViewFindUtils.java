/*
 * Looks up child views by id, either fresh each call or through a SparseArray cache stored as the
 * parent view's tag.
 */
package com.oblania.app.tab;

import android.util.SparseArray;
import android.view.View;

public class ViewFindUtils {

	@SuppressWarnings({ "unchecked", "deprecation", "rawtypes" })
	public static <T extends View> T hold(View parentView, int viewId) {

		SparseArray<T> viewHolder = (SparseArray) parentView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<T>();
			parentView.setTag(viewHolder);
		}

		View childView = viewHolder.get(viewId);
		// A null findViewById result is stored as null, so a missing id is searched again on every
		// call.
		if (childView == null) {
			childView = parentView.findViewById(viewId);
			viewHolder.put(viewId, (T) childView);
		}

		return (T) childView;
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View parentView, int viewId) {
		return (T) (parentView.findViewById(viewId));
	}

}
