package com.obrotia.redlips.adapter;

/**
 * Adapter for the search classify groups. SearchActivity only declares a field of this type and
 * never creates or reads it, so no member is needed.
 */
public class SearchClassifyAdapter {
}
