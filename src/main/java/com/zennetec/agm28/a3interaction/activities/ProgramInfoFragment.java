/*
 * Info page of the program detail pager. On each resume it reads the program held statically by
 * ProgramDetailsFragmentActivity and either shows its description or, for sponsored programs,
 * shows a section list filled by ProgramSectionsTask. A progress dialog held in a static field is
 * shown while sections load and is closed by the task or by a delayed handler message.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrarex.trespuntocero.core.model.android.ProgramADTO;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.AppUtils;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.models.ProgramSection;

import java.util.List;

public class ProgramInfoFragment extends Fragment {

    private View rootView;

    /**
     * Static so that closeProgress, called from ProgramSectionsTask and ProgressDismissHandler
     * without an instance, can reach the dialog. Only the most recently shown dialog is held.
     */
    private static Dialog progressDialog;

    private static Handler dismissHandler = new ProgressDismissHandler();

    List<ProgramSection> sections;

    ProgramADTO program;

    private ScrollView infoScroll;

    ListView sectionsList;

    private ProgramSectionsTask sectionsTask;

    /**
     * Ties the dialog to the given task through AppUtils, then queues a message on dismissHandler.
     * That message calls closeProgress after 15000 ms even if the task is still running.
     */
    final void showProgress(AsyncTask<Void, Void, Void> task) {

        String TAG = "ProgramDetailsInfoFragment";

        AppLog.logDebug(TAG, "show");
        progressDialog = AppUtils.showProgressDialog(getActivity(), task);
        // Close the progress dialog after 15 seconds at the latest
        dismissHandler.sendEmptyMessageDelayed(0, 15000);
    }
    /**
     * rootView must already be set by onCreateView, which runs before onResume. A null program
     * leaves both views in their layout state.
     */
    private void populateDetails() {

        program = ProgramDetailsFragmentActivity.program;

        infoScroll = (ScrollView)rootView.findViewById(R.id.program_info);
        sectionsList = (ListView)rootView.findViewById(R.id.program_sections);


        if (program != null) {
            if(program.isSponsored()) {
                infoScroll.setVisibility(View.GONE);
                sectionsList.setVisibility(View.VISIBLE);
                // A new task is started on every resume, so sections are fetched again each time
                // the page returns to the foreground.
                sectionsTask = new ProgramSectionsTask(this);
                sectionsTask.execute();
            } else {
                infoScroll.setVisibility(View.VISIBLE);
                sectionsList.setVisibility(View.GONE);
                TextView detailsText = (TextView)rootView.findViewById(R.id.detailsText);
                detailsText.setText(ProgramDetailsFragmentActivity.program.getDescription());
            }
        }

    }

    static void closeProgress() {
        String TAG = "ProgramDetailsInfoFragment";
        AppLog.logDebug(TAG, "close");
        AppUtils.dismissProgressDialog(progressDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.program_details_info_layout, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        populateDetails();
    }
}
