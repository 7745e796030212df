/*
 * Empty class: it declares no fields, methods or constructors.
 */
package com.android.core;

public class ConfigConstants {
}
