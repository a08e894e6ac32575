package com.dorroria.multimedia.data.parser.model.enumerator;

import com.dorroria.multimedia.data.parser.model.Ad;
import com.dorroria.multimedia.data.parser.model.AdInfo;
import com.dorroria.multimedia.data.parser.model.ClickTracking;
import com.dorroria.multimedia.data.parser.model.Companion;
import com.dorroria.multimedia.data.parser.model.CompanionAds;
import com.dorroria.multimedia.data.parser.model.Creative;
import com.dorroria.multimedia.data.parser.model.Creatives;
import com.dorroria.multimedia.data.parser.model.Error;
import com.dorroria.multimedia.data.parser.model.Extension;
import com.dorroria.multimedia.data.parser.model.Extensions;
import com.dorroria.multimedia.data.parser.model.Impression;
import com.dorroria.multimedia.data.parser.model.InLine;
import com.dorroria.multimedia.data.parser.model.Linear;
import com.dorroria.multimedia.data.parser.model.MediaFile;
import com.dorroria.multimedia.data.parser.model.MediaFiles;
import com.dorroria.multimedia.data.parser.model.NonLinear;
import com.dorroria.multimedia.data.parser.model.NonLinearAds;
import com.dorroria.multimedia.data.parser.model.StaticResource;
import com.dorroria.multimedia.data.parser.model.Tracking;
import com.dorroria.multimedia.data.parser.model.TrackingEvents;
import com.dorroria.multimedia.data.parser.model.Vast;
import com.dorroria.multimedia.data.parser.model.VideoClicks;
import com.dorroria.multimedia.data.parser.model.Wrapper;

/**
 * The model classes whose XStream annotations a parser processes before reading a document.
 */
public final class ModelEnum {

    /**
     * Every class of a VAST document, from the VAST root down, so all aliases and converters are
     * known before the first fromXML.
     */
    public static final Class[] MODELS_VAST = {
            Vast.class, Ad.class, InLine.class, Wrapper.class, Impression.class, Error.class,
            Creatives.class, Creative.class, Linear.class, MediaFiles.class, MediaFile.class,
            TrackingEvents.class, Tracking.class, VideoClicks.class, ClickTracking.class,
            NonLinearAds.class, NonLinear.class, StaticResource.class, CompanionAds.class,
            Companion.class, Extensions.class, Extension.class, AdInfo.class
    };
}
