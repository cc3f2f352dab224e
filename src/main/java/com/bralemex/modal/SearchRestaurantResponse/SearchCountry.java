/*
 * Holds a country's code, name, region and currency as Gson reads them from JSON; no accessors are
 * defined, so outside this class the fields can only be reached by reflection, as Gson does.
 */
package com.bralemex.modal.SearchRestaurantResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchCountry {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("region")
    @Expose
    private String region;
    @SerializedName("currency")
    @Expose
    private String currency;


}
