/*
 * Builds one row per program section showing its title in upper case. For sponsored programs, a
 * pressed row turns its text from white to the program's foreground color and its background to
 * the program's background color. Both colors are parsed with AppUtils.parseColorOrDefault.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zennetec.agm28.a3interaction.AppUtils;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.models.ProgramSection;

import java.util.List;

class SectionsAdapter extends ArrayAdapter<ProgramSection> {
    /**
     * This is the same list passed to ArrayAdapter, and getView reads titles from it directly by
     * position.
     */
    private List<ProgramSection> sections;

    private Context context;

    final ProgramInfoFragment fragment;

    public SectionsAdapter(ProgramInfoFragment fragment, Context context, List values) {
        super(context, R.layout.program_sections_item, values);
        this.fragment = fragment;
        this.sections = values;
        this.context = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call; convertView is not reused.
        View rowView = inflater.inflate(R.layout.program_sections_item, parent, false);
        TextView textView = (TextView) rowView.findViewById(R.id.row_section);
        if (sections != null && sections.size() > 0) {
            textView.setText(sections.get(position).getTitle().toUpperCase());
            // Rows for programs that are not sponsored keep the layout's default colors.
            if (fragment.program != null && fragment.program.isSponsored()) {
                // ColorStateList picks the first matching state set. The negated pressed entry
                // matches every non-pressed state and gives white; the pressed entry gives the
                // foreground color.
                textView.setTextColor(new ColorStateList(
                        new int[][]{
                                new int[] { -android.R.attr.state_pressed },
                                new int[] { android.R.attr.state_pressed }
                        }, new int[]{
                                Color.WHITE,
                                AppUtils.parseColorOrDefault(fragment.program.getFgColor())
                }));
                // Only the pressed state has a drawable, so in other states the background draws
                // nothing.
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[] {android.R.attr.state_pressed},
                        new ColorDrawable(AppUtils.parseColorOrDefault(fragment.program.getBgColor())));
                rowView.setBackgroundDrawable(stateListDrawable);
            }
        }

        return rowView;
    }

}
