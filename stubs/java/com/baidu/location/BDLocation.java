/*
 * Stand-in for the location type of the Baidu location SDK, which no registry serves: the location
 * callback (CurrentLocationListener) passes it, and nothing reads it; LocationUtil puts the position
 * into Variable (LAT, LNG, LOCATION_ADDRESS).
 */
package com.baidu.location;

public class BDLocation {
}
