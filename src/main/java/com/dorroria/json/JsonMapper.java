/*
 * Converts between JSON and Java objects using one Jackson ObjectMapper per instance, configured
 * once in the constructor and reused by every call. Reads take a String or an InputStream. The
 * target is a Class or, for generic targets such as a list of DTOs, a TypeReference. Every
 * failure, including unchecked ones, is rethrown as ApiTvInteractivaException, whose cause
 * constructor logs it through AppLog at that moment.
 */
package com.dorroria.json;

import java.io.IOException;
import java.io.InputStream;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import com.dorroria.exception.api.ApiTvInteractivaException;

public class JsonMapper {
    private ObjectMapper mapper;

    public JsonMapper(){
        mapper = new ObjectMapper();
        // JSON properties with no matching field are skipped instead of failing the read, so extra
        // fields from the server do not break parsing.
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // A single value where an array or collection is expected becomes a one-element
        // collection: {"id":1} read as a list gives a list holding one item.
        mapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
    }

    
    public <T>T readFromStream(InputStream stream, Class<T> returnType) throws ApiTvInteractivaException{
    	try {
    		// JsonParseException and JsonMappingException are IOException subclasses, so the
    		// narrower catches must come before IOException to compile; every branch wraps the
    		// cause the same way.
    		return this.mapper.readValue(stream, returnType );
    	} catch (JsonParseException e) {
    		throw new ApiTvInteractivaException(e);
    	} catch (JsonMappingException e) {
    		throw new ApiTvInteractivaException(e);
    	} catch (IOException e) {
    		throw new ApiTvInteractivaException(e);
    	} catch (Exception e) {
    		// The last catch also turns unchecked exceptions from the mapper into the checked
    		// ApiTvInteractivaException, so callers only handle that one type.
    		throw new ApiTvInteractivaException(e);
    	}
    }
    
    /**
     * A TypeReference keeps the generic arguments that a Class loses, e.g. new
     * TypeReference<List<Foo>>(){} returns a typed List<Foo> rather than raw maps.
     */
    public <T>T readFromStringWithType(final String json, final TypeReference<T> type) throws ApiTvInteractivaException{
        try {
            return this.mapper.readValue(json, type);
        } catch (JsonParseException e) {
        	throw new ApiTvInteractivaException(e);
        } catch (JsonMappingException e) {
        	throw new ApiTvInteractivaException(e);
        } catch (IOException e) {
        	throw new ApiTvInteractivaException(e);
        } catch (Exception e) {
        	throw new ApiTvInteractivaException(e);
        }
    }
    
    public <T>T readFromStreamWithType(final InputStream stream, final TypeReference<T> type) throws ApiTvInteractivaException{
    	try {
    		return this.mapper.readValue(stream, type);
    	} catch (JsonParseException e) {
    		throw new ApiTvInteractivaException(e);
    	} catch (JsonMappingException e) {
    		throw new ApiTvInteractivaException(e);
    	} catch (IOException e) {
    		throw new ApiTvInteractivaException(e);
    	} catch (Exception e) {
    		throw new ApiTvInteractivaException(e);
    	}
    }
    
    public <T>T readFromString(final String json, Class<T> returnType) throws ApiTvInteractivaException{
    	try {       	
    		return this.mapper.readValue(json, returnType);
    	} catch (JsonParseException e) {
    		throw new ApiTvInteractivaException(e);
    	} catch (JsonMappingException e) {
    		throw new ApiTvInteractivaException(e);
    	} catch (IOException e) {
    		throw new ApiTvInteractivaException(e);
    	} catch (Exception e) {
    		throw new ApiTvInteractivaException(e);
    	}
    }
    
    /**
     * Serializes any object with the same configured mapper; generation, mapping and I/O failures
     * are wrapped exactly like the reads.
     */
    public <T>String writeAsString(T dto) throws ApiTvInteractivaException{
    	try{
    		 String result = this.mapper.writeValueAsString(dto);
    		return result;
    	}catch(JsonGenerationException e){
    		throw new ApiTvInteractivaException(e);
    	}catch (JsonMappingException e) {
    		throw new ApiTvInteractivaException(e);
    	} catch (IOException e) {
    		throw new ApiTvInteractivaException(e);
    	} catch (Exception e) {
    		throw new ApiTvInteractivaException(e);
    	}
    }
}
