/*
 * Connects the app to its game and channel servers over HTTP for login, logout, orders, products,
 * treasures, player details and event logging. init must run first: it reads both server hosts,
 * rewrites the game-server port for the chosen game, and caches channel, session and identity
 * fields. login then posts a signed request and refreshes the cached user ID, username, open ID,
 * recover token and game key. getOrder, getOrderState, deliverOrder and getTreasureList return
 * null without any request while the cached open ID is the empty string. Most POST replies are
 * JSON objects whose "state" must be "OK"; any other state, or any exception, yields null.
 */
package com.sg.calnovan;

import android.util.Log;
import android.widget.Toast;

import com.u8.sdk.plugin.U8Pay;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SGGameServerPeep implements SGGameServerInterface {
	/**
	 * Game name to port table, read only by init when the location is "beijing"; a game missing
	 * from the table falls back to 21000.
	 */
	private static final HashMap<String, Integer> mPortMap = new HashMap<String, Integer>();
	static {
		mPortMap.put("Peep", 21000);
		mPortMap.put("PeepTV", 21024);
		mPortMap.put("Miffy", 21001);
		mPortMap.put("VeryHungryCaterpillarShapes", 21002);
		mPortMap.put("BrownBear", 21003);
		mPortMap.put("RedRidingHood", 21004);
		mPortMap.put("HanselAndGretel", 21005);
		mPortMap.put("SleepingBeauty", 21006);
		mPortMap.put("Rapunzel", 21007);
		mPortMap.put("ZooAnimals", 21008);
		mPortMap.put("MyFirstWords", 21009);
		mPortMap.put("ThingsThatGo", 21010);
		mPortMap.put("OnTheFarm", 21011);
		mPortMap.put("Farm123", 21012);
		mPortMap.put("WhatDoIWear", 21013);
		mPortMap.put("MyVeryHungryCaterpillar", 21014);
		mPortMap.put("VeryHungryCaterpillarAR", 21015);
		mPortMap.put("CaterpillarCreativePlay", 21016);
		mPortMap.put("SnowWhite", 21017);
		mPortMap.put("LittleMermaid", 21018);
		mPortMap.put("PiratePrincess", 21019);
		mPortMap.put("PussInBoots", 21020);
		mPortMap.put("ActivityGarden", 21021);
		mPortMap.put("PlaySchool", 21022);
		mPortMap.put("Disney", 21023);
	}
	

	/**
	 * Filter value that makes getTreasureList return the raw response body as a single item
	 * instead of parsing it.
	 */
	private String FILTER_RAW_DATA = "FILTER_RAW_DATA";
	private SGAgent mAgent;
	private USession mSession;
	private String mPeepServerHost;
	private String mSGChannelHost;
	private Map<String, String> mLoginExtensionMap;
	private String mChannelName;
	private String mSubChannelName;
	private String mUserID;
	private String mUsername;
	/**
	 * Empty string means no open ID is known; init resets it to "", only the "SG" channel fills it
	 * from the "uid" extension, and login replaces it when the server returns a non-empty openID.
	 */
	private String mSGOpenID;
	/**
	 * Used by getPlayerDetails, which falls back to the session's recover token when this is null
	 * or blank.
	 */
	private String mSGRecoverToken;
	private String mSGGameKey;
	/**
	 * Cookie passed only to the login POST; logout and the other requests send none.
	 */
	private String mInitialCookie;

	/**
	 * Puts the value into the request map as a decimal string and appends "key=value" to the
	 * signature buffer with no separator, e.g. key "appID" and value 5 append "appID=5"; call
	 * order therefore fixes the signed text.
	 */
	private void addParam(Map<String, String> params, StringBuilder sb,
			String key, int value) {
		params.put(key, value + "");
		sb.append(key);
		sb.append("=");
		sb.append(value);
	}

	private void addParam(Map<String, String> params, StringBuilder sb,
			String key, String value) {
		// A null value becomes "" so the map entry and the signed text agree and the buffer never
		// gets the text "null".
		if (value == null) {
			value = "";
		}
		params.put(key, value);
		sb.append(key);
		sb.append("=");
		sb.append(value);
	}

	/**
	 * Masks each byte to 0..255 and ORs in 0x100 so toHexString always gives three digits, then
	 * drops the leading one; byte 0x0A becomes 0x10A, "10a", then "0a", giving two lowercase
	 * digits per byte.
	 */
	private String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			sb.append(Integer.toHexString((bytes[i] & 0xFF) | 0x100).substring(
					1, 3));
		}
		return sb.toString();
	}

	/**
	 * Hashes the UTF-8 bytes of the input and returns the 16-byte digest as 32 lowercase hex
	 * characters through hex.
	 */
	private String md5(String s) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("md5");
			md5.reset();
			md5.update(s.getBytes("utf-8"));
			return hex(md5.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// On either exception a fixed constant is returned instead of throwing, so login and
		// logout still send a sign value.
		return "d41d8cd98f00b204e9800998ecf8427e";
	}

	@Override
	public String deliverOrder(String orderID, String openId, int orderAmount) {
		Log.i("U_S_deliver", "+++++++++++deliverOrder+++++++++++");

		// A known-empty open ID skips the request entirely.
		if ("".equals(mSGOpenID)) {
			return null;
		}
		try {
			SGHttp sgHttp = SGHttp.getInstance();
			String url = mPeepServerHost + "/deliver-u8order";
			Log.i("U_S_deliver", "+++++url: " + url);
			Map<String, String> params = new HashMap<String, String>();
			params.put("userID", mSession.getUserID() + "");
			params.put("orderID", orderID);
			params.put("openID", mSGOpenID);

			Log.i("U_S_deliver", "+++++params userID: "
					+ params.get("userID"));
			Log.i("U_S_deliver", "+++++params orderID: "
					+ params.get("orderID"));
			Log.i("U_S_deliver", "+++++params openID: " + params.get("openID"));

			// A reply that cannot be parsed as JSON makes the constructor below throw, which the
			// catch turns into null.
			String result = sgHttp.httpPost(url, params, null, null);
			Log.i("U_S_deliver", "+++++result: " + result);
			
			JSONObject jo = new JSONObject(result);
			// A missing "state" field defaults to "BAD", so it counts as failure.
			String state = SGJsonUtil.getJSONObjectString(jo, "state", "BAD");
			if (!state.equals("OK")) {
				SGUtil.getInstance().logEx("U8SDK",
						"deliver order failed. the state is " + state);
				return null;
			}

			JSONObject data = SGJsonUtil.getJSONObjectObject(jo, "data", null);
			if (data == null) {
				SGUtil.getInstance().logEx("U8SDK",
						"deliver order failed. no data");
				return null;
			}
			// Success needs a "data" object, but its content is not read; the caller receives
			// "OK/" followed by the raw reply, e.g. "OK/{...}".
			return "OK/" + result;
		} catch (Exception e) {
			Log.i("U_S_deliver", "+++++Exception: " + e.toString());

			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getLogValue(String content, int eventId) {
		// Ignores the content; event 7 yields "7,".
		return eventId + ",";
	}

	@Override
	public UOrderTicket getOrder(UProduct product, UPayParams upp) {
		Log.i("U_S_CO", "++++++++++++++++getOrder+++++++++++++++++");

		if ("".equals(mSGOpenID)) {
			return null;
		}

		// A price of zero or less is rejected before any request is made.
		if (product.getPrice() <= 0) {
			return null;
		}

		try {
			SGHttp sgHttp = SGHttp.getInstance();
			String url = mPeepServerHost + "/create-u8order";
			Log.i("U_S_CO", "+++++url: " + url);

			Map<String, String> params = new HashMap<String, String>();
			params.put("channel", mChannelName);
			params.put("subchannel", mSubChannelName);
			params.put("openID", mSGOpenID);
			params.put("appID", mAgent.getAppID() + "");
			params.put("userID", mSession.getUserID());
			params.put("username", mSession.getUsername());
			params.put("productID", product.getProductID());
			params.put("buyNum", upp.getBuyNum() + "");

			Log.i("U_S_CO", "+++++params channel: " + params.get("channel"));
			Log.i("U_S_CO", "+++++params subchannel: "
					+ params.get("subchannel"));
			Log.i("U_S_CO", "+++++params openID: " + params.get("openID"));
			Log.i("U_S_CO", "+++++params appID: " + params.get("appID"));
			Log.i("U_S_CO", "+++++params userID: " + params.get("userID"));
			Log.i("U_S_CO", "+++++params username: " + params.get("username"));
			Log.i("U_S_CO", "+++++params productID: "
					+ params.get("productID"));
			Log.i("U_S_CO", "+++++params buyNum: " + params.get("buyNum"));

			String result = sgHttp.httpPost(url, params, null, null);
			Log.i("U_S_CO", "+++++result: " + result);
			
			JSONObject jo = new JSONObject(result);
			String state = SGJsonUtil.getJSONObjectString(jo, "state", "BAD");
			if (!state.equals("OK")) {
				SGUtil.getInstance().logEx("U8SDK",
						"get order failed. the state is " + state);
				return null;
			}

			// getJSONObject throws when "data" is absent, and the catch below then returns null.
			JSONObject data = jo.getJSONObject("data");
			// Ticket fields are orderID, extension, actualPrice and oldPrice in that order, each
			// "" when the reply lacks it.
			return new UOrderTicket(SGJsonUtil.getJSONObjectString(data, "orderID", ""), SGJsonUtil.getJSONObjectString(data, "extension", ""), SGJsonUtil.getJSONObjectString(data, "actualPrice", ""), SGJsonUtil.getJSONObjectString(data, "oldPrice", ""));
		} catch (Exception e) {

			Log.i("U_S_CO", "+++++Exception: " + e.toString());

			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<UOrder> getOrderInfoList(String status) {
		return null;
	}

	@Override
	public String getOrderState(String orderID, String openId, int orderAmount) {
		Log.i("U_S_OS", "++++++++++++++++getOrderState+++++++++++++++++");

		Log.i("U_S_OS", "+++++mSGOpenID: " + mSGOpenID);

		if ("".equals(mSGOpenID)) {
			return null;
		}

		try {
			SGHttp sgHttp = SGHttp.getInstance();
			String url = mPeepServerHost + "/get-u8order-state";
			Log.i("U_S_OS", "+++++url: " + url);
			Map<String, String> params = new HashMap<String, String>();
			params.put("userID", mSession.getUserID() + "");
			params.put("orderID", orderID);
			// Unlike the other order calls, the open ID is not sent here; it only gates the call,
			// and the session's login extension is passed instead.
			params.put("loginExtension", mSession.getLoginExtension());

			Log.i("U_S_OS", "+++++params userID: " + params.get("userID"));
			Log.i("U_S_OS", "+++++params orderID: " + params.get("orderID"));
			Log.i("U_S_OS",
					"+++++params loginExtension: "
							+ params.get("loginExtension"));

			String result = sgHttp.httpPost(url, params, null, null);
			Log.i("U_S_OS", "+++++result: " + result);
			
			JSONObject jo = new JSONObject(result);
			String state = SGJsonUtil.getJSONObjectString(jo, "state", "BAD");

			Log.i("U_S_OS", "+++++state: " + state);

			if (!state.equals("OK")) {
				Log.i("U_S_OS",
						"+++++get order state failed. the state is " + state);

				SGUtil.getInstance().logEx("U8SDK",
						"get order state failed. the state is " + state);
				return null;
			}

			// Runs whenever the reply state is "OK" and the pay plugin reports support, before the
			// order state value is read.
			if (U8Pay.getInstance().isSupport("deliverProduct")) {
				U8Pay.getInstance().deliverProduct(orderID);
			}

			JSONObject data = jo.getJSONObject("data");

			Log.i("U_S_OS", "+++++jo.getJSONObject(data):  "
					+ SGJsonUtil.getJSONObjectString(data, "orderState", "unknown"));

			// A missing orderState yields "unknown" rather than null.
			return SGJsonUtil.getJSONObjectString(data, "orderState", "unknown");
		} catch (Exception e) {
			Log.i("U_S_OS", "+++++Exception: " + e.toString());

			e.printStackTrace();
		}

		Log.i("U_S_OS", "+++++return null");

		return null;
	}

	@Override
	public String getPlayerDetails() {
		SGHttp sgHttp = SGHttp.getInstance();

		// The cached token is preferred; a null, empty or whitespace-only one is replaced by the
		// session's recover token.
		String token = mSGRecoverToken;
		if (token == null || token.trim().isEmpty()) {
			token = mSession.getRecoverToken();
		}

		// Returns the raw body without parsing, and no exception handling wraps this call.
		return sgHttp.httpGet(mSGChannelHost
				+ "/get-member-details?token=" + token, null, null, null);
	}

	@Override
	public List<UProduct> getProductList(String filter) {
		try {
			SGHttp sgHttp = SGHttp.getInstance();
			Log.e("++++getProductList", " filter = " + filter);
			String url = mPeepServerHost + "/listgoods";
			// The GET carries no parameters; the filter argument is only logged.
			String result = sgHttp.httpGet(url, null, null, null);
			Log.e("++++getProductList", " url = " + url);
			Log.e("++++getProductList", " result = " + result);

			JSONObject jo = new JSONObject(result);
			JSONArray products = SGJsonUtil.getJSONObjectArray(jo, "products", null);
			// A reply with no "products" array yields null, while an empty array yields an empty
			// list.
			if (products == null) {
				return null;
			}

			List<UProduct> ret = new ArrayList<UProduct>();
			for (int i = 0; i < products.length(); i++) {
				JSONObject product = SGJsonUtil.getJSONArrayObject(products, i, null);
				String productID = SGJsonUtil.getJSONObjectString(product, "id", "");
				// Entries whose id is missing or blank are skipped.
				if (productID != null && !productID.trim().equals("")) {
					UProduct up = new UProduct();
					up.setProductID(productID);
					String name = SGJsonUtil.getJSONObjectString(product, "name", "");
					up.setProductName(name);
					String productIDOfTheChannelInCms = SGJsonUtil.getJSONObjectString(product, "productid", "");
					// The entry's "productid" is stored as the description; it also decides below
					// whether coins are set.
					up.setProductDesc(productIDOfTheChannelInCms);

					double fPriceInUSD = SGJsonUtil.getJSONObjectDouble(product, "price", 0);
					double fPriceInCents = fPriceInUSD * 100;
					// Scales the price by 100 and rounds, so 4.99 becomes 499 even if the multiply
					// lands a hair below it.
					int iPriceInCents = (int)Math.round(fPriceInCents);
					up.setPrice(iPriceInCents);

					up.setId(SGJsonUtil.getJSONObjectString(product, "id", ""));
					up.setName(SGJsonUtil.getJSONObjectString(product, "name", ""));
					up.setPriceTextTW(SGJsonUtil.getJSONObjectString(product, "pricetexttw", ""));
					up.setPriceTextEN(SGJsonUtil.getJSONObjectString(product, "pricetexten", ""));
					up.setPriceTextCN(SGJsonUtil.getJSONObjectString(product, "pricetextcn", ""));
					up.setUnlockStage(SGJsonUtil.getJSONObjectString(product, "unlockstage", ""));
					up.setNameCN(SGJsonUtil.getJSONObjectString(product, "namecn", ""));
					up.setNameTW(SGJsonUtil.getJSONObjectString(product, "nametw", ""));
					up.setNameEN(SGJsonUtil.getJSONObjectString(product, "nameen", ""));
					up.setOldPriceTextCN(SGJsonUtil.getJSONObjectString(product, "oldpricetextcn", ""));
					up.setOldPriceTextTW(SGJsonUtil.getJSONObjectString(product, "oldpricetexttw", ""));
					up.setOldPriceTextEN(SGJsonUtil.getJSONObjectString(product, "oldpricetexten", ""));
					up.setDiscount(SGJsonUtil.getJSONObjectInt(product, "discount", 0));
					up.setSubscriptionMonth(SGJsonUtil.getJSONObjectInt(product, "subscriptionmonth", 0));
					up.setAlias(SGJsonUtil.getJSONObjectString(product, "alias", ""));
					// Coins come from "gold" only when the productid starts with this prefix; all
					// other products get 0.
					if (productIDOfTheChannelInCms.startsWith("com.sgstudios.peep.gold")) {
						up.setCoins(SGJsonUtil.getJSONObjectInt(product, "gold", 0));
					} else {
						up.setCoins(0);
					}

					// **** ChannelSpecs Json array format
					// **** [{"alias":{"productid":Alias_id,"name":alias_product_name}},{"ali":{"productid":Ali_id,"name":ali_product_name}},{"sdk":{"productid":Sdk_id,"name":sdk_product_name}}]
					
					JSONArray oArrProdSpec = new JSONArray();
					// Parse ChannelSpecs to get the product info of the specific channel
					JSONArray oChannelSpecs = SGJsonUtil.getJSONObjectArray(product, "channelspecs", null);
					// Entries are matched to the current channel name; matching entries are
					// gathered into oArrProdSpec, which is stored on the product even when empty.
					if (oChannelSpecs != null) 
					{
						String sChannelOrSubChannelName = null;
						for (int iChannelSpecsEntryIndex = 0; iChannelSpecsEntryIndex < oChannelSpecs.length(); iChannelSpecsEntryIndex++) 
						{
							JSONObject oChannelSpecsEntry = SGJsonUtil.getJSONArrayObject(oChannelSpecs, iChannelSpecsEntryIndex, null);
							// ******************************************
							//                               Channel one entry (ex, oChannelSpecsEntry : {"alias":{"productid":Alias_id,"name":alias_product_name}})
							// ******************************************
							Iterator<String> iter_SpecsEntryName = null;
							// A null or non-object array element is skipped.
							if (oChannelSpecsEntry != null) iter_SpecsEntryName = oChannelSpecsEntry.keys();
							if (iter_SpecsEntryName != null)
							{
								// **** iter_SpecsEntry.next() = "alias" for the above example
								
								if (iter_SpecsEntryName.hasNext()) 
								{
									// Only the first key of each entry is used as its channel
									// name.
									sChannelOrSubChannelName = iter_SpecsEntryName.next();
								} else 
								{
									sChannelOrSubChannelName = null;
								}

								// An exact, case-insensitive match also sets the channel product
								// ID and name, defaulting to the generic ID and name when the
								// nested object lacks them; a later exact match overwrites an
								// earlier one.
								if (sChannelOrSubChannelName != null) 
								{
									// **** FindOutChannelSpec
									if(sChannelOrSubChannelName.equalsIgnoreCase(mChannelName))
									{
										// **** Exact match
										SGJsonUtil.putJSONArrayObject(oArrProdSpec, oChannelSpecsEntry);
										// **** Get the channel's product id and name from ChannelSpecs
										JSONObject oChannelSpecsEntryObject=SGJsonUtil.getJSONObjectObject(oChannelSpecsEntry, sChannelOrSubChannelName, null);
										if (oChannelSpecsEntryObject!=null)
										{
											up.setChannelProductID(SGJsonUtil.getJSONObjectString(oChannelSpecsEntryObject, "productid", up.getProductID()));
											up.setChannelProductName(SGJsonUtil.getJSONObjectString(oChannelSpecsEntryObject, "name", up.getProductName()));
										}
									}else
									{
										// **** Not exact match: compare the part before the first underscore
										int iUnderScorePosition = sChannelOrSubChannelName.indexOf("_");
										// Compares only the text before the first underscore, so
										// "alias_hd" matches channel "alias"; such entries are
										// collected but do not set the channel product ID or name.
										if (iUnderScorePosition >= 0) 
										{
											sChannelOrSubChannelName = sChannelOrSubChannelName.substring(0,iUnderScorePosition);
										}
										if(sChannelOrSubChannelName.equalsIgnoreCase(mChannelName))
										{
											SGJsonUtil.putJSONArrayObject(oArrProdSpec, oChannelSpecsEntry);
										}
									}
								}
								// ******************************************
								//                               End of one entry
								// *************************************************************************************************************************
							}
						}
					}
					// The gathered entries are serialized as a JSON array string, "[]" when none
					// matched.
					String sChannelProductDetailJSONString=SGJsonUtil.stringifyJSONArray(oArrProdSpec);
					up.setChannelProductJSON(sChannelProductDetailJSONString);
					ret.add(up);
				}
			}
			return ret;
		} catch (Exception e) {
			// Any exception discards the whole list and null is returned.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String[] getTreasureList(String filter) {
		if ("".equals(mSGOpenID)) {
			return null;
		}

		try {
			SGHttp sgHttp = SGHttp.getInstance();
			String url = mPeepServerHost + "/get-treasure-list";
			Map<String, String> params = new HashMap<String, String>();
			params.put("userID", mSession.getUserID() + "");
			params.put("gameKey", mSGGameKey);
			params.put("openID", mSGOpenID);
			params.put("filter", filter);

			String result = sgHttp.httpPost(url, params, null, null);
			Log.i("getTreasureList_1", " result:" + result);
			// A null reply yields null before any parsing.
			if (result == null) {
				return null;
			}

			// The raw-data filter is checked before parsing, so the body need not be JSON.
			if (FILTER_RAW_DATA.equals(filter)) {
				String[] items = new String[1];
				items[0] = result;
				return items;
			}

			JSONObject jo = new JSONObject(result);
			JSONArray treasures = SGJsonUtil.getJSONObjectArray(jo, "treasures", null);
			// Valid JSON without a "treasures" array is returned whole as a single item.
			if (treasures == null) {
				if (result.isEmpty()) {
					SGUtil.getInstance().logEx("U8SDK",
							"get treasure list failed");
					return null;
				}

				// The treasurer list is just one single string.
				String[] items = new String[1];
				items[0] = result;

				Log.i("getTreasureList_2", " result:" + result);

				return items;
			}

			// The treasurer list is a json array.
			String items[] = new String[treasures.length()];
			for (int i = 0; i < items.length; i++) {
				// An element that is not a JSON object makes the cast throw, and the whole call
				// returns null.
				JSONObject treasure = (JSONObject) treasures.get(i);
				String name = SGJsonUtil.getJSONObjectString(treasure, "name", null);
				int count = SGJsonUtil.getJSONObjectInt(treasure, "count", -1);

				Log.i("getTreasureList_3", " name:" + name + " ----- count:"
						+ count);

				// A missing name or count, which defaults to -1, leaves "" in that slot so indexes
				// stay aligned with the array; {"name":"gem","count":3} gives "gem=3".
				if (name == null || count < 0) {
					items[i] = "";
				} else {
					items[i] = name + "=" + count;
				}
			}

			return items;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public int incTreasure(String key, int count) {
		return -1;
	}

	@Override
	public void init(SGAgent agent, final Map<String, String> params,
			final String initialCookie) {
		// Server address for HTTP POST and GET
		mSGChannelHost = SGUtil.getInstance().getServerParamString("PAR_SGSERVER");
		mPeepServerHost = SGUtil.getInstance().getServerParamString("PAR_GMSERVER");
		Log.i("winder", params.toString() + mPeepServerHost);
		//move location
		String game = params.get("game");
		// Missing game and location parameters default to "Peep" and "beijing".
		if (game == null) game = "Peep";
		String location = params.get("location");
		if (location == null) location = "beijing";
		// Only "beijing" rewrites the port; "singapore" and any other location keep the configured
		// host unchanged.
		if(location.equals("beijing"))
		{
			int port = 21000;
			if(mPortMap.containsKey(game)) port = mPortMap.get(game).intValue();
			int index = mPeepServerHost.lastIndexOf(':');
			if(index >= 0) mPeepServerHost = mPeepServerHost.substring(0, index+1) + port;
		}
		else if(location.equals("singapore"))
		{
			
		}
		//end move location
		mAgent = agent;
		mChannelName = mAgent.getChannelName();
		mSubChannelName = mAgent.getSubChannelName();
		mSession = agent.getSession();
		// With no session, the cached user ID and username stay null until login fills them.
		if (mSession != null) {
			mUserID = mSession.getUserID();
			mUsername = mSession.getUsername();
		} 
		
		mLoginExtensionMap = agent.getLoginExtensionMap();
		// Reset on every init so non-SG channels start with an empty open ID, token and game key.
		mSGOpenID = "";
		mSGRecoverToken = "";
		mSGGameKey = "";
			
		// Only the "SG" channel reads "uid" and "appId" from the extension map and the recover
		// token from the session, turning null results into "".
		if (mChannelName.equals("SG")) {
			if (mLoginExtensionMap != null) {
				mSGOpenID = mLoginExtensionMap.get("uid");

				if (mSGOpenID == null) {
					mSGOpenID = "";
				}
			}

			if (mSession != null) {
				mSGRecoverToken = mSession.getRecoverToken();

				if (mSGRecoverToken == null) {
					mSGRecoverToken = "";
				}
			}

			if (mLoginExtensionMap != null) {
				mSGGameKey = mLoginExtensionMap.get("appId");
				
				if (mSGGameKey == null) {
					mSGGameKey = "";
				}
			}
		}

		// Stored for the login request only.
		mInitialCookie = initialCookie;
	}

	@Override
	public boolean log(char type, String description, int level, String message, boolean atOnce) {
		// Non-SG channels send nothing and report false.
		if (!mChannelName.equals("SG")) {
			return false;
		}
		// Only type '=' with description "screen" or "event" sends anything; all other cases fall
		// through to false.
		if (type == '=') {
			if (description.equals("screen")) {
				String url = mSGChannelHost + "/log-screen";
				JSONObject jo = new JSONObject();
				// The screen body is {"ScreenName": message}; a queued request reports true at
				// once, while an immediate one reports true only when a reply comes back.
				SGJsonUtil.putJSONObjectString(jo, "ScreenName", message);
				if (!atOnce) { // enqueue
					SGHttp.queueBgReq(url, "application/json",
							SGJsonUtil.stringifyJSONObject(jo), "utf-8");
					return true;
				} else {
					String result = SGHttp.getInstance().httpPost(url,
							"application/json",
							SGJsonUtil.stringifyJSONObject(jo), "utf-8", null,
							null);
					if (result != null) {
						return true;
					}
				}
			} else if (description.equals("event")) {
				String url = mSGChannelHost + "/log-event";
				// The event message must parse as a JSON object, and level is written into it as
				// EventID, replacing any EventID already present.
				JSONObject jo = SGJsonUtil.createJSONObject(message);
				if (jo == null) {
					return false;
				}
				SGJsonUtil.putJSONObjectInt(jo, "EventID", level);

				// 強制送出
				if (atOnce) {
					String result = SGHttp.getInstance().httpPost(url,
							"application/json",
							SGJsonUtil.stringifyJSONObject(jo), "utf-8", null,
							null);
					if (result != null) {
						return true;
					}
				} else { // 進 queue，以後分批一次送出
					SGHttp.queueBgReq(url, "application/json",
							SGJsonUtil.stringifyJSONObject(jo), "utf-8");
					return true;
				}
			}
		}
		// Also reached when an immediate post returns null.
		return false;
	}

	@Override
	public UAccount login() {
		try {
			SGHttp sgHttp = SGHttp.getInstance();
			Map<String, String> params = new HashMap<String, String>();
			StringBuilder sb = new StringBuilder();

			String phone = "";
			// The phone comes from the extension map only for the "SG" and "BesTV" channels.
			if (mChannelName.equals("SG") || mChannelName.equals("BesTV")) {
				String ext = mLoginExtensionMap.get("phone");
				if (ext != null) {
					phone = ext;
				}
			}

			// Parameters are appended in alphabetical key order; the signature is the lowercase
			// MD5 of all "key=value" pairs run together followed by the app key, so reordering or
			// adding a parameter changes the sign.
			addParam(params, sb, "apkVersionCode", mAgent.getApkVersionCode());
			addParam(params, sb, "apkVersionName", mAgent.getApkVersionName());
			addParam(params, sb, "appID", mAgent.getAppID());
			addParam(params, sb, "area", "+86");
			addParam(params, sb, "channelID", mAgent.getChannelID());
			addParam(params, sb, "channelName", mAgent.getChannelName());
			addParam(params, sb, "channelUserID", mSession.getSdkUserID());
			addParam(params, sb, "channelUsername", mSession.getSdkUsername());
			addParam(params, sb, "deviceID", mAgent.getDeviceID());
			addParam(params, sb, "phone", phone);
			// subChannel enters both the map and the signed text only when it is non-blank.
			if (mSubChannelName != null && !mSubChannelName.trim().isEmpty()) {
				addParam(params, sb, "subChannel", mSubChannelName);
			}
			addParam(params, sb, "token", mSession.getToken());
			addParam(params, sb, "userID", mUserID);
			addParam(params, sb, "username", mUsername);
			String sign = md5(sb.append(mAgent.getAppKey()).toString())
					.toLowerCase();
			params.put("sign", sign);

			String result = sgHttp.httpPost(mSGChannelHost + "/u8-gameserver-login", params, mInitialCookie, null);
			JSONObject jo = new JSONObject(result);
			String state = SGJsonUtil.getJSONObjectString(jo, "state", "BAD");
			if (!state.equals("OK")) {

				// Toast must be shown on the UI thread, so the message is posted through
				// runOnUiThread; null is still returned afterwards.
				if (state.equals("DevicesFull")) {
					SGUtil.getInstance().getContext().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(SGUtil.getInstance().getContext(), "同时登入设备数超过上限，请重新登录。", Toast.LENGTH_LONG).show();
						}
					});
				}

				SGUtil.getInstance().logEx("U8SDK",
						"login game failed. the state is " + state);
				return null;
			}

			JSONObject data = jo.getJSONObject("data");
			// Server values replace the cached ones, and absent fields keep the old values.
			mUserID = SGJsonUtil.getJSONObjectString(data, "userID", mUserID);
			mUsername = SGJsonUtil.getJSONObjectString(data, "username", mUsername);

			String openId = SGJsonUtil.getJSONObjectString(data, "openID", "");
			// Empty openID, token or SGGameKey values never clear what is already cached.
			if (!openId.equals("")) {
				mSGOpenID = openId;
			}

			String token = SGJsonUtil.getJSONObjectString(data, "token", "");
			if (!token.equals("")) {
				mSGRecoverToken = token;
			}

			String gameKey = SGJsonUtil.getJSONObjectString(data, "SGGameKey", "");
			if (!gameKey.equals("")) {
				mSGGameKey = gameKey;
			}

			UAccount account = new UAccount(mUserID, mUsername);
			account.setSGOpenID(mSGOpenID);
			account.setSGRecoverToken(mSGRecoverToken);
			account.setSGGameKey(mSGGameKey);
			account.setPhone(phone);
			return account;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String logout(UAccount account) {
		try {
			SGHttp sgHttp = SGHttp.getInstance();
			Map<String, String> params = new HashMap<String, String>();
			StringBuilder sb = new StringBuilder();

			String phone = "";
			// Here only "BesTV" reads the phone, so the "SG" channel signs logout with an empty
			// phone.
			if (mChannelName.equals("BesTV")) {
				String ext = mLoginExtensionMap.get("phone");
				if (ext != null) {
					phone = ext;
				}
			}

			addParam(params, sb, "apkVersionCode", mAgent.getApkVersionCode());
			addParam(params, sb, "apkVersionName", mAgent.getApkVersionName());
			addParam(params, sb, "appID", mAgent.getAppID());
			addParam(params, sb, "area", "+86");
			addParam(params, sb, "channelID", mAgent.getChannelID());
			addParam(params, sb, "channelName", mAgent.getChannelName());
			addParam(params, sb, "channelUserID", mSession.getSdkUserID());
			addParam(params, sb, "channelUsername", mSession.getSdkUsername());
			addParam(params, sb, "deviceID", mAgent.getDeviceID());
			addParam(params, sb, "phone", phone);
			// Logout never adds subChannel to the map or the signature.
			addParam(params, sb, "token", mSession.getToken());
			addParam(params, sb, "userID", mUserID);
			addParam(params, sb, "username", mUsername);
			String sign = md5(sb.append(mAgent.getAppKey()).toString())
					.toLowerCase();
			params.put("sign", sign);

			String result = sgHttp.httpPost(mSGChannelHost + "/u8-gameserver-logout", params, null, null);
			SGUtil.getInstance().logEx("U8SDK",
					"The logout result is " + result);

			JSONObject jo = new JSONObject(result);
			String state = SGJsonUtil.getJSONObjectString(jo, "state", "BAD");
			// Only an "OK" state returns "OK"; any other state or failure returns null.
			if (state.equals("OK")) {
				return "OK";
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void notifyOrderAccepted(String orderID, String data, int money) {
	}

	@Override
	public boolean startGame() {
		// With no open ID, or on a channel other than "SG", starting succeeds without calling the
		// agent.
		if ("".equals(mSGOpenID)) {
			return true;
		}
		if (!mChannelName.equals("SG")) {
			return true;
		}
		String result = mAgent.runExtMethod(null, "startGameRaw");
		// Success needs a reply starting with "*s" whose third character is '1', e.g. "*s1" gives
		// true and "*s0" gives false.
		if (result != null && result.startsWith("*s") && result.charAt(2) == '1') {
			return true;
		}
		return false;
	}

	@Override
	public boolean stopGame() {
		// Same shortcuts as startGame: no open ID or a channel other than "SG" returns true
		// directly.
		if ("".equals(mSGOpenID)) {
			return true;
		}
		if (!mChannelName.equals("SG")) {
			return true;
		}
		String result = mAgent.runExtMethod(null, "stopGameRaw");
		// Uses the same "*s" and '1' check as startGame.
		if (result != null && result.startsWith("*s") && result.charAt(2) == '1') {
			return true;
		}
		return false;
	}
}
