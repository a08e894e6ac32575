/*
 * Opens the tapped sponsored section in SponsoredSectionActivity, passing its smartphone URL, its
 * title and the program icon URL as extras. It shows the connection error dialog instead when the
 * list is empty, when the section or its URL is null, or when there is no network.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zennetec.agm28.a3interaction.AppUtils;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.models.ProgramSection;

class SectionClickListener implements AdapterView.OnItemClickListener {
    final ProgramSectionsTask task;

    SectionClickListener(ProgramSectionsTask task) {
        this.task = task;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (task.fragment.sections != null && task.fragment.sections.size() > 0) {
            // position indexes the same list the SectionsAdapter was built from, so rows and
            // sections line up.
            ProgramSection section = task.fragment.sections.get(position);
            if (section != null && section.getUrlSmartphone() != null
                    && AppUtils.isNetworkConnected(task.fragment.getActivity())) {
                Intent intent = new Intent(task.fragment.getActivity(), SponsoredSectionActivity.class);
                intent.putExtra("EXTRA_SECTION_URL",  section.getUrlSmartphone());
                intent.putExtra("EXTRA_SECTION_TITLE", section.getTitle());
                intent.putExtra("EXTRA_SPONSORED_IMAGE",
                        task.fragment.program.getIconUrl());
                task.fragment.getActivity().startActivity(intent);
            } else {
                AppUtils.showAcceptDialog(task.fragment.getActivity(), task.fragment.getString(R.string.error_connection_message),
                        task.fragment.getString(R.string.error_connection_title), false);
            }
        } else {
            // An empty or null list gets the same connection error dialog as a failed network
            // check.
            AppUtils.showAcceptDialog(task.fragment.getActivity(), task.fragment.getString(R.string.error_connection_message),
                    task.fragment.getString(R.string.error_connection_title), false);
        }

    }
}
