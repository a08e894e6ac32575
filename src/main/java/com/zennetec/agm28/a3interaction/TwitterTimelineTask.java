/*
 * Searches tweets for a hashtag in the background and fills a TwitterTimelineFragment with the
 * results. The TwitterApi is created in onPreExecute on the main thread, and doInBackground uses
 * it to load the timeline for the constructor's hashtag. showTweets then turns each status into a
 * Tweet, stores the list in the fragment's tweets field and asks the fragment to display it.
 */
package com.zennetec.agm28.a3interaction;

import android.os.AsyncTask;
import android.widget.Toast;

import com.zennetec.agm28.a3interaction.activities.TwitterTimelineFragment;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;
import com.zennetec.agm28.a3interaction.twitter.TwitterApi;
import com.zennetec.agm28.a3interaction.models.Tweet;

import java.util.ArrayList;

import twitter4j.QueryResult;

//fetch twitter timeline
public class TwitterTimelineTask extends AsyncTask<String, Void, QueryResult> {

    TwitterTimelineFragment timelineView;

    //constructor
    public TwitterTimelineTask(String hashtag, TwitterTimelineFragment timelineView) {
        this.timelineView = timelineView;
        this.hashtag = hashtag;
    }

    TwitterApi twitterSearcher;

    String searchUrlPrefix = "http://search.twitter.com/search.json?q=%23";
    String searchUrlSuffix = "+exclude:retweets&rpp=30";
    private String hashtag;

    @Override
    protected void onPreExecute() {
        twitterSearcher= new TwitterApi(SpecificAppInstance.getInstance());

    }

    @Override
    protected QueryResult doInBackground(String... twitterSearch) {
        return searchTweets(twitterSearch);
    }

    //update display
    @Override
    protected void onPostExecute(QueryResult result) {
        showTweets(result);
    }

    /**
     * The varargs given to execute are ignored; the search always uses the hashtag stored by the
     * constructor.
     */
    private QueryResult searchTweets(String... twitterSearch) {
        return twitterSearcher.loadTimeline(hashtag);
    }

    private void showTweets(QueryResult tweetsList) {

        // A null result or one with no tweets shows the twitter_ratelimit_message toast and leaves
        // the fragment's current tweets untouched.
        if (tweetsList != null && tweetsList.getTweets().size() > 0) {
            // A new list replaces the fragment's previous tweets, and null statuses are skipped,
            // so its size can be smaller than the result's.
            this.timelineView.tweets = new ArrayList<Tweet>();
            for (twitter4j.Status tweetStatus : tweetsList.getTweets()) {
                if (tweetStatus != null) {
                    Tweet tweet = new Tweet();

                    tweet.setImageUrl(tweetStatus.getUser().getOriginalProfileImageURL());
                    tweet.setUser(tweetStatus.getUser().getName());
                    tweet.setTweet(tweetStatus.getText());
                    tweet.setTime(tweetStatus.getCreatedAt().toString());
                    tweet.setPerfil(tweetStatus.getUser().getScreenName());
                    this.timelineView.tweets.add(tweet);
                }
            }

            AppLog.logInfo("TwitterTimelineTask", "onPostExecute  " + this.timelineView.tweets.size());
            this.timelineView.showTweets(this.timelineView.tweets);
        } else {
            Toast.makeText(SpecificAppInstance.getInstance(), R.string.twitter_ratelimit_message, Toast.LENGTH_SHORT).show();
        }
    }

}
