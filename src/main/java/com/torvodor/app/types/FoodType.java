/*
 * Plain meal categories, NONE plus four meal slots, with no fields.
 */
package com.torvodor.app.types;

public enum FoodType {
    NONE,
    BREAKFAST,
    LUNCH,
    DINNER,
    SNACK,
}
