package com.external.HorizontalVariableListView.widget;

/** Stand-in for the outside horizontal list widget; the auction screen only declares a field of it. */
public class HorizontalVariableListView {
}
