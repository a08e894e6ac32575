/*
 * Gson reads the generic superclass of this subclass, so the section JSON deserializes as a List
 * of ProgramSection.
 */
package com.zennetec.agm28.a3interaction.activities;

import com.google.gson.reflect.TypeToken;
import com.zennetec.agm28.a3interaction.models.ProgramSection;

import java.util.List;

class SectionListTypeToken extends TypeToken<List<ProgramSection>> {
    final ProgramSectionsTask task;

    SectionListTypeToken(ProgramSectionsTask task) {
        super();
        this.task = task;
    }
}
