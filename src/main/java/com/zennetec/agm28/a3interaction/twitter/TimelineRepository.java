/*
 * Serializable so an implementation can be put in an intent extra; loadTimeline returns the tweets
 * for one hashtag.
 */
package com.zennetec.agm28.a3interaction.twitter;

import com.zennetec.agm28.a3interaction.models.Tweet;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Source of a hashtag's tweets that ApiService's GET_TIMELINE reads from EXTRA_DATA.
 */
public interface TimelineRepository extends Serializable {

	ArrayList<Tweet> loadTimeline(String hashtag);
}
