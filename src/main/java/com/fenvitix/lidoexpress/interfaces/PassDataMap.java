/*
 * Callback contract that hands a latitude and longitude pair to its implementer.
 */
package com.fenvitix.lidoexpress.interfaces;

public interface PassDataMap {
    void passDataMap(double lat, double lng);
}
