/*
 * Caches a rating row's message view and rating bar, so they are found once per inflated row.
 */
package com.zennetec.agm28.a3interaction.adapters;

import android.widget.RatingBar;
import android.widget.TextView;

class RatingViewHolder {
	protected TextView messageView;
	protected RatingBar ratingBar;
}
