/*
 * Stand-in for antistatic spinnerwheel's NumericWheelAdapter (antistatic.spinnerwheel; not
 * published): the app only declares fields of this type and never creates one.
 */
package antistatic.spinnerwheel.adapters;

public class NumericWheelAdapter {
}
