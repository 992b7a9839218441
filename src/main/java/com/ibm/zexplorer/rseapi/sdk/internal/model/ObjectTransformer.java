package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.ibm.zexplorer.rseapi.sdk.internal.model.json.JsonTransformer;

import java.util.List;

/**
 * Converts RSE transport objects between transport forms (JSON)
 */
public abstract class ObjectTransformer {

	/**
	 * Gets a supported object transformer for the given data type.
	 * 
	 * @param dataType
	 *            only "json" is supported.
	 * @return a transformer for this data type.
	 * @throws IllegalArgumentException
	 *             if a transformer for the given type is not supported.
	 */
	public static final ObjectTransformer getTransformer(String dataType) {
		// Case-insensitive, so "JSON" also matches. A null dataType throws NullPointerException
		// here, and any other value throws IllegalArgumentException. All callers share the single
		// JsonTransformer.json instance.
		if (dataType.toLowerCase().equals("json"))
			return JsonTransformer.json;

		// throw that incorrect data type exception
		throw new IllegalArgumentException(dataType + " is not supported.");
	}

	public abstract String toString(Object obj) throws RuntimeException;
	
	public abstract <T> T toObject(Class<T> objClass, String json) throws RuntimeException;

	public abstract <T> T toObject(Class<T> objClass, String json, PropertyNamingStrategy strategy) throws RuntimeException;
	
	/**
	 * objClass types the elements, and the strategy controls how JSON property names map to field
	 * names.
	 */
	public abstract <T> List<T> toList(Class<T> objClass, String json, PropertyNamingStrategy strategy) throws RuntimeException;
	
}
