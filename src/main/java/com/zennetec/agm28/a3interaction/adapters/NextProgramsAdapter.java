/*
 * Shows upcoming broadcast programs as rows with name, upper-cased broadcast text, image and a
 * coloured vertical line. Tapping a row opens ProgramDetailsFragmentActivity with that program as
 * an extra. The row count is fixed at two for any non-null list, so rows past the end of the list
 * become disabled blanks.
 */
package com.zennetec.agm28.a3interaction.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dorroria.model.broadcast.BroadcastProgram;
import com.zennetec.agm28.a3interaction.AppUtils;
import com.zennetec.agm28.a3interaction.Channel;
import com.zennetec.agm28.a3interaction.ChannelList;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.activities.ProgramDetailsFragmentActivity;

import java.util.List;

public class NextProgramsAdapter extends ArrayAdapter<BroadcastProgram> {

    Activity activity;

    List<BroadcastProgram> programs;

    private LayoutInflater inflater = null;

    public NextProgramsAdapter(Activity activity, List<BroadcastProgram> programs) {

        super(activity, R.layout.programs_list_item, programs);

        this.activity = activity;
        this.programs = programs;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // For example, with one program row 1 is a disabled blank; with five programs only the
        // first two appear.
        return (programs != null) ? 2 : 0;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every row is inflated anew and blank rows start clean.
        View view = inflater.inflate(R.layout.next_programs_list_item, null);

        // The position < size check is what makes the fixed count of two safe for shorter lists.
        if (programs != null && programs.size() > 0 && position < programs.size()) {
            final BroadcastProgram broadcastProgram = programs.get(position);
            final ChannelList channels = new ChannelList();

            TextView programName = (TextView) view.findViewById(R.id.program_name);
            TextView programBroadcast = (TextView) view.findViewById(R.id.program_broadcast);

            View vLine = view.findViewById(R.id.vertical_line);

            vLine.setVisibility(View.VISIBLE);

            programName.setText(broadcastProgram.getProgram().getName());
            programBroadcast.setText(broadcastProgram.getProgram().getBroadcast().toUpperCase());

            // A sponsored program colours the line with its own background colour. Otherwise the
            // line takes the colour of the channel matching the program's site id, and keeps the
            // layout colour when no channel matches.
            if (broadcastProgram.getProgram().isSponsored()) {
                vLine.setBackgroundColor(AppUtils.parseColorOrDefault(broadcastProgram.getProgram().getBgColor()));
            } else {

                Channel channel = channels.getChannelById(broadcastProgram.getProgram().getSiteId());

                if (channel != null) {
                    vLine.setBackgroundColor(channel.getColor());
                }

            }

            // The image URL is the program's image base followed by "20.jpg". AQuery caches it in
            // memory and on file, with no target width, and falls back to img_default.
            String formatUrl = broadcastProgram.getProgram().getImageUrl() + "20.jpg";

            AQuery aq = new AQuery(view).id(R.id.program_image);
            aq.image(formatUrl, true, true, 0, R.drawable.img_default);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(activity, ProgramDetailsFragmentActivity.class);
                    // The program is read from the list at click time. putExtra needs it to be
                    // Serializable or Parcelable.
                    intent.putExtra("EXTRA_PROGRAM", programs.get(position).getProgram());

                    activity.startActivity(intent);
                }
            });

        } else {
            // Blank rows are neither clickable nor enabled, so taps do nothing.
            view.setClickable(false);
            view.setEnabled(false);
        }

        return view;
    }
}
