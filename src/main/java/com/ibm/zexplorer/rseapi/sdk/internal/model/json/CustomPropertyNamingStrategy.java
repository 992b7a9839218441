package com.ibm.zexplorer.rseapi.sdk.internal.model.json;

import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.cfg.MapperConfig;
import com.fasterxml.jackson.databind.introspect.AnnotatedField;
import com.fasterxml.jackson.databind.introspect.AnnotatedMethod;
import com.fasterxml.jackson.databind.introspect.AnnotatedParameter;

/**
 * Maps the field names of the models to the keys the server writes. By default an underscore in
 * a field name stands for a space in the key, so exit_code reads "exit code". Subclasses switch
 * the space handling off, or give names their capitalised keys, by overriding the two hooks.
 */
public class CustomPropertyNamingStrategy extends PropertyNamingStrategy {

	private static final long serialVersionUID = 1L;

	@Override
	public String nameForField(MapperConfig<?> config, AnnotatedField field, String defaultName) {
		return translate(defaultName);
	}

	@Override
	public String nameForGetterMethod(MapperConfig<?> config, AnnotatedMethod method, String defaultName) {
		return translate(defaultName);
	}

	@Override
	public String nameForSetterMethod(MapperConfig<?> config, AnnotatedMethod method, String defaultName) {
		return translate(defaultName);
	}

	@Override
	public String nameForConstructorParameter(MapperConfig<?> config, AnnotatedParameter ctorParam,
			String defaultName) {
		return translate(defaultName);
	}

	private String translate(String pojoField) {
		return handleCases(handleSpace(pojoField));
	}

	/**
	 * Turns each underscore of the field name into a space.
	 */
	protected String handleSpace(String pojoField) {
		return pojoField.replace('_', ' ');
	}

	/**
	 * Leaves the case of the name as it is; subclasses give names their capitalised keys.
	 */
	protected String handleCases(String pojoField) {
		return pojoField;
	}
}
