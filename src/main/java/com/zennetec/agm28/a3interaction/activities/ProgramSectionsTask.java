/*
 * Fetches a sponsored program's section menu as JSON from its menu URL on a background thread and
 * parses it into the fragment's sections list. The task then closes the progress dialog and binds
 * the list to the fragment's ListView. onPreExecute must run first: it shows the dialog and resets
 * sections.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.os.AsyncTask;

import com.dorroria.content.TvInteractivaApi;
import com.google.gson.Gson;
import com.zennetec.agm28.a3interaction.AppLog;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

class ProgramSectionsTask extends AsyncTask<Void, Void, Void> {
    final ProgramInfoFragment fragment;

    ProgramSectionsTask(ProgramInfoFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Any exception is logged and the sections stay as they were reset in onPreExecute. A null
     * stream likewise leaves the empty list.
     */
    protected Void loadSections(Void... voids) {
        try {
            Gson gson = new Gson();
            InputStream is = TvInteractivaApi
                    .requestStream(fragment.program.getMenuUrl(), "application/json");
            if (is != null) {
                InputStreamReader reader = new InputStreamReader(is);
                try {
                    fragment.sections = gson.fromJson(
                            reader,
                            new SectionListTypeToken(this).getType());
                } finally {
                    // The reader is closed in finally, which also closes the underlying stream,
                    // even when parsing throws.
                    reader.close();
                }
            }
        } catch (Exception e) {
            AppLog.logErrorWithThrowable("ProgramDetailsInfoFragment", "Error getting help", e);
        }

        return null;
    }

    protected void showSections(Void voids) {
        // The dialog is closed before the emptiness check, so it closes whether or not any
        // sections arrived.
        ProgramInfoFragment.closeProgress();
        if (fragment.sections != null && fragment.sections.size() > 0) {
            SectionsAdapter adapter =  new SectionsAdapter(fragment, fragment.getActivity(),
                    fragment.sections);
            fragment.sectionsList.setAdapter(adapter);
            fragment.sectionsList.setOnItemClickListener(new SectionClickListener(this));
        }
    }

    @Override
    protected void onPreExecute() {
        fragment.showProgress(this);
        // The list is cleared before loading, so a failed load shows no stale sections from an
        // earlier run.
        fragment.sections = new ArrayList<>();
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return loadSections(voids);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        showSections(aVoid);
    }
}
