/*
 * Extracts a numeric version from a JSON response shaped as {"status": "200", "data": {"version":
 * ...}}; getVersion stays null until parse finds that shape.
 */
package com.garridex.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionParser
{
    private String json = "";
    private Double version;
 
    public VersionParser(String content)
    {
        json = content;
    }

    private Double parseVersion(String versionString)
    {
        Double retVersion;
        try{
            retVersion = new Double(versionString);
        }
        catch(Exception e)
        {
            // A version that is not a plain number, such as "1.2.3", becomes 0.0 instead of
            // failing.
            retVersion = new Double(0.0);
        }
        return retVersion;
    }
 
    public void parse() throws JSONException
    {
        if(json != null)
        {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.optString("status"); 
            if(status != null && status.equals("200") && jsonObject.has("data"))
            {
                JSONObject data = jsonObject.getJSONObject("data");
                version = parseVersion(data.optString("version"));
            }
        }
    }
 
    public Double getVersion()
    {
        return version;
    }
}
