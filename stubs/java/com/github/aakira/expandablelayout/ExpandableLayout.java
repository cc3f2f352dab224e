/*
 * Stand-in for aakira ExpandableLayout (com.github.aakira.expandablelayout; not served): the app
 * only names the type in two unused private methods that call toggle().
 */
package com.github.aakira.expandablelayout;

public interface ExpandableLayout {
    void toggle();
}
