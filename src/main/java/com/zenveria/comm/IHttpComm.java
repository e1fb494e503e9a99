/*
 * Declares the HTTP transport: GET and POST taking a parameter map and returning a string, plus a
 * GET that takes a local path and returns a boolean.
 */
package com.zenveria.comm;

import java.util.HashMap;

public interface IHttpComm {
	String httpRequestGet(String url,HashMap<String,Object> param);
	String httpRequestPost(String url,HashMap<String,Object> param);
	boolean httpRequestGetFile(String url,HashMap<String,Object> param,String path);
}
