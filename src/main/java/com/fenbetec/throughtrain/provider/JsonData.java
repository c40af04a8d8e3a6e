/*
 * Holds process-wide static state and text templates: the last JSON payload per screen, a banner
 * list, JSON field names and SQL templates for fare queries. The payload fields start as null
 * until something assigns them. The SQL templates are String.format patterns: their %s slots take
 * column expressions, built from the language-suffixed keys below, and their ? marks stay for
 * bound arguments.
 */
package com.fenbetec.throughtrain.provider;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonData {
	public static JSONArray json_arr_main = null;
	public static JSONArray json_arr_banner = null;
	public static JSONArray json_arr_text = null;    
	public static JSONArray json_arr_main_controller = null;
	public static JSONObject json_obj_specialcase = null;
    public static JSONObject json_obj_version = null;
   
    /**
     * Static list created empty at class load; its contents persist across screens until cleared.
     */
    public static ArrayList<HashMap<String,String>> banner_obj = 
		new ArrayList<HashMap<String, String>>();
    // For JSON
    public final static String JSON_KEY_TITLE = "title";
    public final static String JSON_KEY_CONTENT = "content";
    public final static String JSON_KEY_HERF = "hrefURL";
    public final static String JSON_KEY_MESSAGE = "message";
    public final static String JSON_KEY_IMAGE = "imgURL";
    public final static String JSON_KEY_CAT = "category";
    public final static String JSON_KEY_LANG= "lang";
    // For Main Screen ALERT_POP_UP
    public final static String JSON_KEY_ALERTDATE = "AlertTime";
    public final static String JSON_KEYALERTENDTIME = "AlertEndTime";
    public final static String JSON_KEY_IS_POPUPALERT = "isShowPopUpAlert";

    
  	// For SQL
	public final static String line_key = "`Line`.`Name%s` AS `LineName`";
	public final static String location_key = "`Location`.`Name%s` AS `LocationName`";
	public final static String seat_key = "`Seat`.`Name%s` AS `SeatName`";
	public final static String promotion_key = "`Promotion`.`Content%s` AS `PromotionContent`";

	/**
	 * English-only version with no %s slots; its four ? values are line, reverse-trip flag, seat
	 * and location, in that order.
	 */
	public final static String inner_sql = "SELECT `Fare`.`ID`, `Line`.`NameEN` AS `LineName`, " +
			"`TrainNo`.`TrainNo`, `KTT`, " +
			"`Location`.`NameEN` AS `LocationName`, " +
			"`Seat`.`NameEN` AS `SeatName`, `Fare`.`RoundTrip`, `Fare`.`PriceAdult`, " +
			"`Fare`.`PriceChild`, `Fare`.`ReverseTrip` " +
			"FROM `Fare` LEFT JOIN `Line` LEFT JOIN `TrainNo` LEFT JOIN `Location` LEFT JOIN `Seat` " +
			"WHERE `Fare`.`Line` = ? AND `ReverseTrip` = ? AND `Fare`.`Seat` = ? " +
			"AND `Fare`.`Location` = ? " +
			"AND `Fare`.`Line` = `Line`.`ID` AND `Fare`.`TrainNo` = `TrainNo`.`ID` " +
			"AND `Fare`.`Location` = `Location`.`ID` AND `Fare`.`Seat` = `Seat`.`ID`";

	/**
	 * Has three column slots and one ? for the line, with no TrainNo join, so its rows carry no
	 * train number or KTT.
	 */
	public final static String Fare_sql_line_34 = "SELECT `Fare`.`ID`, %s, %s, " +
			"%s, " +
			"`Fare`.`RoundTrip`, `Fare`.`PriceAdult`, " +
			"`Fare`.`PriceChild`, `Fare`.`ReverseTrip` " +
			"FROM `Fare` LEFT JOIN `Line` LEFT JOIN `Location` LEFT JOIN `Seat` " +
			"WHERE `Fare`.`Line` = ? " +
			"AND `Fare`.`Line` = `Line`.`ID` " +
			"AND `Fare`.`Location` = `Location`.`ID` AND `Fare`.`Seat` = `Seat`.`ID`";

	/**
	 * Like Teddy_inner_sql, but filtered only by line and reverse-trip flag, so it returns every
	 * seat and location for that direction.
	 */
	public final static String Fare_sql_line_12 = "SELECT `Fare`.`ID`, %s, " +
			"`TrainNo`.`TrainNo`, `KTT`, %s, %s, " +
			"`Fare`.`RoundTrip`, `Fare`.`PriceAdult`, " +
			"`Fare`.`PriceChild`, `Fare`.`ReverseTrip` " +
			"FROM `Fare` LEFT JOIN `Line` LEFT JOIN `TrainNo` LEFT JOIN `Location` LEFT JOIN `Seat` " +
			"WHERE `Fare`.`Line` = ? " +
			"AND `ReverseTrip` = ? " +
			"AND `Fare`.`Line` = `Line`.`ID` AND `Fare`.`TrainNo` = `TrainNo`.`ID` " +
			"AND `Fare`.`Location` = `Location`.`ID` AND `Fare`.`Seat` = `Seat`.`ID`";


	/**
	 * Language-templated form of inner_sql: the same columns and four ? parameters, with the line,
	 * location and seat name columns supplied through the three %s slots.
	 */
	public final static String Teddy_inner_sql = "SELECT `Fare`.`ID`, %s, " +
			"`TrainNo`.`TrainNo`, `KTT`, %s, %s, " +
			"`Fare`.`RoundTrip`, `Fare`.`PriceAdult`, " +
			"`Fare`.`PriceChild`, `Fare`.`ReverseTrip` " +
			"FROM `Fare` LEFT JOIN `Line` LEFT JOIN `TrainNo` LEFT JOIN `Location` LEFT JOIN `Seat` " +
			"WHERE `Fare`.`Line` = ? AND `ReverseTrip` = ? AND `Fare`.`Seat` = ? " +
			"AND `Fare`.`Location` = ? " +
			"AND `Fare`.`Line` = `Line`.`ID` AND `Fare`.`TrainNo` = `TrainNo`.`ID` " +
			"AND `Fare`.`Location` = `Location`.`ID` AND `Fare`.`Seat` = `Seat`.`ID`";



	/**
	 * Takes four column slots, the last being promotion content from promotion_key, and three ?
	 * values: line, promotion id and round-trip flag.
	 */
	public final static String DiscountedFare_sql = "SELECT `DiscountedFare`.`ID`, %s, " +
			"%s, %s, `DiscountedFare`.`PriceAdult`, `DiscountedFare`.`PriceChild`, " +
			"`DiscountedFare`.`RoundTrip`, %s, `Promotion`.`ID` AS `PromotionID` " +
			"FROM `DiscountedFare` LEFT JOIN `Line` LEFT JOIN `Location` LEFT JOIN `Seat` LEFT JOIN `Promotion` " +
			"WHERE `DiscountedFare`.`Line` = ? " +
			"AND  `Promotion`.`ID` = ? AND `DiscountedFare`.`RoundTrip` = ? " +
			"AND `DiscountedFare`.`Line` = `Line`.`ID` AND `DiscountedFare`.`Location` = `Location`.`ID` " +
			"AND `DiscountedFare`.`Seat` = `Seat`.`ID` AND `DiscountedFare`.`Promotion` = `Promotion`.`ID`";

}
