/*
 * Declares a final class that has no members.
 */
package com.dorveno.ynybzbiz;

public final class Constants {
}
