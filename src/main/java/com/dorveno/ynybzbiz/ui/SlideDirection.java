/*
 * Which way the calendar pager moved, consumed by animateToPage.
 */
package com.dorveno.ynybzbiz.ui;

enum SlideDirection
{
	RIGHT, LEFT, NO_SILDE;
}
