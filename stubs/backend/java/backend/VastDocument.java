// Stands in for the app's servers: the ad server's VAST 2.0 answer, built from an ad of the
// stand-in's data file (see Backend).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Writes the VAST 2.0 document of one data ad: an InLine ad with its media files, or a Wrapper
 * pointing at another ad of the stand-in. Every impression, tracking, click and error URL points
 * back at the stand-in's /pixel/{adId}/{event}, which records the hit.
 */
class VastDocument {

	private static final String[] EVENTS = {"start", "firstQuartile", "midpoint", "thirdQuartile", "complete"};

	private final String base;
	private final StringBuilder xml = new StringBuilder();

	VastDocument(String base) {
		this.base = base;
	}

	/** The document without an ad: the ad server has nothing to show. */
	static String empty() {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"2.0\"/>\n";
	}

	/**
	 * An ad object of the data file: id, title, duration, clickThrough, mediaFiles [{url, type,
	 * bitrate, width, height}], or wrapperOf (the id of the ad this one wraps) and passback (the id
	 * of the ad to fall back on when the wrapped one has no media).
	 */
	String write(JsonObject ad) {
		String id = Backend.str(ad, "id");
		String pixel = base + "/pixel/" + id + "/";
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"2.0\">\n");
		xml.append(" <Ad id=\"").append(escape(id)).append("\">\n");
		String wrapped = Backend.str(ad, "wrapperOf");
		String kind = wrapped != null ? "Wrapper" : "InLine";
		xml.append("  <").append(kind).append(">\n");
		element("   ", "AdSystem", "backend");
		if (wrapped != null) {
			element("   ", "VASTAdTagURI", base + "/vast/" + wrapped);
		} else {
			element("   ", "AdTitle", Backend.str(ad, "title"));
		}
		element("   ", "Error", pixel + "error");
		xml.append("   <Impression id=\"").append(escape(id)).append("\">").append(escape(pixel + "impression")).append("</Impression>\n");
		xml.append("   <Creatives>\n    <Creative sequence=\"1\">\n     <Linear>\n");
		if (wrapped == null && ad.has("duration")) {
			element("      ", "Duration", Backend.str(ad, "duration"));
		}
		xml.append("      <TrackingEvents>\n");
		for (String event : EVENTS) {
			xml.append("       <Tracking event=\"").append(event).append("\">").append(escape(pixel + event)).append("</Tracking>\n");
		}
		xml.append("      </TrackingEvents>\n");
		xml.append("      <VideoClicks>\n");
		if (wrapped == null) {
			String clickThrough = Backend.str(ad, "clickThrough");
			element("       ", "ClickThrough", clickThrough != null ? clickThrough : pixel + "clickthrough");
		}
		xml.append("       <ClickTracking id=\"").append(escape(id)).append("\">").append(escape(pixel + "click")).append("</ClickTracking>\n");
		xml.append("      </VideoClicks>\n");
		if (wrapped == null && ad.has("mediaFiles")) {
			xml.append("      <MediaFiles>\n");
			for (JsonElement element : ad.getAsJsonArray("mediaFiles")) {
				JsonObject file = element.getAsJsonObject();
				xml.append("       <MediaFile delivery=\"progressive\"");
				attribute(file, "type");
				attribute(file, "bitrate");
				attribute(file, "width");
				attribute(file, "height");
				xml.append(">").append(escape(Backend.str(file, "url"))).append("</MediaFile>\n");
			}
			xml.append("      </MediaFiles>\n");
		}
		xml.append("     </Linear>\n    </Creative>\n   </Creatives>\n");
		String passback = Backend.str(ad, "passback");
		if (wrapped != null && passback != null) {
			xml.append("   <Extensions>\n    <Extension type=\"passback\">\n");
			element("     ", "Passback", base + "/vast/" + passback);
			xml.append("    </Extension>\n   </Extensions>\n");
		}
		xml.append("  </").append(kind).append(">\n </Ad>\n</VAST>\n");
		return xml.toString();
	}

	private void element(String indent, String name, String text) {
		xml.append(indent).append('<').append(name).append('>').append(escape(text)).append("</").append(name).append(">\n");
	}

	private void attribute(JsonObject from, String name) {
		if (from.has(name)) {
			xml.append(' ').append(name).append("=\"").append(escape(Backend.str(from, name))).append('"');
		}
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
