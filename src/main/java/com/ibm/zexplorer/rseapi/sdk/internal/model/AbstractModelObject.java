package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A base class meant to be extended by "model" objects in the rseapi sdk corresponding to the
 * entities on the REST API server. data in those objects will be of transport types.
 * 
 * The default implementation of {@code toString()} uses the {@link ObjectTransformer} class to
 * visualize the object as JSON format string.
 */
public abstract class AbstractModelObject {
	
	/**
	 * A transformer that will be used to convert between objects of this class (and extensions) and their transport forms.
	 */
	@JsonIgnore
	protected ObjectTransformer transformer;
	
	/**
	 * Every model object, including ones Jackson creates, gets the default JSON transformer here,
	 * so toString works even when no Builder is used.
	 */
	public AbstractModelObject(){
		// assign the default transformer
		Builder builder = new Builder();
		builder.build(this.getClass(), this);
	}
	
	public ObjectTransformer getTransformer() {
		return this.transformer;
	}
	
	public static class Builder {
		
		String dataType = "json";
		
		/**
		 * The unchecked cast returns this builder typed as the caller's subclass builder. A
		 * mismatched target type fails with ClassCastException at the call site.
		 */
		public <T> T setDataType(String type){
			dataType = type;
			return (T)this;
		}
		
		protected <T> T build(Class<T> objClass, AbstractModelObject obj){
			
			obj.transformer = ObjectTransformer.getTransformer(dataType);
			return (T)obj;
		}
		
		/**
		 * The returned object is freshly deserialized from json and obj is not used, so callers
		 * must keep the return value.
		 */
		protected <T> T build(Class<T> objClass, AbstractModelObject obj, String json){
			
			ObjectTransformer t = ObjectTransformer.getTransformer(dataType);
			T returnObj = t.toObject(objClass, json);
			// Overwrites the transformer set by the constructor with the one for this builder's
			// data type.
			if (returnObj instanceof AbstractModelObject){
				((AbstractModelObject)returnObj).transformer = t;
			}
			return returnObj;
		}
		
		protected <T> T build(Class<T> objClass, AbstractModelObject obj, String json, PropertyNamingStrategy strategy){
			ObjectTransformer t = ObjectTransformer.getTransformer(dataType);
			T returnObj = t.toObject(objClass, json, strategy);
			if (returnObj instanceof AbstractModelObject){
				((AbstractModelObject)returnObj).transformer = t;
			}
			return returnObj;
		}

		/**
		 * Reads a JSON array and rebuilds each object element as objClass by writing it back to
		 * JSON and reading it again with the given naming strategy. Elements that are not JSON
		 * objects, such as strings or numbers, are dropped, so the result can be shorter than the
		 * array.
		 */
		public <T> List<T> build(Class<T> objClass, String json, PropertyNamingStrategy strategy){
			ObjectTransformer t = ObjectTransformer.getTransformer(dataType);
			List objects = t.toList(Object.class, json, strategy);
			ArrayList<T> asList = new ArrayList<T>();
			for (Object obj: objects){
				if (obj instanceof Map){
					String elementJson = t.toString(obj);
					T element = t.toObject(objClass, elementJson, strategy);
					if (element instanceof AbstractModelObject){
						((AbstractModelObject)element).transformer = t;
					}
					asList.add(element);
				}
			}
			return asList;
		}
		
	}
	
	@Override
	public String toString(){
		return this.transformer.toString(this);
	}
}
