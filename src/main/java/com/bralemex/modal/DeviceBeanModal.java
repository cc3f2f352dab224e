package com.bralemex.modal;

/**
 * Declared as a list and map element type by the order screens; no member of it is read.
 */
public class DeviceBeanModal {
}
