/*
 * Gson maps a JSON object with status_code, msg and an info array onto these fields through the
 * @SerializedName keys, and each info element becomes an Info with six string fields.
 */
package com.pelnotra.powermusicplayer.Object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdsData {
	
	@SerializedName("status_code")
    public String status_code;
	
	@SerializedName("msg")
    public String msg;
	
	@SerializedName("info")
    public List<Info> adsList;

    public class Info {
    	
    	@SerializedName("app_id")
        public String app_id;
    	
    	@SerializedName("app_name")
        public String app_name;
    	
    	@SerializedName("app_package_name")
        public String app_package_name;
    	
    	@SerializedName("app_send")
        public String app_send;
    	
    	@SerializedName("app_icon")
        public String app_icon;
    	
    	@SerializedName("app_created")
        public String app_created;
    }
}
