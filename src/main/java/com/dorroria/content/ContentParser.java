/*
 * Turns a JSON array of content items into typed objects. The array is read twice. The first pass
 * reads the items as plain BaseContentADTO to learn each one's content type code. The second pass
 * takes the array element by element and deserializes each one again into the ADTO class that its
 * ContentType names. Errors from either pass come out as ApiTvInteractivaWrapperException.
 */
package com.dorroria.content;

import com.dorroria.exception.api.ApiTvInteractivaException;
import com.dorroria.exception.api.ApiTvInteractivaWrapperException;
import com.dorroria.json.JsonMapper;
import com.norrarex.trespuntocero.core.model.ContentType;
import com.norrarex.trespuntocero.core.model.android.BaseContentADTO;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;

public class ContentParser {

	private JsonMapper mapper = new JsonMapper();

	@SuppressWarnings("unchecked")
	private <T extends BaseContentADTO> BaseContentADTO deserialize(
			String result, Class<T> clazzADTO)
			throws ApiTvInteractivaWrapperException {
		try {
			return this.mapper.readFromString(result, clazzADTO);
		} catch (ApiTvInteractivaException e) {
			throw new ApiTvInteractivaWrapperException(e);
		}
	}

	private List<ContentType> readContentTypes(String result)
			throws ApiTvInteractivaWrapperException {
		List<BaseContentADTO> baseContents;
		List<ContentType> contentTypes = new ArrayList<ContentType>();
		try {
			baseContents = this.mapper.readFromStringWithType(result,
					new TypeReference<List<BaseContentADTO>>() {
					});

		} catch (ApiTvInteractivaException e) {
			throw new ApiTvInteractivaWrapperException(
					"Se ha producido un error al intentar deserializar el objeto",
					e);
		}
		// Null items are skipped, so the list holds one type per non-null item. parseContents
		// pairs types with items by index, so it needs an array without nulls.
		for (BaseContentADTO baseContent : baseContents) {
			if (baseContent != null)
				contentTypes
						.add(ContentType.getContentType(baseContent
								.getContentType()));
		}
		return contentTypes;
	}

	public ContentType toContentType(int value) {
		return ContentType.getContentType(value);
	}

	/**
	 * Este metodo deserializa una lista de objetos BaseContentADTO
	 */
	@SuppressWarnings("unchecked")
	public <T extends BaseContentADTO> List<BaseContentADTO> parseContents(
			String result) throws ApiTvInteractivaWrapperException {
		List<ContentType> contentTypes = this.readContentTypes(result);
		try {
			JSONArray contents = new JSONArray(result);
			List<BaseContentADTO> baseContents = new ArrayList<BaseContentADTO>();
			// An empty array yields an empty list.
			for (int i = 0; i < contents.length(); i++) {
				ContentType contentType = contentTypes.get(i);
				baseContents.add(deserialize(contents.getJSONObject(i)
						.toString(), (Class<T>) contentType.getClazzADTO()));
			}
			return baseContents;
		} catch (Exception e) {
			throw new ApiTvInteractivaWrapperException(e);
		}
	}
}
