// Stand-in for the Places SDK's AutocompleteActivityMode: how the search is shown; the stand-in's
// search shows one plain form for every mode.
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    OVERLAY
}
