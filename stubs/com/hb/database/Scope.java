// Stand-in for the maker's database helper library, written from its callers.
package com.hb.database;

/**
 * Creates the item for a row from the row's type column.
 */
public interface Scope {

    BaseItem createToggle(int type);
}
