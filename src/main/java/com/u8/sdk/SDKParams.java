/*
 * Holds SDK configuration as string pairs and converts values on read. Each typed getter returns
 * null for a missing key and otherwise parses the stored text, so malformed text throws
 * NumberFormatException. getChannelConfigs returns a filtered copy.
 */
package com.u8.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * sdk参数，传入各个sdk的，其中带有前缀“U8_”的参数为sdk专用参数
 */
public class SDKParams
{
		private Map<String, String> params;

		public SDKParams()
		{
			params = new HashMap<String, String>();
		}

		/**
		 * Copies entries one by one through put; a null map yields an empty instance.
		 */
		public SDKParams(Map<String,String> params){
			this();
			if(params != null){
				for(String key : params.keySet()){
					put(key,params.get(key));
				}
			}
		}

		public boolean contains(String key)
		{
			return params.containsKey(key);
		}

		public Boolean getBoolean(String key)
		{
			String str = getString(key);
			if (str == null)
				return null;
			// Boolean.parseBoolean never throws: only "true", ignoring case, gives true, and any
			// other text gives false.
			return Boolean.parseBoolean(str);
		}

		public Byte getByte(String key)
		{
			String str = getString(key);
			if (str == null)
				return null;
			return Byte.parseByte(str);
		}

        /**
         * Builds a new map on each call and skips keys that start with U8_; for example, {U8_X=1,
         * HuaWei_AppID=2} gives {HuaWei_AppID=2}.
         */
        public Map<String,String> getChannelConfigs(){
            HashMap<String, String> all = new HashMap<>();
            for(Map.Entry<String,String> entry : params.entrySet()){
                String key = entry.getKey();
                if(!key.startsWith("U8_")){
                    all.put(key,entry.getValue());
                }
            }
            return all;
        }

		public Double getDouble(String key)
		{
			String str = getString(key);
			if (str == null)
				return null;
			return Double.parseDouble(str);
		}

		public Float getFloat(String key)
		{
			String str = getString(key);
			if (str == null)
				return null;
			return Float.parseFloat(str);
		}

		/**
		 * Unlike the other getters, a missing key gives 0 rather than null, so a missing key and a
		 * stored "0" look the same.
		 */
		public int getInt(String key)
		{
            String str = getString(key);
            if (str == null)
                return 0;
			return Integer.parseInt(str);
		}

		public Long getLong(String key)
		{
			String str = getString(key);
			if (str == null)
				return null;
			return Long.parseLong(str);
		}

		public Short getShort(String key)
		{
			String str = getString(key);
			if (str == null)
				return null;
			return Short.parseShort(str);
		}

		/**
		 * Returns null both for a missing key and for a key stored with a null value.
		 */
		public String getString(String key)
		{
			if (params.containsKey(key))
			{
				return params.get(key);
			}
			return null;
		}
		
		public void put(String key, String value){
			params.put(key, value);
		}
		
		@Override
		public String toString()
		{
			StringBuilder builder = new StringBuilder();
			
			for (String key : params.keySet())
			{
				builder.append(key).append("=").append(params.get(key)).append("\n");
			}
			
			return builder.toString();
		}
}
