/*
 * Shows a list of upcoming broadcast programs. onCreateView only inflates the layout. A caller
 * later passes the programs to showPrograms, which fills the list through NextProgramsAdapter or
 * hides it when there is nothing to show.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.dorroria.model.broadcast.BroadcastProgram;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.adapters.NextProgramsAdapter;

import java.util.List;

public class NextProgramsListFragment extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.next_programs_list, container, false);
		return view;
	}

	public void showPrograms(List<BroadcastProgram> programs) {
		// The list is found through the host activity, not this fragment's own view, so this must
		// run while the fragment is attached and its layout is on screen.
		ListView nextProgramsList = (ListView) getActivity().findViewById(R.id.next_programs_list);

		// A null or empty list hides the list view and leaves any adapter already set on it in
		// place.
		if (programs != null && programs.size() > 0) {
			nextProgramsList.setVisibility(View.VISIBLE);
			NextProgramsAdapter adapter = new NextProgramsAdapter(getActivity(), programs);
			nextProgramsList.setAdapter(adapter);
		} else {
			nextProgramsList.setVisibility(View.GONE);
		}
	}
}
