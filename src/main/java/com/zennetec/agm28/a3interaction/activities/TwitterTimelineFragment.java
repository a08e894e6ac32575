/*
 * Fragment showing the tweets for one hashtag. loadHashtag stores the tag and immediately starts a
 * TwitterTimelineTask, which can happen before the fragment has a view. showTweets binds a list to
 * the ListView found in onCreateView, so that view must exist by the time tweets are shown.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.TwitterTimelineTask;
import com.zennetec.agm28.a3interaction.adapters.TwitterTimelineAdapter;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;
import com.zennetec.agm28.a3interaction.models.Tweet;

import java.util.List;

public final class TwitterTimelineFragment extends Fragment {

    TwitterTimelineAdapter adapter;
    ListView timelineList;
    public List<Tweet> tweets;
    String hashtag;
    LayoutInflater inflater;

    private void fetchTweets(String hashtag, TwitterTimelineFragment twitterFragment) {
        // The char and String concatenate, so "news" becomes the query "#news"; the stored hashtag
        // itself has no "#".
        new TwitterTimelineTask('#' + hashtag, twitterFragment).execute();
    }

    /**
     * Returns this so the pager adapter can create, load and return the fragment in one
     * expression.
     */
    public TwitterTimelineFragment loadHashtag(String hashtag) {
        setHashtag(hashtag);
        fetchTweets(hashtag, this);
        return this;
    }

    public String getHashtag() {
        return hashtag;
    }

    public void showTweets(List<Tweet> tweets) {
        // A null list leaves any existing adapter in place.
        if (tweets != null) {
            AppLog.logInfo("TwitterTimelineFragment", "Draw  " + tweets.size());
            // The adapter gets the application context rather than this fragment's activity.
            this.adapter = new TwitterTimelineAdapter(SpecificAppInstance.getInstance().getApplicationContext(), tweets);
            this.timelineList.setAdapter(adapter);
        }
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.twitter_timeline_list,
                container, false);
        this.inflater = inflater;
        timelineList = (ListView)layout.findViewById(R.id.timeline_list);
        return layout;
    }
}
