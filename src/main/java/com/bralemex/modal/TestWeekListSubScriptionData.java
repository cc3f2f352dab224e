/*
 * Empty class with no fields, constructors beyond the default, or methods.
 */
package com.bralemex.modal;

public class TestWeekListSubScriptionData {
}
