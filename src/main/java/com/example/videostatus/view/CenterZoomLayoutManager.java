/*
 * After delegating to the superclass's a or b, rescales children evenly in both axes by how far
 * each one's center lies from half of C or D. The superclass result is passed through, and 0 is
 * returned when i_2 does not match.
 */
package com.example.videostatus.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CenterZoomLayoutManager extends LinearLayoutManager {

	/**
	 * The scale drops by at most this amount, bottoming out at 0.34.
	 */
	private final float shrinkAmount = 0.66f;
	private final float shrinkDistance = 0.9f;

	public CenterZoomLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	@Override
	public final int a(int dx, RecyclerView.p recycler, RecyclerView.u state) {
		// 0: horizontal orientation
		if (i_2 == 0) {
			int orientation = super.a(dx, recycler, state);
			float midpoint = C / 2.f;
			float d0 = 0.f;
			float d1 = shrinkDistance * midpoint;
			float s0 = 1.f;
			float s1 = 1.f - shrinkAmount;
			for (int i = 0; i < q(); i++) {
				View child = f(i);
				float childMidpoint =
						(f(child) + h(child)) / 2.f;
				float
						d = Math.min(d1, Math.abs(midpoint - childMidpoint));
				// Linear from 1 at d = 0 down to 0.34 at d1, clamped beyond: with C = 1000,
				// midpoint is 500 and d1 is 450, so a child 225 away gets 1 - 0.66 * 0.5 = 0.67.
				float scale = s0 + (s1 - s0) * (d - d0) / (d1 - d0);
				child.setScaleX(scale);
				child.setScaleY(scale);
			}
			return orientation;
		}
		return 0;
	}

	@Override
	public final int b(int dy, RecyclerView.p recycler, RecyclerView.u state) {
		// 1: vertical orientation
		if (i_2 == 1) {
			int orientation = super.b(dy, recycler, state);
			float midpoint = D / 2.f;
			float d0 = 0.f;
			float d1 = shrinkDistance * midpoint;
			float s0 = 1.f;
			float s1 = 1.f - shrinkAmount;
			for (int i = 0; i < q(); i++) {
				View child = f(i);
				float childMidpoint =
						(i(child) + g(child)) / 2.f;
				float d = Math.min(d1, Math.abs(midpoint - childMidpoint));
				float scale = s0 + (s1 - s0) * (d - d0) / (d1 - d0);
				child.setScaleX(scale);
				child.setScaleY(scale);
			}
			return orientation;
		}
		return 0;
	}
}
