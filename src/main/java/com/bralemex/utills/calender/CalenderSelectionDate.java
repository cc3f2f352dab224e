/*
 * Declares a callback that receives a month number and a year.
 */
package com.bralemex.utills.calender;

interface CalenderSelectionDate {
     void getSelectedDate(int monthNumber,int year);
}
