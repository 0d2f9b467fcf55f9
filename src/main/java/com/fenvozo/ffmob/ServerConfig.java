/*
 * Holds one process-wide set of server settings: the host, an app name and a map from parameter
 * keys to value lists. Callers reach it through getInstance(), and its setters return the same
 * instance so they can be chained. joinParam turns one key's value list into a comma-separated
 * string.
 */
package com.fenvozo.ffmob;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ServerConfig {

  /**
   * Created when the class loads, so getInstance() never returns null and every caller shares
   * these fields.
   */
  private static final ServerConfig instance = new ServerConfig();

  private String host = "api.partner.example";

  private String appName = "sampleapp";

  /**
   * Starts empty, but setParams can replace it with any map, including null, which joinParam
   * handles.
   */
  private Map<String, List<String>> params = new HashMap<>();

  private ServerConfig() {
  }

  public static ServerConfig getInstance() {
    return instance;
  }

  public static void main(String[] args) throws Exception {

  }

  public String getHost() {
    return host;
  }

  public String getAppName() {
    return appName;
  }

  public ServerConfig setHost(String host) {
    this.host = host;
    return this;
  }

  /**
   * Returns the stored map itself, so changes a caller makes show up in later joinParam results.
   */
  public Map<String, List<String>> getParams() {
    return params;
  }

  /**
   * Returns "" when the map is null or empty, the key is absent, or its list is null or empty; for
   * example ["a","b"] builds ",a,b" and returns "a,b".
   */
  public String joinParam(String key){
    if(params == null || params.isEmpty()){
      return "";
    }
    if(!params.containsKey(key)){
      return "";
    }

    List<String> values = params.get(key);
    if(values == null || values.isEmpty()){
      return "";
    }

    StringBuffer buffer = new StringBuffer();
    for(String value : values){
      buffer.append(",").append(value);
    }

    // A non-empty list always adds at least one comma here, so substring(1) drops only the leading
    // comma; a null element is appended as the text "null".
    return buffer.length() > 0? buffer.substring(1) : "";

  }

  public ServerConfig setAppName(String appName) {
    this.appName = appName;
    return this;
  }

  /**
   * Stores the given reference as-is, with no copy and no null check.
   */
  public ServerConfig setParams(Map<String, List<String>> params) {
    this.params = params;
    return this;
  }
}
