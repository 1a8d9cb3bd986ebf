/*
 * Builds a short address label: an empty string for a null province, otherwise two of the three
 * parts joined by a full-width comma.
 */
package com.ralmevia.queen.location;

public class CityUtils {
    public static final String[] MUNICIPALITIES={"北京市","天津市","重庆市","上海市"};

    //直辖市显示城市和城区，其他显示省和城市
    public static String formatAddress(String province, String city, String area) {
        if(province==null)
            return "";
        for(String municipality:MUNICIPALITIES){
            // Exact match against the four names; a province outside the list, such as "江苏省",
            // yields "江苏省，" plus the city.
            if(municipality.equalsIgnoreCase(province)){
                return city+"，"+area;
            }
        }
        return province + "，" + city;
    }
}
