/*
 * Turns a real-time schedule JSON response into the bean tree RealTime, Line, Bound, Train,
 * Station. resolveRealTime reads the status fields and passes Result to resolveLine, which builds
 * two bounds per line with resolveBound. Each bound calls resolveTrain for each train, and each
 * train calls resolveStation for each schedule entry. Every key is read with getString,
 * getJSONObject or getJSONArray, so one missing key throws JSONException and aborts the whole
 * parse, with no partial result.
 */
package com.fenbetec.throughtrain.provider;

import com.fenbetec.throughtrain.bean.Bound;
import com.fenbetec.throughtrain.bean.Line;
import com.fenbetec.throughtrain.bean.RealTime;
import com.fenbetec.throughtrain.bean.Station;
import com.fenbetec.throughtrain.bean.Train;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonRealTime {

    // 解析json
    public static RealTime resolveRealTime(JSONObject jsonObject) throws JSONException {
        // The header fields and Result are all required keys; even an error response must carry
        // them, or parsing throws.
        String Status = jsonObject.getString("Status");
        String ErrorCode = jsonObject.getString("ErrorCode");
        String ErrorMessage = jsonObject.getString("ErrorMessage");
        String TipsEN = jsonObject.getString("TipsEN");
        String TipsTC = jsonObject.getString("TipsTC");
        String TipsSC = jsonObject.getString("TipsSC");

        List<Line> lineList = resolveLine(jsonObject.getJSONObject("Result"));

        RealTime realTime = new RealTime();
        realTime.setStatus(Status);
        realTime.setErrorCode(ErrorCode);
        realTime.setErrorMessage(ErrorMessage);
        realTime.setTipsEN(TipsEN);
        realTime.setTipsSC(TipsSC);
        realTime.setTipsTC(TipsTC);
        realTime.setLines(lineList);
        return realTime;

    }

    // 解析json
    public static List<Line> resolveLine(JSONObject jsonObject) throws JSONException {

        // Capacity 4 is only a sizing hint; any number of lines is accepted, and an empty Lines
        // array yields an empty list.
        List<Line> lines = new ArrayList<Line>(4);
        JSONArray jsonArray = jsonObject.getJSONArray("Lines");
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            Line line = new Line();
            JSONObject obj = jsonArray.getJSONObject(i);
            String LineCode = obj.getString("LineCode");
            // ArrivalTrain becomes the south bound and DepartureTrain the north bound. The setters
            // run in the opposite order, which does not change the result.
            Bound southBound = resolveBound(obj.getJSONObject("ArrivalTrain"));
            Bound northBound = resolveBound(obj.getJSONObject("DepartureTrain"));
            line.setLineCode(LineCode);
            line.setNorthBound(northBound);
            line.setSouthBound(southBound);
            lines.add(line);
        }
        return lines;
    }



    //解析json
    public static Bound resolveBound(JSONObject jsonObject) throws JSONException {
        Bound bound = new Bound();
        // Keeps each station name in all three languages side by side; an empty Trains array gives
        // a bound with an empty train list.
        bound.setArrivalStationEN(jsonObject.getString("ArrivalStationEN"));
        bound.setArrivalStationTC(jsonObject.getString("ArrivalStationTC"));
        bound.setArrivalStationSC(jsonObject.getString("ArrivalStationSC"));

        bound.setDepartureStationEN(jsonObject.getString("DepartureStationEN"));
        bound.setDepartureStationTC(jsonObject.getString("DepartureStationTC"));
        bound.setDepartureStationSC(jsonObject.getString("DepartureStationSC"));

        List<Train> trainList = new ArrayList<Train>();
        JSONArray jsonArray = jsonObject.getJSONArray("Trains");

        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            Train train = resolveTrain(jsonArray.getJSONObject(i));
            trainList.add(train);
        }
        bound.setTrainArray(trainList);

        return bound;

    }



    //解析json
    public static Train resolveTrain(JSONObject jsonObject) throws JSONException {
        // Schedule entries are appended in the order the server sends them, so the station list
        // keeps that order.
        Train train = new Train();
        train.setTrainNo(jsonObject.getString("TrainNo"));
        train.setIntroduceEN(jsonObject.getString("IntroduceEN"));
        train.setIntroduceTC(jsonObject.getString("IntroduceTC"));
        train.setIntroduceSC(jsonObject.getString("IntroduceSC"));

        train.setStatusEng(jsonObject.getString("StatusEng"));
        train.setStatusTch(jsonObject.getString("StatusTch"));
        train.setStatusSch(jsonObject.getString("StatusSch"));

        List<Station> stationList = new ArrayList<Station>();

        JSONArray jsonArray = jsonObject.getJSONArray("Schedules");
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            Station station = resolveStation(jsonArray.getJSONObject(i));
            stationList.add(station);
        }

        train.setStationArray(stationList);

        return train;
    }

    //解析json
    public static Station resolveStation(JSONObject jsonObject) throws JSONException {
        // Times and next-day markers are stored as raw strings with no parsing, so
        // IsNextDayScheduled, for example, stays text rather than a boolean.
        Station station = new Station();
        station.setStationCode(jsonObject.getString("StationCode"));
        station.setStationNameEN(jsonObject.getString("StationNameEN"));
        station.setStationNameTC(jsonObject.getString("StationNameTC"));
        station.setStationNameSC(jsonObject.getString("StationNameSC"));

        station.setScheduledTime(jsonObject.getString("ScheduledTime"));
        station.setIsNextDayScheduled(jsonObject.getString("IsNextDayScheduled"));
        station.setEstimatedTime(jsonObject.getString("EstimatedTime"));
        station.setIsNextDayEstimated(jsonObject.getString("IsNextDayEstimated"));
        return station;
    }

}
