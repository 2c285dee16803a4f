/*
 * Picker depth: Province hides the city wheel, All shows both wheels.
 */
package com.dorveno.ynybzbiz.ui;

public enum RegionLevel {
	Province, All
}
