/*
 * Wraps the twitter4j shared client, configured outside the code, together with the app screens
 * for reading and writing. loadTimeline and postToTwitter do network work: the first blocks its
 * caller, while the second starts its own thread and only logs the outcome. The two check methods
 * just start screens from the held Context, passing the program, or the configured account name
 * and the hashtag.
 */
package com.zennetec.agm28.a3interaction.twitter;

import android.content.Context;
import android.content.Intent;

import com.norrarex.trespuntocero.core.model.android.ProgramADTO;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.activities.TwitterComposeActivity;
import com.zennetec.agm28.a3interaction.activities.TwitterFragmentActivity;

import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;

/**
 * Twitter through twitter4j, configured by twitter4j.properties (REST base URL, account
 * credentials and the account's screen name as "user"): hashtag timelines, and the screens to
 * read and to post them.
 */
public class TwitterApi {

	private static final String TAG = "TwitterApi";
	// Tweets pedidos en cada busqueda
	private static final int SEARCH_COUNT = 30;

	private final Context context;
	private final Twitter twitter;

	public TwitterApi(Context context) {
		this.context = context;
		// getSingleton reuses one configured client across every TwitterApi.
		this.twitter = TwitterFactory.getSingleton();
	}

	/**
	 * Searches the hashtag's tweets, retweets left out. Blocks on the network, so it runs off the
	 * UI thread; null when the search fails.
	 */
	public QueryResult loadTimeline(String hashtag) {
		// For example, "#tema" becomes the query "#tema -filter:retweets".
		Query query = new Query(hashtag + " -filter:retweets");
		// Asks for up to 30 tweets in one page; no further pages are fetched.
		query.setCount(SEARCH_COUNT);
		try {
			return twitter.search(query);
		} catch (TwitterException e) {
			AppLog.logErrorWithThrowable(TAG, "loadTimeline " + hashtag, e);
			return null;
		}
	}

	/**
	 * Opens the program's timelines.
	 */
	public void checkLoadTimeline(ProgramADTO program) {
		Intent intent = new Intent(context, TwitterFragmentActivity.class);
		intent.putExtra("EXTRA_PROGRAM", program);
		context.startActivity(intent);
	}

	/**
	 * Opens the compose screen for the hashtag, sent from the configured account.
	 */
	public void checkPostToTwitter(String hashtag) {
		Intent intent = new Intent(context, TwitterComposeActivity.class);
		intent.putExtra("USER", twitter.getConfiguration().getUser());
		intent.putExtra("HASHTAG", hashtag);
		context.startActivity(intent);
	}

	/**
	 * Posts the text as a status on a worker thread.
	 */
	public void postToTwitter(final String text) {
		// The thread is not joined, so the caller gets no result, and failures only reach the log.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Status status = twitter.updateStatus(text);
					AppLog.logInfo(TAG, "postToTwitter id=" + status.getId());
				} catch (TwitterException e) {
					AppLog.logErrorWithThrowable(TAG, "postToTwitter", e);
				}
			}
		}).start();
	}
}
