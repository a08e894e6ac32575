/*
 * Loads the program list from ListCache off the UI thread into the activity's programs field, then
 * shows it and hides the progress indicator. Progress is shown only when ListCache reports no
 * settings yet, so a loaded cache shows no indicator.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.os.AsyncTask;

import com.zennetec.agm28.a3interaction.ListCache;

class ProgramsLoadTask extends AsyncTask<Void, Void, Void> {
    final ProgramsListFragmentActivity activity;

    ProgramsLoadTask(ProgramsListFragmentActivity activity) {
        super();
        this.activity = activity;
    }

    protected Void loadData(Void... params) {
        activity.programs = ListCache.getSettings(activity.getApplication());
        return null;
    }

    protected void onDataLoaded(Void result) {
        activity.showPrograms(activity.programs);
        // Runs even when onPreExecute did not show progress, so hideProgress is reached on both
        // paths.
        ProgramsListFragmentActivity.hideProgress();

    }

    @Override
    protected void onPreExecute() {

        if (!ListCache.hasSettings()) {
            activity.showProgress(this);
        }
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadData(params);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        onDataLoaded(aVoid);
    }


}
