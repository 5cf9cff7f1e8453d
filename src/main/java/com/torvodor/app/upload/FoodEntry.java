/*
 * Upload record for a food item: its meal type as a name string, grams of carbohydrate and,
 * optionally, the number of servings.
 */
package com.torvodor.app.upload;

import com.torvodor.app.types.FoodType;

import org.joda.time.DateTime;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public final class FoodEntry extends Entry {
    @SerializedName("foodType")            private final String foodType;
    @SerializedName("gramsCarbs")          private final Double gramsCarbs;
    /**
     * Left null by the first constructor; UniversalUpload.gson does not serialize nulls, so it is
     * then absent from the JSON.
     */
    @SerializedName("numberOfServings")    private       Double numberOfServings;

    public FoodEntry(long recordNumber, boolean isDeleted,
                     DateTime factoryTimeStamp, DateTime timeStamp,
                     FoodType foodType, Double gramsCarbs,
                     JsonObject extendedProperties) {
        super(recordNumber, isDeleted, factoryTimeStamp, timeStamp, extendedProperties);
        this.foodType = convert(foodType);
        this.gramsCarbs = gramsCarbs;
    }

    public FoodEntry(long recordNumber, boolean isDeleted,
                     DateTime factoryTimeStamp, DateTime timeStamp,
                     FoodType foodType, Double gramsCarbs,
                     Double numberOfServings, JsonObject extendedProperties) {
        super(recordNumber, isDeleted, factoryTimeStamp, timeStamp, extendedProperties);
        this.foodType = convert(foodType);
        this.gramsCarbs = gramsCarbs;
        this.numberOfServings = numberOfServings;
    }

    /**
     * Maps by enum ordinal, so it depends on FoodType's declaration order: ordinal 2 gives
     * "Lunch", while null, ordinal 0 and any ordinal above 4 give "Unknown".
     */
    public static String convert(FoodType foodType) {
        String result = "Unknown";
        if (foodType != null) {
            switch (foodType.ordinal()) {
                case 1: result = "Breakfast"; break;
                case 2: result = "Lunch"; break;
                case 3: result = "Dinner"; break;
                case 4: result = "Snack"; break;
            }
        }
        return result;
    }
}
