package com.ibm.zexplorer.rseapi.sdk.internal.model.json;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.ibm.zexplorer.rseapi.sdk.internal.model.ObjectTransformer;

import java.util.List;

/**
 * Converts the models to and from JSON with Jackson. Private fields are read and written, as the
 * models have few setters, and properties the models do not know are ignored.
 */
public class JsonTransformer extends ObjectTransformer {

	public static final JsonTransformer json = new JsonTransformer();

	/**
	 * Shared by every call and never changed after it is made; a call with its own naming
	 * strategy works on a copy, as uploads run in parallel.
	 */
	private final ObjectMapper mapper;

	private JsonTransformer() {
		mapper = new ObjectMapper().registerModule(new Jdk8Module());
		mapper.setVisibility(PropertyAccessor.FIELD, Visibility.ANY);
		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		mapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
	}

	private ObjectMapper mapper(PropertyNamingStrategy strategy) {
		return strategy == null ? mapper : mapper.copy().setPropertyNamingStrategy(strategy);
	}

	@Override
	public String toString(Object obj) throws RuntimeException {
		try {
			return mapper.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public <T> T toObject(Class<T> objClass, String json) throws RuntimeException {
		return toObject(objClass, json, null);
	}

	@Override
	public <T> T toObject(Class<T> objClass, String json, PropertyNamingStrategy strategy) throws RuntimeException {
		try {
			return mapper(strategy).readValue(json, objClass);
		} catch (JsonProcessingException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public <T> List<T> toList(Class<T> objClass, String json, PropertyNamingStrategy strategy) throws RuntimeException {
		ObjectMapper m = mapper(strategy);
		try {
			return m.readValue(json, m.getTypeFactory().constructCollectionType(List.class, objClass));
		} catch (JsonProcessingException e) {
			throw new RuntimeException(e);
		}
	}
}
